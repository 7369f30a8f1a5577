/*
 * Launches the app through AppRunner and checks three things at start: the first activity on top
 * is the splash activity, MyApplication's static accessor returns the Robolectric application
 * instance, and Fresco has been initialized.
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalsalia.person.fireworksconvergence.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensSplashAfterApplicationStarted() {
        Activity activity = new AppRunner().launch();

        assertTrue(activity instanceof SplashActivity);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getApplication());
        assertTrue(Fresco.hasBeenInitialized());
    }
}
