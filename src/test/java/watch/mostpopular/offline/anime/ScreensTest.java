/*
 * Drives the app's start and language screens under Robolectric and checks what each one shows or
 * starts: the terms dialog until it is accepted, the permission requests, the rate prompt, the
 * progress shown while the interstitial answers no fill, the share, rate, store and developer
 * intents, the exit dialog's three buttons, and the language change that leads back to the list
 * screen. The static helpers build a screen through setup, perform one click or menu pick, and pop
 * the intent that action started from the application's shadow, so each assertion reads only the
 * intent its own action produced. AppConfig's static fields and PrefsStore are shared by the
 * screens, so tests set the fields they check before acting on them.
 */
package watch.mostpopular.offline.anime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.PrefsStore;

/** The start screen, the language screen and their dialogs, permissions and links. */
public class ScreensTest extends AppTest {
    /**
     * The https store page that the rate button and the exit dialog's negative button open; the
     * share texts carry an http link instead, so those are compared as whole strings rather than
     * against this.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=watch.mostpopular.offline.anime";

    static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Relies on the terms not yet being accepted when the first build runs. After the accept click
     * the stored "accepted" flag must be true, and a second build of the same screen must add
     * nothing to Robolectric's shown-dialog list, which shows that the flag is what keeps the
     * dialog away.
     */
    static void assertTermsShownThenAccepted(Class<? extends Activity> screen, String privacyUrl) {
        Robolectric.buildActivity(screen).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals(privacyUrl, shadowOf((WebView) terms.findViewById(R.id.web_privacy)).getLastLoadedUrl());
        terms.findViewById(R.id.bt_accept).performClick();
        assertFalse(terms.isShowing());
        assertTrue(new PrefsStore(RuntimeEnvironment.getApplication()).getBoolean("accepted"));
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(screen).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void termsShowUntilAcceptedOnStart() {
        assertTermsShownThenAccepted(StartActivity.class, "http://apps.example/PrivacyPolicy");
    }

    @Test
    public void termsShowUntilAcceptedOnTheLanguageScreen() {
        assertTermsShownThenAccepted(MainActivity.class, "http://apps.example/PrivacyPolicy");
    }

    @Test
    public void startAsksTheFirstMissingPermissionAndTheLanguageScreenAllInOneBatch() {
        StartActivity start = start();
        // On a first launch nothing is granted, yet only storage write is asked for, with request
        // code 123; once it is granted a new launch asks for read next, so the start screen asks
        // for one missing permission per launch.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(start).getLastRequestedPermission().requestedPermissions);
        assertEquals(123, shadowOf(start).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start = start();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(start).getLastRequestedPermission().requestedPermissions);

        // The language screen asks in one batch with request code 1; with write granted above, the
        // batch holds read plus both wallpaper permissions.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER,
                Manifest.permission.SET_WALLPAPER_HINTS}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void ratePromptShowsOnTheThirdLaunch() {
        start();
        start();
        // The first two launches show no AlertDialog; the terms dialog shown on them is not one,
        // or this null check would fail.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void startShowsProgressThenTheListAfterNoFill() {
        StartActivity start = start();
        start.start.performClick();
        // Fragment adds are queued, so pending transactions are run before checking; the
        // interstitial stub answers no fill only from a main-looper post, so the progress fragment
        // is still added right after the click.
        start.getSupportFragmentManager().executePendingTransactions();
        assertTrue(start.progressDialog.isAdded());
        next(GeetaAudioListScreen.class);
        // Once the list screen has started, the queued removal is flushed and the progress
        // fragment must be gone.
        start.getSupportFragmentManager().executePendingTransactions();
        assertFalse(start.progressDialog.isAdded());
    }

    /**
     * Pops the next intent from the application's shadow queue, or null if the click started none;
     * an intent left over from an earlier action would be read here instead, so each action's
     * intent is popped right after it.
     */
    static Intent clicked(android.view.View view) {
        view.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertShare(Intent chooser, String text) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareRateMoreAppsAndBannerSendTheirIntents() {
        StartActivity start = start();
        // Each screen builds its own share text: no newline before the link here, a newline before
        // it on both menus, and a different title on the language screen.
        assertShare(clicked(start.ShareApp), "Anime Videos Offline http://play.google.com/store/apps/details?id=watch.mostpopular.offline.anime");
        assertEquals(STORE, clicked(start.RateApp).getDataString());
        String developer = "https://play.google.com/store/apps/developer?id=Example+Developer";
        assertEquals(developer, clicked(start.more).getDataString());
        assertEquals(developer, clicked(start.imgAds).getDataString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShare(menu(main, R.id.action_share), "Holy Bible Audio Book \nhttp://play.google.com/store/apps/details?id=watch.mostpopular.offline.anime");
        assertEquals(developer, menu(main, R.id.action_more).getDataString());

        // The player needs these extras to start; server is the stub file host's host:port, and
        // direct is the item folder that host serves under /items.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("namearray", new String[]{"Ep01.mp4"})
                .putExtra("titlearray", new String[]{"Ep01"}).putExtra("server", stub.fileHost()).putExtra("direct", "/items/moon-academy-episodes");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertShare(menu(player, R.id.action_share), "Anime Videos Offline \nhttp://play.google.com/store/apps/details?id=watch.mostpopular.offline.anime");
        assertEquals(developer, menu(player, R.id.action_more).getDataString());
    }

    static AlertDialog exitDialog(StartActivity start) {
        start.onBackPressed();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exitDialogExitsCancelsOrOpensTheStore() {
        StartActivity start = start();
        AlertDialog exit = exitDialog(start);
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // An AlertDialog button reaches its listener through a message on the main looper, so the
        // looper is idled before each check; the neutral button only closes the dialog and leaves
        // the screen running.
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(start.isFinishing());

        exitDialog(start).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(STORE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // State is put in place so the positive button has something to clear: it must null
        // servers and currentUrl, set currentIndex to -1 and clear isPaused before the screen
        // finishes.
        ControlsTest.playing();
        AppConfig.currentUrl = "animefansubs";
        exitDialog(start).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AppConfig.servers);
        assertNull(AppConfig.currentUrl);
        assertEquals(-1, AppConfig.currentIndex);
        assertFalse(AppConfig.isPaused);
        assertTrue(start.isFinishing());
    }

    @Test
    public void changeLanguageClearsStateListsLanguagesAndATapStoresItAndOpensTheList() {
        GeetaAudioListScreen screen = openList();
        // Values other than the reset ones, so that the button's reset to null and -1 can be seen.
        AppConfig.currentIndex = 0;
        AppConfig.servers = new String[]{"sky-pirates-movie.mp4"};
        screen.btnchangeLang.performClick();
        assertFalse(screen.getSharedPreferences("audiobook_prefs", 0).contains("mixlist"));
        assertNull(AppConfig.servers);
        assertEquals(-1, AppConfig.currentIndex);
        assertTrue(AppConfig.isStopped);

        MainActivity main = next(MainActivity.class);
        RecyclerView list = main.recLanguages;
        // A RecyclerView creates no child views until it is measured and laid out; 1080 by 1920
        // leaves room for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("English Subbed", "Japanese", "Spanish Subbed"), names);
        // Child 1 is Japanese, which stores "anime" both under "name" in PrefsStore and as
        // AppConfig.currentUrl before the list screen opens.
        list.getChildAt(1).performClick();
        GeetaAudioListScreen after = next(GeetaAudioListScreen.class);
        assertEquals("anime", new PrefsStore(main).getString("name"));
        assertEquals("anime", AppConfig.currentUrl);
        // The list fills from the stub's search after the screen opens, so the test waits for
        // mixList to fill before counting four rows.
        waitFor("the list after a language", () -> after.mixList.size() > 0);
        assertEquals(4, rows(after.recAudiolist).size());
    }
}
