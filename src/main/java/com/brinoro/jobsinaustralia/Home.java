/*
 * Runs the home screen, which has job search fields, a sign-in/out control, and a "latest jobs"
 * button that can put an AdMob or Facebook interstitial in front of MainActivity before opening it
 * with selection "latest". onCreate loads ad settings saved under "ADVERTISEMENT", or builds them
 * from Constant defaults, and wires the click handlers. onResume then creates and loads both
 * interstitials, but only while the logger reports ad status "ACTIVE". Ad pacing uses the static
 * counters Constant.AD_COUNT_LATESTBTN and Constant.HOMEADVIEWS, so their values carry over
 * between Home instances in the same process. Pressing back opens a custom exit dialog instead of
 * closing the activity.
 */
package com.brinoro.jobsinaustralia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.item.ItemSettings;
import com.example.util.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import tvg.com.technoandy.Logger;
import tvg.com.technoandy.PreferenceHelper;

public class Home extends AppCompatActivity {
    Button recomendbtn,searching,session,button_sign_in;
    Button cvbtn;
    EditText jobrole;
    AutoCompleteTextView joblocation;
    /**
     * Name of the private SharedPreferences file whose "City" entry pre-fills the location field.
     */
    public String prefName="jobsapp";
    ArrayList<String> city =new ArrayList<>();
    SharedPreferences preferences;
    MyApplication App;
    Dialog myDialog;
    /**
     * Both interstitials stay null until onResume runs with ad status "ACTIVE", and a new pair is
     * made on each such resume.
     */
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdfb;
    /**
     * Supplies the provider choice ("google", "facebook" or other), the ad unit ids and the click
     * threshold used by the latest-jobs button.
     */
    private ItemSettings settings;
    private PreferenceHelper preferenceHelper;
    private Logger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        App = MyApplication.getInstance();
        recomendbtn=(Button)findViewById(R.id.recomendbtn);
        searching=(Button)findViewById(R.id.searching);
        session=(Button)findViewById(R.id.session);
        button_sign_in=(Button)findViewById(R.id.button_sign_in);
        preferenceHelper = new PreferenceHelper(Home.this, Constant.APPLICATIONSAVINGKEY);
        // When nothing has been saved under this key, GetArray returns null here and the Constant
        // defaults below are used instead.
        settings = preferenceHelper.GetArray("ADVERTISEMENT", ItemSettings.class);
        if (settings==null){
            settings=new ItemSettings(
                    Constant.isBannerAd,
                    Constant.adMobBannerId,
                    Constant.fbBannerId,

                    Constant.adMobPublisherId,
                    Constant.isSplashInterstitialAd,
                    Constant.isListingInterstitial,
                    Constant.isCategoryInterstitial,
                    Constant.isHomeInterstitial,
                    Constant.isLatestBtnInterstitial,

                    Constant.adMobSplashInterstitialId,
                    Constant.adMobListingInterstitialId,
                    Constant.adMobCategoryInterstitialId,
                    Constant.adMobHomeInterstitialId,
                    Constant.adMobLatestBtnInterstitialId,

                    Constant.fbSplashInterstitialId,
                    Constant.fbListingInterstitialId,
                    Constant.fbCategoryInterstitialId,
                    Constant.fbHomeInterstitialId,
                    Constant.fbLatestBtnInterstitialId,

                    Constant.AD_COUNT_SHOW_LISTING,
                    Constant.AD_COUNT_SHOW_CATEGORY,
                    Constant.AD_COUNT_SHOW_HOME,
                    Constant.AD_COUNT_SHOW_LATESTBTN);
        }
        // Created once and reused by ExitApp, which sets its content again each time it is opened.
        myDialog = new Dialog(this);
        logger = new Logger(this, getString(R.string.app_name), "JOBS_APP");
        jobrole=(EditText)findViewById(R.id.jobrole);
        joblocation=(AutoCompleteTextView)findViewById(R.id.joblocation);
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);

        // Shows the last saved city, or the saved_city string resource when the "City" key is
        // missing.
        String city = preferences.getString("City", getString(R.string.saved_city));
        joblocation.setText(city);
        // Suggests cities from Constant.city_list as the user types in the location field.
        ArrayAdapter cityAdapter = new ArrayAdapter(Home.this, R.layout.support_simple_spinner_dropdown_item, Constant.city_list);
        joblocation.setAdapter(cityAdapter);
        // Only the icon and label follow the login state. Both session and button_sign_in open
        // SignInActivity either way.
        if (App.getIsLogin()) {
            session.setBackgroundResource(R.drawable.signout);
            button_sign_in.setText("Sign Out");
        } else {
            session.setBackgroundResource(R.drawable.signin);
            button_sign_in.setText("Sign In");
        }
        recomendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ads are tried only when the logger status is exactly "ACTIVE". Any other status
                // goes straight to the latest list in the else branch.
                if (logger.RETURNADSTATUS().equals("ACTIVE"))
                    try {
                        // The provider string picks the branch. "google" uses AdMob, "facebook"
                        // uses the Facebook SDK, and any other value skips the ad.
                        if (settings.getIsLatestBtnInterstitial().equals("google")) {
                            // Click pacing example: with a threshold of 3, clicks one and two
                            // navigate directly, and the third resets the counter to 0 and tries
                            // the ad. Because the test is equality after incrementing from 0, a
                            // threshold of 0 or less never matches, so no ad is tried.
                            Constant.AD_COUNT_LATESTBTN++;
                            if (Constant.AD_COUNT_LATESTBTN == settings.getAD_COUNT_SHOW_LATESTBTN()) {
                                Constant.AD_COUNT_LATESTBTN = 0;
                                // When the ad is loaded, navigation waits for the listener's
                                // onAdClosed. Otherwise the list opens right away.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    Intent in = new Intent(Home.this, MainActivity.class);
                                    in.putExtra("selection", "latest");
                                    startActivity(in);
                                }
                                // This listener turns the ad's outcome into navigation: closing
                                // the ad or failing to load both open the latest list, so the user
                                // reaches it either way.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {

                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        // Code to be executed when an ad request fails.
                                        Intent in = new Intent(Home.this, MainActivity.class);
                                        in.putExtra("selection", "latest");
                                        startActivity(in);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Code to be executed when the interstitial ad is closed.
                                        Intent in = new Intent(Home.this, MainActivity.class);
                                        in.putExtra("selection", "latest");
                                        startActivity(in);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // Each click is logged under the provider name and counted
                                        // in HOMEADVIEWS. Once that count reaches TOTALADVIEWS,
                                        // the logger posts status "BLOCKED".
                                        super.onAdClicked();
                                        if (settings.getIsLatestBtnInterstitial().equals("google")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "HOME_INTERSTITAL_ADMOB");
                                        } else if (settings.getIsLatestBtnInterstitial().equals("facebook")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "HOME_INTERSTITAL_FACEBOOK");
                                        }
                                        Constant.HOMEADVIEWS++;
                                        if (Constant.HOMEADVIEWS >= Constant.TOTALADVIEWS) {
                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                        }
                                    }
                                });
                            } else {
                                Intent in = new Intent(Home.this, MainActivity.class);
                                in.putExtra("selection", "latest");
                                startActivity(in);
                            }
                        } else if (settings.getIsLatestBtnInterstitial().equals("facebook")) {
                            // The Facebook branch uses the same shared counter and threshold as
                            // the AdMob branch.
                            Constant.AD_COUNT_LATESTBTN++;
                            if (Constant.AD_COUNT_LATESTBTN == settings.getAD_COUNT_SHOW_LATESTBTN()) {
                                Constant.AD_COUNT_LATESTBTN = 0;
                                // Shows the ad if loaded and leaves navigation to
                                // onInterstitialDismissed or onError. Otherwise it opens the list
                                // at once.
                                if (interstitialAdfb.isAdLoaded()) {
                                    interstitialAdfb.show();
                                } else {
                                    Intent in = new Intent(Home.this, MainActivity.class);
                                    in.putExtra("selection", "latest");
                                    startActivity(in);
                                }
                                interstitialAdfb.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        Intent in = new Intent(Home.this, MainActivity.class);
                                        in.putExtra("selection", "latest");
                                        startActivity(in);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        Intent in = new Intent(Home.this, MainActivity.class);
                                        in.putExtra("selection", "latest");
                                        startActivity(in);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    // Same click accounting as the AdMob listener, so clicks from
                                    // both providers add to one HOMEADVIEWS total.
                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        if (settings.getIsLatestBtnInterstitial().equals("google")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "HOME_INTERSTITAL_ADMOB");
                                        } else if (settings.getIsLatestBtnInterstitial().equals("facebook")) {
                                            logger.LOGACTIVITY(Constant.POST_USERSTATUS, "HOME_INTERSTITAL_FACEBOOK");
                                        }
                                        Constant.HOMEADVIEWS++;
                                        if (Constant.HOMEADVIEWS >= Constant.TOTALADVIEWS) {
                                            logger.LOGSTATUS(Constant.UPDATE_USERSTATUS, "BLOCKED");
                                        }
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });
                            } else {
                                Intent in = new Intent(Home.this, MainActivity.class);
                                in.putExtra("selection", "latest");
                                startActivity(in);
                            }
                        } else {
                            // "off", or a value not handled above
                            Intent in = new Intent(Home.this, MainActivity.class);
                            in.putExtra("selection", "latest");
                            startActivity(in);
                        }
                    }catch (NullPointerException e){
                        Intent in = new Intent(Home.this, MainActivity.class);
                        in.putExtra("selection", "latest");
                        startActivity(in);
                    }else {
                    Intent in = new Intent(Home.this, MainActivity.class);
                    in.putExtra("selection", "latest");
                    startActivity(in);
                }
            }
        });
        searching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are passed as typed, with no trimming or empty check. An empty
                // string is sent if a field is blank.
                String job=jobrole.getText().toString();
                String location=joblocation.getText().toString();

                Intent in=new Intent(Home.this,SearchActivity.class);
                in.putExtra("search",job);
                in.putExtra("location",location);
                startActivity(in);
            }
        });
        button_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SignInActivity and finishes Home without changing the saved login flag.
                // Only Logout clears that flag.
                Intent in = new Intent(getApplicationContext(), SignInActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
        });
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as button_sign_in, so the icon and the text button lead to the
                // same screen.
                Intent in = new Intent(getApplicationContext(), SignInActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {

        //For AD INITILIZATION
        super.onResume();
        // Fresh ad objects are built on every active resume, so coming back from MainActivity
        // after an ad prepares a new ad for the next time the threshold is hit. Both providers are
        // loaded whichever one the settings select.
        if (logger.RETURNADSTATUS().equals("ACTIVE")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(settings.getAdMobLatestBtnInterstitialId());
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // Uses the Facebook unit id from the same settings object read in onCreate, which
            // always runs before onResume.
            interstitialAdfb = new com.facebook.ads.InterstitialAd(this, settings.getFbLatestBtnInterstitialId());
            interstitialAdfb.loadAd();
        }
    }
    /**
     * Overrides the default back behaviour: instead of finishing, the activity shows the exit
     * dialog.
     */
    public void onBackPressed() {

        ExitApp();

    }

    public void ExitApp() {
        // Content and listeners are set again on each call, so the buttons always belong to the
        // current dialog layout.
        myDialog.setContentView(R.layout.dialog_exit);
        Button btnFollow, exit;
        exit = (Button) myDialog.findViewById(R.id.btn_dialog_exit);
        btnFollow = (Button) myDialog.findViewById(R.id.btn_dialog_rate);


        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and the activities below it in the same task that share
                // its affinity, then closes the dialog.
                finishAffinity();
                myDialog.dismiss();
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI for this app's own package. It needs an installed app that handles
                // this scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                }

                myDialog.dismiss();
            }
        });

        myDialog.show();

    }

    /**
     * Asks for confirmation first. Yes clears the saved login flag and opens SignInActivity, and
     * no leaves everything as it was.
     */
    private void Logout() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.menu_logout))
                .setMessage(getString(R.string.logout_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        App.saveIsLogin(false);
                        Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
