/*
 * Tests of the home screen and the search list it opens, against the data written by
 * JobServerRule.serve. That data holds fourteen jobs: ten Sydney software developers, two Hobart
 * C++ developers and two Perth health jobs. The tests cover search by role and location, paging
 * and its recovery after a failed request, and adapter filtering. They also cover the counted ad
 * on the latest-jobs button and the exit dialog shown on back.
 */
package com.brinoro.jobsinaustralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.item.ItemJob;
import com.example.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void searchListsOnlyMatchingJobsAndStopsAfterTheLastPage() throws Exception {
        JobServerRule.serve();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ((EditText) home.findViewById(R.id.jobrole)).setText("developer");
        ((EditText) home.findViewById(R.id.joblocation)).setText("Sydney");
        // Tapping search must start SearchActivity, which the test then builds from that same
        // intent to check the results.
        home.findViewById(R.id.searching).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        JobServerRule.await(() -> results.adapter != null);
        // The search term becomes the screen title.
        assertEquals("developer", results.getTitle().toString());
        // Only the ten Sydney software developers match; the Hobart C++ developers are excluded by
        // location.
        assertEquals(10, results.mListItem.size());
        for (ItemJob job : results.mListItem) {
            assertTrue(job.getJobName().contains("Developer"));
            assertEquals("Sydney", job.getJobCity());
        }
        // Ten jobs are one full page: the end of the list asks for no empty second page.
        JobServerRule.scrollToEnd(results.recyclerView);
        // await drives the looper until this toast appears, and the list must stay at ten items.
        JobServerRule.await(() -> "No More Jobs".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, results.mListItem.size());

        // Tapping the last row opens the details screen, with that row's job id as the Id extra.
        JobServerRule.tapRow(results.recyclerView, 9);
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(results.mListItem.get(9).getId(), details.getStringExtra("Id"));

        // A role with no matches and an empty location must show the not-found layout.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search", "plumber").putExtra("location", "");
        SearchActivity empty = Robolectric.buildActivity(SearchActivity.class, none).setup().get();
        JobServerRule.await(() -> empty.adapter != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyt_not_found).getVisibility());

        // The plus signs must survive the request. Exactly the two C++ jobs come back, with job 12
        // ahead of job 11.
        Intent cpp = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search", "C++").putExtra("location", "");
        SearchActivity found = Robolectric.buildActivity(SearchActivity.class, cpp).setup().get();
        JobServerRule.await(() -> found.adapter != null);
        assertEquals(2, found.mListItem.size());
        assertEquals("C++ Developer 12", found.mListItem.get(0).getJobName());
    }

    @Test
    public void aPageThatFailsLoadsOnTheNextScrollAndFilteringKeepsLaterPages() throws Exception {
        JobServerRule.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search", "developer").putExtra("location", "");
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        JobServerRule.await(() -> results.adapter != null);
        assertEquals(10, results.mListItem.size());
        // developer with no location matches twelve jobs. Ten arrive on the first page, and the
        // second page must load only after one failed attempt.
        JobServerRule.pageAfterAFailure(results.recyclerView, results.mListItem, 12);
        // Once the page has recovered, the not-found layout stays hidden.
        assertEquals(View.GONE, results.findViewById(R.id.lyt_not_found).getVisibility());

        // filter matches without regard to case, so "c++" leaves the two C++ jobs. An empty filter
        // restores all twelve.
        results.adapter.filter("c++");
        assertEquals(2, results.adapter.getItemCount());
        results.adapter.filter("");
        assertEquals(12, results.adapter.getItemCount());
    }

    @Test
    public void latestJobsOpenAtOnceAndWhenTheCountedAdFailsToLoad() throws Exception {
        // The latest-button ad is on with a count of 2, and the splash must run first so that Home
        // gets these settings.
        JobServerRule.serve("latest_btn_ad_type=google", "latest_btn_ad_count=2");
        Intent start = JobServerRule.splash();
        Home home = Robolectric.buildActivity(Home.class, start).setup().get();

        home.findViewById(R.id.recomendbtn).performClick();
        // The first tap only counts: the counter goes to 1 and the latest list opens at once with
        // selection set to latest.
        assertEquals(1, Constant.AD_COUNT_LATESTBTN);
        Intent first = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("latest", first.getStringExtra("selection"));

        // The second tap reaches the count: the counter starts again and, with no ad, the list opens.
        home.findViewById(R.id.recomendbtn).performClick();
        assertEquals(0, Constant.AD_COUNT_LATESTBTN);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Idling the looper shows that no second launch follows once the ad fails to load.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeExitAndRateWithoutAStoreShowsAToast() throws Exception {
        JobServerRule.serve();
        // With this setting, starting an activity that nothing handles fails as on a device, which
        // sends the rate button to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_rate).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        // Rating closes the dialog but leaves Home running.
        assertTrue(!dialog.isShowing() && !home.isFinishing());

        home.onBackPressed();
        // A second back opens the dialog again, and exit finishes Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_exit).performClick();
        assertTrue(home.isFinishing());
    }
}
