/*
 * Pins the splash screen's timing: nothing starts before two seconds of looper time, then the
 * start screen is opened and the splash finishes.
 */
package watch.mostpopular.offline.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensStartAfterTwoSecondsAndFinishes() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1900 ms is just under the delay, so peek, which leaves the queue untouched, must still
        // find nothing.
        ShadowLooper.idleMainLooper(1900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // The extra 100 ms brings the total to exactly 2000 ms.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
