package com.obsarix.cattiger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obsarix.cattiger.activity.GuideActivity;
import com.obsarix.cattiger.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from SplashActivity against the backend stand-in at "cattiger.api"
 * (started apart, see README) and prints what each screen on the way shows, tapping through the
 * first-run guide into MainActivity's home tab.
 * Run with: mvn -B test -Dtest=TryApp
 */
@RunWith(RobolectricTestRunner.class)
public class TryApp {
    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 3 && screen != null; i++) {
            for (int t = 0; t < 30; t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("== " + screen.getClass().getSimpleName() + " ==");
            System.out.print(Backend.texts(screen.getWindow().getDecorView()));
            if (screen instanceof GuideActivity) {
                // taps each page's button ("下一页", then "立即体验" on the last)
                ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_viewPager);
                int pages = pager.getAdapter().getCount();
                for (int p = 1; p <= pages; p++) {
                    ((View) Backend.withText(pager, p + "/" + pages).getParent()).findViewById(R.id.start_btn).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
