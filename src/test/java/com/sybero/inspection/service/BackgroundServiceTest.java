/*
 * Creates the background service and destroys it at once, then runs the main looper five minutes
 * ahead; no activity may start in that time, so nothing the service scheduled may open a screen
 * after it stops.
 */
package com.sybero.inspection.service;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    @Test
    public void stoppedServiceOpensNoReviewScreen() {
        Robolectric.buildService(BackgroundService.class).create().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
