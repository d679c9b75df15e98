package com.obsarix.cattiger;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.obsarix.cattiger.activity.GuideActivity;
import com.obsarix.cattiger.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void firstLaunchStoresTheConfigAndOpensTheGuide() {
        final Context app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitFor(() -> !app.getSharedPreferences("config", 0).getString("service_qq", "").isEmpty()
                && !app.getSharedPreferences("home", 0).getString("home_page_scroll_img", "").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        GuideActivity guide = Backend.follow(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_viewPager)).getAdapter().getCount());
    }
}
