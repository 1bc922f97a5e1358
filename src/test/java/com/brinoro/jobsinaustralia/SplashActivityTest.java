package com.brinoro.jobsinaustralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.example.util.Constant;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void signedOutUserGoesHomeWithTheServersCities() throws Exception {
        JobServerRule.serve();
        Intent next = JobServerRule.splash();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        JobServerRule.await(() -> Constant.city_list.size() == 3);
        assertEquals(Arrays.asList("Sydney", "Perth", "Hobart"), Constant.city_list);

        JobServerRule.splash();
        JobServerRule.settle();
        assertEquals(Arrays.asList("Sydney", "Perth", "Hobart"), Constant.city_list);
    }

    @Test
    public void leavingAndReturningDuringTheSplashRoutesOnlyOnce() throws Exception {
        JobServerRule.serve();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().resume();
        JobServerRule.await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        JobServerRule.settle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void signedInSeekerGoesToHomeMain() throws Exception {
        JobServerRule.serve();
        MyApplication.getInstance().saveIsLogin(true);
        assertEquals(HomeMain.class.getName(), JobServerRule.splash().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSplashOffersExitAndRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
