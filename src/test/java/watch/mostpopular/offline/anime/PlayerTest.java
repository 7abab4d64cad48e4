/*
 * Tests the episodes screen and the player it opens, following playback through MusicService's
 * shared player, media session and mediaUri. openEpisodes picks the multi-video item by setting
 * currentTitle before the screen is built, and waitForPlaying counts a file as playing only once
 * the URI ends with it and the session reports STATE_PLAYING. The tests then drive the skip
 * buttons, phone call states, the notification resume path and media-button keys, and watch the
 * shared statics react.
 */
package watch.mostpopular.offline.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import watch.mostpopular.offline.anime.helper.AppConfig;

public class PlayerTest extends AppTest {

    static SubAudioActivity openEpisodes() {
        // The episodes screen reads its item from this static, so it has to be set before setup.
        AppConfig.currentTitle = "moon-academy-episodes";
        SubAudioActivity episodes = Robolectric.buildActivity(SubAudioActivity.class).setup().get();
        waitFor("the episodes", () -> episodes.selectedSongs.size() > 0);
        return episodes;
    }

    static void waitForPlaying(String file) {
        // The leading slash makes the match cover the whole last path segment, so Ep01.mp4 cannot
        // match a longer name that merely ends the same way.
        waitFor("playing " + file, () -> MusicService.mediaUri != null && MusicService.mediaUri.toString().endsWith("/" + file)
                && MusicService.mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void episodesShowEachVideoOnceWithDurationsAndTapPlaysThatQueue() {
        SubAudioActivity episodes = openEpisodes();
        // Each stub video is one second long, shown as 00:00:01.
        assertEquals(Arrays.asList("Moon Academy  01 | 00:00:01", "Moon Academy  02 | 00:00:01", "Moon Academy  03 | 00:00:01"),
                rows(episodes.recSubaudiolist));
        episodes.recSubaudiolist.getChildAt(1).findViewById(R.id.lay).performClick();
        PlayerActivity player = next(PlayerActivity.class);
        assertEquals(Arrays.asList("Ep01.mp4", "Ep02.mp4", "Ep03.mp4"), Arrays.asList(AppConfig.servers));
        // The tapped row's index is where the queue starts, over all three episodes.
        assertEquals(1, AppConfig.currentIndex);
        waitForPlaying("Ep02.mp4");
        // The double slash comes from joining the host with a dir that already starts with one.
        assertEquals("https://" + stub.fileHost() + "//items/moon-academy-episodes/Ep02.mp4", MusicService.mediaUri.toString());
        // The loading dialog has been dismissed once playback started.
        assertFalse(PlayerActivity.progressDialog.isShowing());

        player.findViewById(R.id.exo_skipnext).performClick();
        waitForPlaying("Ep03.mp4");
        player.findViewById(R.id.exo_skipnext).performClick();
        // Skipping past the last episode only shows a message and keeps playing.
        waitFor("the message", () -> shows(player.getWindow().getDecorView(), "No Next Song"));
        assertTrue(MusicService.player.getPlayWhenReady());

        // every third tap goes through the interstitial, which the stand-in never fills
        for (int tap = 0; tap < 2; tap++) {
            episodes.recSubaudiolist.getChildAt(0).findViewById(R.id.lay).performClick();
            assertEquals(PlayerActivity.class.getName(), nextIntent().getComponent().getClassName());
        }

        // an item with a single video shows it too
        AppConfig.currentTitle = "star-ronin-ova";
        SubAudioActivity single = Robolectric.buildActivity(SubAudioActivity.class).setup().get();
        // The row count is read from the view, since a single-file item must still bind one row.
        waitFor("the one row", () -> single.recSubaudiolist.getChildCount() == 1);
    }

    @Test
    public void freshStartPlaysFromTheFirstWithPreviousAtTheStart() {
        openEpisodes().recSubaudiolist.getChildAt(0).findViewById(R.id.lay).performClick();
        // The controller is kept so the player screen can be torn down later in the test.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, nextIntent()).setup();
        PlayerActivity player = controller.get();
        waitForPlaying("Ep01.mp4");
        player.findViewById(R.id.exo_skipprev).performClick();
        waitFor("the message", () -> shows(player.getWindow().getDecorView(), "No Previous Song"));
        // Skipping back from the first episode leaves the index at 0.
        assertEquals(0, AppConfig.currentIndex);
        assertTrue(MusicService.player.getPlayWhenReady());

        // once the player screen is gone, calls no longer reach its released player
        controller.pause().stop().destroy();
        TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        // A call that goes off-hook after destroy must not throw against the released player; the
        // test passes by not failing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    }

    @Test
    public void noNetworkWithoutAStoredCopyGivesTheToast() {
        SubAudioActivity episodes = openEpisodes();
        rows(episodes.recSubaudiolist);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cutting the network after the rows load means the tap itself finds no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        episodes.recSubaudiolist.getChildAt(0).findViewById(R.id.lay).performClick();
        next(PlayerActivity.class);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // No player is built when there is neither a network nor a stored copy.
        assertEquals(null, MusicService.player);
    }

    @Test
    public void resumesFromTheNotificationAndCallsPauseAndResume() {
        openEpisodes().recSubaudiolist.getChildAt(0).findViewById(R.id.lay).performClick();
        next(PlayerActivity.class);
        waitForPlaying("Ep01.mp4");
        // The fromnoti extra sets the static fromNotification flag, and the same episode goes on
        // playing.
        PlayerActivity resumed = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("fromnoti", true)).setup().get();
        assertTrue(PlayerActivity.fromNotification);
        waitForPlaying("Ep01.mp4");

        TelephonyManager phone = (TelephonyManager) resumed.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call pauses by clearing play-when-ready; going idle resumes it.
        waitFor("pause on a call", () -> !MusicService.player.getPlayWhenReady());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitForPlaying("Ep01.mp4");
    }

    /**
     * The manifest routes media buttons to MusicService.MediaReceiver; the system hands them to the
     * active session's callback, which Robolectric's session manager doesn't do, so the key goes
     * to that callback here as the system would hand it on.
     */
    @Test
    public void mediaButtonsPauseStopAndPlay() {
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MusicService.MediaReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(button, 0).get(0).activityInfo.name);
        openEpisodes().recSubaudiolist.getChildAt(0).findViewById(R.id.lay).performClick();
        next(PlayerActivity.class);
        waitForPlaying("Ep01.mp4");
        // The framework session keeps its callback inside a handler, so two mCallback lookups
        // reach the MediaSession.Callback it was given.
        MediaSession.Callback session = ReflectionHelpers.getField(ReflectionHelpers.getField(
                MusicService.mediaSession.getMediaSession(), "mCallback"), "mCallback");

        session.onMediaButtonEvent(press(button, KeyEvent.KEYCODE_MEDIA_PAUSE));
        waitFor("pause", () -> !MusicService.player.getPlayWhenReady());
        // Pause shows in the session state as well as in the player.
        waitFor("paused state", () -> MusicService.mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        session.onMediaButtonEvent(press(button, KeyEvent.KEYCODE_MEDIA_STOP));
        // Stop is observed as a seek back to position 0.
        waitFor("rewind", () -> MusicService.player.getCurrentPosition() == 0);
        session.onMediaButtonEvent(press(button, KeyEvent.KEYCODE_MEDIA_PLAY));
        waitForPlaying("Ep01.mp4");
    }

    static Intent press(Intent button, int keyCode) {
        // Only a key-down event is sent; the copy keeps the package set on the original intent.
        return new Intent(button).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
