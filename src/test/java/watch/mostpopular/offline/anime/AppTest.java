/*
 * Shared base for the Robolectric tests: every test gets a freshly set archive stub and app
 * statics put back to their starting values. The helpers pump the main looper until a condition
 * holds, follow the activity the app starts next, and read list rows once they are laid out.
 * Started activities are consumed as they are fetched, so each click that opens a screen is
 * followed by next or nextIntent.
 */
package watch.mostpopular.offline.anime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.vorlonsoft.android.rate.AppRate;

import stub.archive.ArchiveStub;
import watch.mostpopular.offline.anime.helper.AppConfig;

/** Starts the archive.org stub and clears the app's static state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set anew before every test; subclasses use it to take the server down or make it answer with
     * error codes.
     */
    protected ArchiveStub stub;

    @Before
    public void startStubAndResetState() throws IOException {
        stub = ArchiveStub.start();
        // The down flag and error codes are cleared explicitly so a failure set by an earlier test
        // cannot carry over.
        stub.setDown(false);
        stub.setErrors(0, 0);
        // Playback and queue state live in static fields, which survive from one test to the next
        // in the same JVM, so each one the tests read is put back here.
        AppConfig.servers = null;
        AppConfig.queue = null;
        AppConfig.currentName = null;
        AppConfig.currentPath = null;
        AppConfig.currentUrl = null;
        AppConfig.currentTitle = null;
        AppConfig.currentIndex = -1;
        AppConfig.isPlaying = false;
        AppConfig.isPaused = false;
        AppConfig.isDownloading = false;
        AppConfig.isStopped = false;
        // Click counters go back to 1 so taps gated on them land at the same point in every test.
        GeetaAudioListScreen.clickCount = 1;
        GeetaAudioListScreen.downloadLength = null;
        SubAudioActivity.clickCount = 1;
        DownloadActivity.adClickCount = 1;
        // The player and session are released before being dropped so one left by a previous test
        // does not keep running alongside the next.
        if (MusicService.player != null) {
            MusicService.player.release();
            MusicService.player = null;
        }
        MusicService.mediaUri = null;
        if (MusicService.mediaSession != null) {
            MusicService.mediaSession.release();
            MusicService.mediaSession = null;
        }
        // AndroidRate keeps the first test's application in a singleton
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
    }

    /** Runs the main looper, a little time at a time, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, so a condition that never holds fails after twenty
        // seconds with the named wait in the message.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round runs 50 ms of queued main-looper work, then sleeps 20 ms of real time so
            // work on other threads can post its result.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the app starts (permission requests aside), checks it and starts it as the system would. */
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Intent nextIntent() {
        Intent[] found = new Intent[1];
        waitFor("an activity to start", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Runtime permission prompts show up as started activities with no component and an
            // action ending in REQUEST_PERMISSIONS; they are skipped so the screen opened after
            // them is returned.
            while (intent != null && intent.getComponent() == null && intent.getAction() != null
                    && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return found[0];
    }

    /** Lays the list out and returns each row's text views, joined with " | ". */
    static List<String> rows(RecyclerView list) {
        // A fixed 1080 by 20000 box gives every row room, so all rows are laid out at once instead
        // of only those a phone screen would hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is expected to hold txt_songName and txt_dur text views; a row without them
            // fails with an exception.
            rows.add(((TextView) row.findViewById(R.id.txt_songName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txt_dur)).getText());
        }
        return rows;
    }

    /** Starts the list screen as after Start and waits for the rows from the stub. */
    static GeetaAudioListScreen openList() {
        GeetaAudioListScreen list = Robolectric.buildActivity(GeetaAudioListScreen.class).setup().get();
        waitFor("the list", () -> list.mixList.size() > 0);
        return list;
    }
}
