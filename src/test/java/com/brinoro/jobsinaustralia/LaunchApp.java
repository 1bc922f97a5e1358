package com.brinoro.jobsinaustralia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as its launcher does, against the job server already running at
 * Constant.SERVER_URL (README: mvn -B test -Dtest=LaunchApp).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        JobServerRule.await(() -> shadowOf(splash).peekNextStartedActivity() != null && !Constant.city_list.isEmpty());
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash routed to " + next.getComponent().getShortClassName() + ", cities " + Constant.city_list);
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        System.out.println("Home shows location \"" + ((EditText) home.findViewById(R.id.joblocation)).getText() + "\"");
    }
}
