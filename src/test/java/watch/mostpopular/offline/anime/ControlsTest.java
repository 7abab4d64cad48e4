/*
 * Checks the exits that tear playback down and the notification screen that must leave it alone.
 * playing builds a live player, session and one-item queue in the shared statics; the cancel and
 * clear-data paths must then null them all, as assertReset checks, and finish MusicService, while
 * NotificationView only dismisses the notification and shows its extras. The receiver test checks
 * which broadcast actions give a toast.
 */
package watch.mostpopular.offline.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.PrefsStore;

/** Notification screens and receivers, and the resets of the player's state. */
public class ControlsTest extends AppTest {

    /**
     * Builds the state directly rather than through the list screens, so each test starts from a
     * known playing episode with no network round trip.
     */
    static void playing() {
        MusicService.player = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        MusicService.player.setPlayWhenReady(true);
        MusicService.mediaSession = new MediaSessionCompat(RuntimeEnvironment.getApplication(), "MusicService");
        AppConfig.servers = new String[]{"Ep01.mp4"};
        AppConfig.queue = AppConfig.servers;
        AppConfig.currentIndex = 0;
        AppConfig.currentName = "/items/moon-academy-episodes";
        AppConfig.isPlaying = true;
        // isPaused is set too so a test can tell whether a path clears it or leaves it alone.
        AppConfig.isPaused = true;
    }

    static void assertReset() {
        assertNull(MusicService.player);
        assertNull(MusicService.mediaSession);
        assertNull(AppConfig.servers);
        assertNull(AppConfig.queue);
        assertNull(AppConfig.currentName);
        assertEquals(-1, AppConfig.currentIndex);
        assertFalse(AppConfig.isPlaying);
        assertFalse(AppConfig.isPaused);
    }

    @Test
    public void cancelFromTheNotificationReleasesResetsAndFinishes() {
        playing();
        // Launching with the cancel extra, as from the notification, is enough; the reset has
        // happened by the time setup returns.
        MusicService service = Robolectric.buildActivity(MusicService.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicService.class).putExtra("cancel", true)).setup().get();
        assertReset();
        assertTrue(service.isFinishing());
    }

    @Test
    public void clearDataClearsPrefsReleasesResetsAndFinishes() {
        playing();
        MusicService service = Robolectric.buildActivity(MusicService.class).setup().get();
        new PrefsStore(service).putString("name", "english");
        // The listener receives the screen through a field, since its constructor takes none.
        ClearDataListener listener = new ClearDataListener();
        listener.service = service;
        AlertDialog dialog = new AlertDialog.Builder(service).setPositiveButton("Clear", listener).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click and anything it posts run before prefs and statics are checked.
        ShadowLooper.idleMainLooper();
        // audiobook_prefs is the file PrefsStore writes to, so the name key put above must be
        // gone.
        assertFalse(service.getSharedPreferences("audiobook_prefs", 0).contains("name"));
        assertReset();
        assertTrue(service.isFinishing());
    }

    @Test
    public void notificationViewShowsItsExtrasCancelsItAndKeepsPlaying() {
        playing();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so the count below shows the view removed it.
        notifications.notify(0, new Notification());
        NotificationView view = Robolectric.buildActivity(NotificationView.class,
                new Intent(app, NotificationView.class).putExtra("title", "Moon Academy").putExtra("text", "Episode 1")).setup().get();
        assertEquals("Moon Academy", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Episode 1", ((TextView) view.findViewById(R.id.text)).getText().toString());
        assertEquals(0, shadowOf(notifications).size());
        // Opening the view must not touch playback: the player still wants to play and isPaused
        // stays as playing left it.
        assertTrue(MusicService.player.getPlayWhenReady());
        assertTrue(AppConfig.isPaused);
    }

    @Test
    public void notificationReceiverToastsItsTwoActionsOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // Broadcasts are limited to the app's own package so only its receivers get them.
        app.sendBroadcast(new Intent("sample.demo.com.bhagwatgeetaaudiobook.PLAY").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("START CALLED", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent("sample.demo.com.bhagwatgeetaaudiobook.PAUSE").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("STOP CALLED", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Called directly so the receiver itself is shown to ignore an action other than PLAY and
        // PAUSE.
        new watch.mostpopular.offline.anime.helper.NotificationReceiver().onReceive(app, new Intent("sample.demo.com.bhagwatgeetaaudiobook.NEXT"));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
