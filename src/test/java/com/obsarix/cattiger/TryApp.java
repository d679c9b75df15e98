package com.obsarix.cattiger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obsarix.cattiger.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from SplashActivity against the backend stand-in at "cattiger.api"
 * (started apart, see README) and prints what each screen on the way shows.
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
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
