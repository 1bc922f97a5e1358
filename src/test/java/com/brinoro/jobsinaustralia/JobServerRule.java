package com.brinoro.jobsinaustralia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.util.Constant;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the stand-in job server of stubs/server once, as the README does, on data that the tests
 * write, and resets the app's static counters before each test.
 */
final class JobServerRule {

    static final File DATA = new File("target/test-jobs.txt");
    static final File LOG = new File("target/test-job-server.log");

    private JobServerRule() {
    }

    /** Writes the data with the given ad settings ("key=value", over all ads off) and resets Constant. */
    static void serve(String... ads) throws Exception {
        Map<String, String> settings = new LinkedHashMap<>();
        for (String key : new String[]{"banner_ad_new", "interstital_splash_ad_new", "interstital_listing_ad_new",
                "interstital_category_ad_new", "home_ad_type", "latest_btn_ad_type"}) {
            settings.put(key, "off");
        }
        for (String key : new String[]{"banner_ad_id", "banner_fb_ad_id", "publisher_id", "interstital_splash_ad_id",
                "interstital_listing_ad_id", "interstital_category_ad_id", "home_admobe_id", "latest_btn_admobe_id",
                "interstital_splash_fb_ad_id", "interstital_listing_fb_ad_id", "interstital_category_fb_ad_id",
                "home_facaebook_id", "latest_btn_facaebook_id"}) {
            settings.put(key, key + "-unit");
        }
        for (String key : new String[]{"interstital_listing_ad_click", "interstital_category_ad_click", "home_ad_count",
                "latest_btn_ad_count", "ads_block_count"}) {
            settings.put(key, "3");
        }
        for (String ad : ads) {
            settings.put(ad.substring(0, ad.indexOf('=')), ad.substring(ad.indexOf('=') + 1));
        }
        StringBuilder data = new StringBuilder("category\t1\tInformation Technology\ncategory\t2\tHealth\n"
                + "city\tSydney\ncity\tPerth\ncity\tHobart\n"
                + "user\t1\tAmy\tamy@example.com\tseeker\t0\nuser\t2\tBob\tbob@example.com\tprovider\t1\n");
        // Ten software developers in Sydney (one full page), two C++ developers in Hobart, then a
        // nurse and a pharmacist in Perth, the newest: fourteen jobs, two pages.
        for (int i = 1; i <= 12; i++) {
            data.append(String.format("job\t%d\t%s Developer %d\tAcme\t2026-11-%02d\tFull Time\t$90,000\t1\t%s\n",
                    i, i <= 10 ? "Software" : "C++", i, i, i <= 10 ? "Sydney" : "Hobart"));
        }
        data.append("job\t13\tNurse\tCare Co\t2026-12-01\tPart Time\t$70,000\t2\tPerth\n");
        data.append("job\t14\tPharmacist\tCare Co\t2026-12-02\tFull Time\tN/A\t2\tPerth\n");
        for (Map.Entry<String, String> e : settings.entrySet()) {
            data.append("ad\t").append(e.getKey()).append('\t').append(e.getValue()).append('\n');
        }
        File tmp = new File(DATA.getPath() + ".tmp");
        Files.write(tmp.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), DATA.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        start();

        Constant.city_list.clear();
        Constant.AD_COUNT_LISTING = Constant.AD_COUNT_CATEGORY = Constant.AD_COUNT_HOME = Constant.AD_COUNT_LATESTBTN = 0;
        Constant.SPLASHADVIEWS = Constant.HOMEADVIEWS = Constant.SEARCHBANNERADCLICKS = Constant.CATEGORYBANNERADCLICKS = 0;
        Constant.CITYADVIEWS = Constant.JOBADVIEWS = Constant.FEATUREADVIEWS = Constant.RELATEDADVIEWS = Constant.ADCLOSED = 0;
    }

    private static synchronized void start() throws IOException, InterruptedException {
        int port = URI.create(Constant.SERVER_URL).getPort();
        if (listening(port)) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process server = new ProcessBuilder(java, "stubs/server/JobServer.java", DATA.getPath(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long deadline = System.currentTimeMillis() + 60000;
        while (!listening(port)) {
            assertTrue("job server did not start: see " + LOG, server.isAlive() && System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a second, for answers that are to change nothing. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets the splash load the server's settings and cities, and returns where it sends the user. */
    static Intent splash() throws InterruptedException {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Scrolls the list to its last row. */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps the row at position once the list has laid it out. */
    static void tapRow(final RecyclerView list, final int position) throws InterruptedException {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Scrolls the list to its end while the server drops every request, then up and down again
     * once serve() has brought it back, and waits until the list holds count items.
     */
    static void pageAfterAFailure(RecyclerView list, java.util.List<?> items, int count) throws Exception {
        Files.write(DATA.toPath(), "broken\n".getBytes(StandardCharsets.UTF_8));
        ShadowLog.clear();
        scrollToEnd(list);
        await(() -> !ShadowLog.getLogsForTag("JsonUtils").isEmpty());
        settle();
        serve();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
        await(() -> items.size() == count && items.get(count - 1) != null);
    }

    static String serverLog() throws IOException {
        return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
    }
}
