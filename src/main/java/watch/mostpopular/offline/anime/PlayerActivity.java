/*
 * Runs a full-screen video player whose queue, current index, current item name and play flags
 * live in static AppConfig fields, which outlive this activity. onCreate copies intent extras into
 * AppConfig. It then either resumes the saved session through playVideoItem or starts a new one
 * through playCurrentItem, and onResume calls playCurrentItem again unless a download is flagged.
 * Each play method builds a new SimpleExoPlayer and binds it to videoView. It checks
 * DownloadDatabase for a stored copy of the current item to pick the title and decide whether a
 * network is needed, then gives the player to the static musicService. controlClick changes
 * AppConfig.currentIndex and replays the item, a phone state listener pauses and restarts playback
 * around calls, and onDestroy unregisters that listener and resets AppConfig.
 */
package watch.mostpopular.offline.anime;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import watch.mostpopular.offline.anime.database.DownloadDatabase;
import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.NetworkUtil;
import watch.mostpopular.offline.anime.helper.ProgressCalculator;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Filled from the "downname" and "downpath" extras in onCreate when the item being opened has
     * a stored copy; static, so the values stay after this instance is gone.
     */
    static String downloadName;
    static String downloadPath;
    /**
     * Made in onCreate with a fixed message and no cancel, and replaced by each new
     * PlayerActivity's onCreate because the field is static.
     */
    public static ProgressDialog progressDialog;
    public static boolean isOnline = false;
    //exo player initialise..................
    public static SimpleExoPlayer player;
    /**
     * Replaced with a new MusicService in every onCreate; controlClick, both play methods, the
     * call listener, onResume and onDestroy all reach playback through it.
     */
    public static MusicService musicService;
    /**
     * Read from the "fromnoti" extra, defaulting to false; combined with AppConfig.isPaused in
     * onCreate to choose between resuming and loading the intent's item.
     */
    public static boolean fromNotification = false;
    /**
     * Set to AppConfig.currentUrl on resume paths, or to the "imagename" extra when the paused
     * item matches the requested one.
     */
    static String imageName;
    /**
     * With shuffle on, "previous" restarts the current item and "next" jumps to a random index.
     */
    public static boolean shuffle = false;
    @BindView(R.id.textViewSongCurrentDuration)
    TextView txtSongDetail;
    /**
     * Title line; both play methods write the current queue entry here, with some extensions
     * stripped.
     */
    @BindView(R.id.textViewSongName)
    TextView txtSongName;
    /**
     * Looked up by id in onCreate instead of bound, and passed only to musicService.attachPlayer
     * on the resume path.
     */
    DefaultTimeBar progressBar;
    /**
     * Surface for the ExoPlayer; both play methods cast its layout params to
     * RelativeLayout.LayoutParams before resizing it.
     */
    @BindView(R.id.video_view)
    PlayerView videoView;

    AdView adView;

    @BindView(R.id.parent_view)
    RelativeLayout parentView;
    @BindView(R.id.play_screen_relay)
    RelativeLayout playScreenRelay;

    Uri uri;
    @BindView(R.id.play_control)
    LinearLayout playerControl;

    @BindView(R.id.buttons_lay)
    LinearLayout buttonsLay;

    ImageView  playIcon, pauseIcon;
    ImageView albumImage;
    ImageButton prevButton, nextButton;
    DownloadDatabase mediaDatabase;
    String path;
    boolean isDownloaded = false;
    ArrayList<Uri> playlistUris = new ArrayList<>();
    /**
     * Fed the current position and duration by updateProgress.
     */
    private ProgressCalculator playbackProgress;

    Toolbar toolbar;
    private MediaPlayer mediaPlayer;
    /**
     * Made with no looper argument while the activity is built on the main thread, so posted
     * runnables run on that thread.
     */
    private Handler handler = new Handler();
    private double lastPosition = 0;
    private boolean resumeEnabled = true;
    /** Registered in onCreate and unregistered in onDestroy. */
    private PhoneStateListener phoneStateListener;
    /**
     * Reposts itself every 100 ms only while mediaPlayer reports playing, so the loop ends by
     * itself on the first tick after playback pauses or stops.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 100);
            }
        }
    };



    /**
     * Both values come from MediaPlayer in milliseconds; the calculator gets the raw pair and
     * derives the progress itself.
     */
    private void updateProgress() {
        long duration = mediaPlayer.getDuration();
        long position = mediaPlayer.getCurrentPosition();
        playbackProgress.computePermyriad(position, duration);
    }


    /**
     * Releases the current player only when another item is about to be played, so the branches
     * that only show a message or restart leave the current playback as it is.
     */
    public void controlClick(View view) {
        // Holds the Snackbar text for the two boundary cases; set only just before being shown.
        String msg;
        // Only the previous and next control ids are handled; any other view id passes through
        // with no effect.
        switch (view.getId()) {

            // Every branch here except the last returns early, so only an actual step back reaches
            // releasePlayer.
            case R.id.exo_skipprev:
                // When isOnline is set, "previous" restarts the current item through the service
                // and swaps the icons to show the pause control, without changing the index.
                if (isOnline) {
                    musicService.startPlayer();
                    playIcon.setVisibility(View.GONE);
                    pauseIcon.setVisibility(View.VISIBLE);
                    return;
                }
                // Shuffle has no history, so "previous" cannot go back and only restarts the
                // current item.
                if (shuffle) {
                    playIcon.setVisibility(View.GONE);
                    pauseIcon.setVisibility(View.VISIBLE);
                    musicService.startPlayer();
                    return;
                } else if (AppConfig.currentIndex <= 0) {
                    msg = "No Previous Song";
                    Snackbar.make(parentView, msg, Snackbar.LENGTH_SHORT).show();
                    return;
                } else {
                    // Example: index 3 becomes 2, and the lines below release the old player and
                    // play entry 2.
                    playIcon.setVisibility(View.VISIBLE);
                    AppConfig.currentIndex--;
                    Log.d("TAG", "Position of song" + AppConfig.currentIndex);

                }
                // Released before playCurrentItem builds a new player, so two sessions are never
                // attached to the service at once.
                musicService.releasePlayer();
                playCurrentItem();
                break;

            //for next.......................
            case R.id.exo_skipnext:
                // When isOnline is true, the index is left alone and the same item is released and
                // replayed.
                if (isOnline == false) {
                    if (shuffle) {
                        // Math.random() is in [0, 1), so with 5 servers 0.97 × 5 = 4.85 truncates
                        // to 4; the result is always 0 to length − 1 and may equal the current
                        // index.
                        int random = (int) (Math.random() * AppConfig.servers.length);
                        AppConfig.currentIndex = random;
                    } else if (AppConfig.currentIndex >= AppConfig.servers.length - 1) {
                        msg = "No Next Song";
                        Snackbar.make(parentView, msg, Snackbar.LENGTH_SHORT).show();
                        return;
                    } else {
                        playIcon.setVisibility(View.VISIBLE);
                        AppConfig.currentIndex++;
                        Log.d("TAG", "Position of song" + AppConfig.currentIndex);
                    }
                }
                // Reached by the shuffle, online and normal-step paths; the boundary case has
                // already returned.
                musicService.releasePlayer();
                playCurrentItem();
                break;
        }
    }


    /**
     * Builds a new player and stretches videoView to the full display size in pixels. It then sets
     * the title from the download record and hands the player and progressBar to musicService. The
     * cast below requires videoView's parent to supply RelativeLayout.LayoutParams.
     */
    public void playVideoItem()
    {
        //new exo player initialise..................

        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(new DefaultTrackSelector(this)).setLoadControl(new DefaultLoadControl()).build();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // The display's full pixel size is read here so the view covers the whole screen rather
        // than its parent's bounds.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        videoView.setLayoutParams(layoutParams);
        // FILL stretches the video to the view in both directions, ignoring the video's aspect
        // ratio.
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        Log.e("TAG", "Video view heightwidth"+videoView.getWidth()+videoView.getHeight());
        videoView.setPlayer(player);

        // A new database handle is opened on each call and closed once the lookups below are done.
        mediaDatabase = new DownloadDatabase(getApplicationContext());
        mediaDatabase.open();
        // This local shadows the field; only the local decides which attach branch runs at the
        // end, while the field is just set alongside it.
        boolean isDownloaded = false;




        // With no records at all, the item cannot be stored, so the title comes straight from the
        // queue and a network is required.
        if (mediaDatabase.hasRecords())
        {
            Log.e("TAG", "arguents passes in valid record and get path... name" +
                    AppConfig.servers[AppConfig.currentIndex] + "..dir.." +
                    AppConfig.currentName);
            // A stored copy is matched by the server name at the current index together with
            // AppConfig.currentName.
            if (mediaDatabase.isValidRecord(AppConfig.servers[AppConfig.currentIndex],
                    AppConfig.currentName)) {
                Log.e("TAG", " get path... name " +
                        mediaDatabase.getPath(AppConfig.servers[AppConfig.currentIndex],
                                AppConfig.currentName));

                Log.e("TAG", "Player resume name playing "+ AppConfig.queue[AppConfig.currentIndex]);
                // split takes a regular expression, so the dot matches any character; for
                // "Ep1.ogv" the first piece "Ep1" becomes the title.
                if (AppConfig.queue[AppConfig.currentIndex].contains(".ogv")) {
                           String[] art = AppConfig.queue[AppConfig.currentIndex].split(".ogv");
                            txtSongName.setText(art[0]);
                }
            else {
                txtSongName.setText(AppConfig.queue[AppConfig.currentIndex]);
            }

                this.isDownloaded = true;
                isDownloaded = true;
            } else {

                // On this branch the item is not stored, and ".mp3" is the extension stripped,
                // e.g. "Song.mp3" shows as "Song".
                if (AppConfig.queue[AppConfig.currentIndex].contains(".mp3"))
                {
                    String[] art = AppConfig.queue[AppConfig.currentIndex].split(".mp3");
                    txtSongName.setText(art[0]);
                }
                else {
                    txtSongName.setText(AppConfig.queue[AppConfig.currentIndex]);
                }

            }
        } else {
            Log.e("TAG", "Player resume name playing "+ AppConfig.queue[AppConfig.currentIndex]);
            if (AppConfig.queue[AppConfig.currentIndex].contains(".ogv"))
            {
                String[] art = AppConfig.queue[AppConfig.currentIndex].split(".ogv");
                txtSongName.setText(art[0]);
            }
            else {
                txtSongName.setText(AppConfig.queue[AppConfig.currentIndex]);
            }
        }


        // Closed before musicService is called, so only the local flag carries the lookup result
        // forward.
        mediaDatabase.close();

        Log.e("TAG", "Imagepath... https://archive.org/services/img/" + AppConfig.currentUrl);

        // An item with no stored copy needs a network; without one a toast is shown, and the new
        // player stays bound to the view but is never handed to the service.
        if (isDownloaded == false) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                Log.e("PATH", "NEtwork Exist Online");
                // The current session is paused first, then the service gets the new player and
                // the time bar to attach to.
                musicService.pausePlayer();
               musicService.attachPlayer(this, player, progressBar);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet_connect), Toast.LENGTH_LONG).show();
            }

        }
        // A stored copy plays without any network check.
        if (isDownloaded == true) {
            Log.e("PATH", "downloaded Online");
            musicService.pausePlayer();
            musicService.attachPlayer(this, player, progressBar);
        }

    }


    /**
     * Same flow as playVideoItem, with three differences. The view fills its parent instead of the
     * display. musicService sets up a new session and source (setupPlayer) instead of resuming the
     * saved one. The old player is not paused first.
     */
    public void playCurrentItem() {

        //new exo player initialise..................
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(new DefaultTrackSelector(this)).setLoadControl(new DefaultLoadControl()).build();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Unlike playVideoItem, the view fills its parent here rather than the raw display size.
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(layoutParams);
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        Log.e("TAG", "Video view heightwidth"+videoView.getWidth()+videoView.getHeight());
        videoView.setPlayer(player);

        mediaDatabase = new DownloadDatabase(getApplicationContext());
        mediaDatabase.open();
        // Shadows the field just as in playVideoItem; the attach decision at the end reads this
        // local.
        boolean isDownloaded = false;




        // With no records the title falls back to AppConfig.currentUrl instead of a queue entry.
        if (mediaDatabase.hasRecords())
        {
            Log.e("TAG", "arguents passes in valid record and get path... name" +
                    AppConfig.servers[AppConfig.currentIndex] + "..dir.." +
                    AppConfig.currentName);
            if (mediaDatabase.isValidRecord(AppConfig.servers[AppConfig.currentIndex],
                    AppConfig.currentName)) {
                Log.e("TAG", " get path... name " +
                        mediaDatabase.getPath(AppConfig.servers[AppConfig.currentIndex],
                                AppConfig.currentName));

                Log.e("TAG", "uri of file path" + uri);

                Log.e("TAG", "Player init name playing "+ AppConfig.queue[AppConfig.currentIndex]);
                // A valid record makes the local flag true, so the stored copy plays without a
                // network. A ".mp3" title is shown without its extension.
                if (AppConfig.queue[AppConfig.currentIndex].contains(".mp3")) {
                    String[] art = AppConfig.queue[AppConfig.currentIndex].split(".mp3");
                    txtSongName.setText(art[0]);
                }
                else {
                    txtSongName.setText(AppConfig.queue[AppConfig.currentIndex]);
                }

                isDownloaded = true;
                this.isDownloaded = true;
            } else {

                Log.e("TAG", "arguents passes in valid record and get path... name" +
                        AppConfig.queue[AppConfig.currentIndex] + "..dir.." +
                        AppConfig.currentName);

                Log.e("TAG", "Player init name playing "+ AppConfig.queue[AppConfig.currentIndex]);
                // Items with no stored copy have ".ogv" stripped from the title, the reverse of
                // playVideoItem's choice.
                if (AppConfig.queue[AppConfig.currentIndex].contains(".ogv")) {
                    String[] art = AppConfig.queue[AppConfig.currentIndex].split(".ogv");
                    txtSongName.setText(art[0]);
                }
                else {
                    txtSongName.setText(AppConfig.queue[AppConfig.currentIndex]);
                }

            }
        } else {
            txtSongName.setText(AppConfig.currentUrl);
        }


        // Closed before the service call, as in playVideoItem.
        mediaDatabase.close();

        Log.e("TAG", "Imagepath... https://archive.org/services/img/" + AppConfig.currentUrl);

        // Without a stored copy and without a network, only a toast is shown and setupPlayer is
        // not called.
        if (isDownloaded == false) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                musicService.setupPlayer(this, player);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet_connect), Toast.LENGTH_LONG).show();
            }

        }
        if (isDownloaded == true) {
            musicService.setupPlayer(this, player);
        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the display awake during playback; onResume and onWindowFocusChanged apply it
        // again along with the immersive flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The system can clear these system UI flags when bars are revealed or focus changes,
        // which is why they are reapplied in onResume and onWindowFocusChanged.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_player);

        // Must follow setContentView, because the bound views are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);

        //Admob initialization........................
        adView = findViewById(R.id.adViewmain);
        // Loads a banner into the view with id adViewmain using a default request.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar is hidden but still installed as the action bar, so getSupportActionBar
        // returns it for setTitle.
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));


        // These controls are found by their ExoPlayer control ids, with the play and pause icons
        // kept so controlClick can switch their visibility.
        progressBar = findViewById(R.id.exo_progress);
        prevButton = findViewById(R.id.exo_skipprev);
        playIcon = findViewById(R.id.exo_play);
        pauseIcon = findViewById(R.id.exo_pause);
        nextButton = findViewById(R.id.exo_skipnext);
        albumImage = findViewById(R.id.image);
        videoView.setControllerHideOnTouch(true);

        progressDialog = new ProgressDialog(PlayerActivity.this);
        progressDialog.setMessage("Video Loading.....");
        progressDialog.setCancelable(false);

        // Must be read before the branches below, which test it together with AppConfig.isPaused.
        fromNotification = getIntent().getBooleanExtra("fromnoti", false);

        // Created before any play method runs, since both hand their player to this instance.
        musicService = new MusicService();
        Log.e("TAG", "Is from noti.... "+fromNotification);
        Log.e("TAG", "Is Playing.... "+AppConfig.isPaused);
        Log.e("TAG", "Is name.... "+getIntent().getStringExtra("imagename"));
        // Resume from the notification: AppConfig already holds the session, so no extras are read
        // and the saved item is reattached.
        if (AppConfig.isPaused && fromNotification)
        {
                imageName = AppConfig.currentUrl;
                playVideoItem();
        }

        // Paused but opened from a list: the saved server name is compared, ignoring case, with
        // the entry of "namearray" at "position" (default 0).
        if (AppConfig.isPaused && !fromNotification)
        {
            Log.e("TAG", "condition 1 value 1+"+AppConfig.servers[AppConfig.currentIndex]);
            Log.e("TAG", "condition 1 value 2+"+getIntent().getStringArrayExtra("namearray")[getIntent().
            getIntExtra("position", 0)]);
            Log.e("TAG", "condition 1+"+AppConfig.servers[AppConfig.currentIndex]
                    .equalsIgnoreCase(getIntent().getStringArrayExtra("namearray")[getIntent().
                            getIntExtra("position", 0)]));
            // Same item as the paused one, so the saved session is resumed rather than rebuilt.
            if (AppConfig.servers[AppConfig.currentIndex]
                    .equalsIgnoreCase(getIntent().getStringArrayExtra("namearray")[getIntent().
                            getIntExtra("position", 0)])) {
                imageName = getIntent().getStringExtra("imagename");
                playVideoItem();
            }
            else if (!AppConfig.servers[AppConfig.currentIndex]
                            .equalsIgnoreCase(getIntent().getStringArrayExtra("namearray")[getIntent().
                                    getIntExtra("position", 0)])) {

                // A "downname" extra marks the item as stored; in both branches the extras are
                // copied into AppConfig before playCurrentItem, which reads them.
                if (getIntent().getStringExtra("downname") != null) {

                    isDownloaded = true;
                    downloadName = getIntent().getStringExtra("downname");
                    downloadPath = getIntent().getStringExtra("downpath");
                    AppConfig.currentIndex = getIntent().getIntExtra("position", 0);
                    AppConfig.currentPath = getIntent().getStringExtra("server");
                    AppConfig.currentName = getIntent().getStringExtra("direct");
                    AppConfig.servers = getIntent().getStringArrayExtra("namearray");
                    AppConfig.queue = getIntent().getStringArrayExtra("titlearray");
                } else {

                    isDownloaded = false;
                    path = getIntent().getStringExtra("path");
                    AppConfig.currentPath = getIntent().getStringExtra("server");
                    AppConfig.currentName = getIntent().getStringExtra("direct");
                    AppConfig.servers = getIntent().getStringArrayExtra("namearray");
                    AppConfig.queue = getIntent().getStringArrayExtra("titlearray");
                    AppConfig.currentIndex = getIntent().getIntExtra("position", 0);
                }
                // The old session is paused and released before the new item replaces it.
                musicService.pausePlayer();
                musicService.releasePlayer();
                playCurrentItem();
            }
        }

        // Nothing is paused, so a fresh session starts from the intent's extras with no release
        // first.
        if (!AppConfig.isPaused) {

            if (getIntent().getStringExtra("downname") != null) {

                isDownloaded = true;
                downloadName = getIntent().getStringExtra("downname");
                downloadPath = getIntent().getStringExtra("downpath");
                AppConfig.currentIndex = getIntent().getIntExtra("position", 0);
                AppConfig.currentPath = getIntent().getStringExtra("server");
                AppConfig.currentName = getIntent().getStringExtra("direct");
                AppConfig.servers = getIntent().getStringArrayExtra("namearray");
                AppConfig.queue = getIntent().getStringArrayExtra("titlearray");
            } else {

                isDownloaded = false;
                path = getIntent().getStringExtra("path");
                AppConfig.currentPath = getIntent().getStringExtra("server");
                AppConfig.currentName = getIntent().getStringExtra("direct");
                AppConfig.servers = getIntent().getStringArrayExtra("namearray");
                AppConfig.queue = getIntent().getStringArrayExtra("titlearray");
                AppConfig.currentIndex = getIntent().getIntExtra("position", 0);
            }
            playCurrentItem();
        }


        Log.e("TAG", "INTENT CONTENT============= position.... " + AppConfig.currentIndex + " server " +
                AppConfig.currentPath + " directory " + AppConfig.currentName);

        //Phone State Listener.............
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing pauses only while AppConfig.isPaused is set; off-hook always pauses, and
                // idle restarts only while AppConfig.isPlaying is set.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (AppConfig.isPaused) {
                        musicService.pausePlayer();
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call: Play music, while a session is loaded
                    if (AppConfig.isPlaying) {
                        musicService.startPlayer();
                    }

                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    musicService.pausePlayer();
                }
                // Passed on to the base class after the state has been handled.
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        //Register the listener with the telephony manager
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null where no telephony service exists; then no call
        // handling is registered.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.e("ACTIVITY", "On Destroy is called player");
        // LISTEN_NONE detaches the listener registered in onCreate, so no call events reach
        // musicService after this activity is gone.
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Index −1 is the reset value set just below; the player is released only while an item is
        // selected.
        if (AppConfig.currentIndex >= 0) {
            musicService.releasePlayer();
        }
        // Clearing the shared state, isPaused included, makes the next onCreate take the
        // fresh-start branch.
        AppConfig.servers= null;
        AppConfig.currentIndex = -1;
        AppConfig.currentUrl = null;
        AppConfig.queue = null;
        AppConfig.isPlaying = false;
        AppConfig.isPaused = false;
        AppConfig.isDownloading = false;
    }

    @Override
    public void onDetachedFromWindow()
    {
        Log.e("ACTIVITY", "On dETACHED is called player");
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        if (item.getItemId() == R.id.action_share) {
            i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            // Shares the app name followed by a store link built from this package name.
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " \nhttp://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(i, "Share link using"));
        } else if (item.getItemId() == R.id.action_more) {
            i = new Intent(Intent.ACTION_VIEW);
            // Opens the URI held in the moreapp string resource with any app that can view it.
            i.setData(Uri.parse(getResources().getString(R.string.moreapp)));
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onPause() {
        Log.e("ACTIVITY", "On PAUSE is called player");
        super.onPause();
    }

    @Override
    protected void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        Log.e("TAG","Resume check const.... "+ AppConfig.currentUrl+".. "+
                AppConfig.currentPath+" ......... "+AppConfig.currentName+" ......... "
                        +AppConfig.servers.length+" ......... "+AppConfig.queue.length+" ......... "
                +AppConfig.currentIndex+
                ".......... constat same playing"+
                AppConfig.isDownloading);
        Log.e("TAG","Resume check const in condition.... "+ AppConfig.isPaused);
        // While a download is flagged, resuming leaves playback alone; otherwise a new player is
        // built for the current index.
        if (!AppConfig.isDownloading) {

                Log.e("TAG","Resume check const in condition.... "+ AppConfig.currentUrl+" ......... "+
                        AppConfig.currentPath+" ......... "+AppConfig.currentName+" ......... "
                        +AppConfig.servers.length+" ......... "+AppConfig.queue.length+" ......... "
                        +AppConfig.currentIndex);


            imageName = AppConfig.currentUrl;
            // A paused session is released before the rebuild, so the old player is not left
            // attached.
            if (AppConfig.isPaused) {
                musicService.pausePlayer();

                musicService.releasePlayer();
            }
            playCurrentItem();
        }
        Log.e("TAG", "resume Called ");
        // The base call runs last, after the window flags and the new player are in place.
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("ACTIVITY", "On STOP is called player");

        // Only logs; no playback is stopped or released here.
        if(isFinishing()) {
            Log.e("ACTIVITY", "On IS FINISHING TRUE STOP is called player");
            Log.e("ACTIVITY", "On stop is called position value " + AppConfig.currentIndex);
            if (AppConfig.currentIndex >= 0) {
                Log.e("ACTIVITY", "On stop is called music condition true ");
            }
            Log.e("TAG", "On stop is called music condition false ");
        }
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint()
    {
        Log.e("ACTIVITY", "On USER LEAVE HINT is called player");

        // Only logs; playback is left to onDestroy.
        if(isDestroyed()) {
            Log.e("ACTIVITY", "On USER LEAVE HINT IN DESTROY is called player");

            Log.e("TAG", "On Destroy is called position value " + AppConfig.currentIndex);
            if (AppConfig.currentIndex >= 0) {
                Log.e("TAG", "On Destroy is called music condition true ");
            }
        }
        super.onUserLeaveHint();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Reapplied whenever focus changes, since dialogs or system bars can clear the immersive
        // flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onWindowFocusChanged(hasFocus);
    }
}
