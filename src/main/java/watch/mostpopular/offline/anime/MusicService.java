/*
 * Plays one track through an ExoPlayer and mirrors its state into a media session. The player,
 * session, state builder, chosen URI and saved position are static, so every instance drives the
 * same player, including ones made with new MusicService() elsewhere. setupPlayer must run first:
 * it builds the session, picks a downloaded file path or an https URL, and prepares the player.
 * attachPlayer later binds a new player to that session and URI at the position saved by
 * pausePlayer or startPlayer. releasePlayer tears both down, and onPlayerStateChanged keeps the
 * session state and PlayerActivity's progress dialog in step with playback.
 */
package watch.mostpopular.offline.anime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import watch.mostpopular.offline.anime.database.DownloadDatabase;
import watch.mostpopular.offline.anime.helper.AppConfig;

/**
 * Activity that plays the current media with a media session.
 */
public class MusicService extends AppCompatActivity implements Player.EventListener, TimeBar.OnScrubListener {

    /**
     * Static so that MediaReceiver, which has no instance, can route button intents to it; null
     * until setupPlayer runs and again after releasePlayer.
     */
    public static MediaSessionCompat mediaSession;
    /**
     * Kept between calls so that attachPlayer and onPlayerStateChanged reuse the actions set in
     * setupPlayer and only change the state.
     */
    public static PlaybackStateCompat.Builder playbackStateBuilder;
    public static int notificationId=333;
    Context context;
    /**
     * Together with savedPosition, written by pausePlayer and startPlayer and read back by
     * setupPlayer and attachPlayer to seek to that window and position.
     */
    static int savedWindowIndex;
    /**
     * Written only by pausePlayer, from the player's duration at the moment of pausing.
     */
    public static long savedDuration;
    static long savedPosition;
    public static SimpleExoPlayer player;
    /**
     * Resolved by setupPlayer and reused unchanged by attachPlayer, so attaching needs a prior
     * setupPlayer.
     */
    static Uri mediaUri;
    ProgressDialogFragment progressDialogFragment;
    DownloadDatabase database;

    /**
     * Required constructor
     */

    public MusicService() {

    }



    /**
     * Receiver that passes media button intents to the media session
     */

    public static class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the intent to the static session, which setupPlayer must already have created.
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }
    }

    /**
     * Subclass of MediaSessionCompact.Callback class to play, pause and rewind song
     */

    private class SessionCallback extends MediaSessionCompat.Callback {
        /**
         * Throughout this class AppConfig.isPaused is set true when playback is started and false
         * when it is paused; the other classes read the flag the same way.
         */
        @Override
        public void onPlay() {
            AppConfig.isPaused = true;
            Log.e("STATE", "IN SESSION PLAYING");
            player.setPlayWhenReady(true);
        }

        @Override
        public void onPause() {
            Log.e("STATE", "IN SESSION PAUSE");
            AppConfig.isPaused = false;
            player.setPlayWhenReady(false);
        }

        /**
         * Only rewinds to the start of the current window; the player is not stopped or released.
         */
        @Override
        public void onStop() {
            player.seekTo(0);
        }

    }

    /**
     * Method to set audio source and media session to play media
     */

    public void setupPlayer(Context context, SimpleExoPlayer exoPlayer) {

        this.context = context;
        player = exoPlayer;
        // The session of the item played before is released before it is replaced.
        if (mediaSession != null) {
            mediaSession.release();
        }
        mediaSession = new MediaSessionCompat(context, this.getClass().getSimpleName());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(null);
        // Only these actions are advertised to media controllers (and so handled as media
        // buttons); skip-next is not.
        playbackStateBuilder = new PlaybackStateCompat.Builder().setActions(
                PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE);
        // The first published state carries only the actions; onPlayerStateChanged fills in the
        // playing or paused state later.
        mediaSession.setPlaybackState(playbackStateBuilder.build());
        mediaSession.setCallback(new SessionCallback());
        mediaSession.setActive(true);
        MediaSource mediaSource;
        // Marks playback as active before the source exists, so readers of AppConfig see it as
        // playing while the URI is still being resolved.
        AppConfig.isPaused = true;
        AppConfig.isPlaying = true;

        // Playback stays off until the new source has been prepared below.
        player.setPlayWhenReady(false);

        // Prepare the player with the source.

        player.seekTo(savedWindowIndex,savedPosition);
        // The download database is opened only for the lookups below and is closed again before
        // the source is built.
        database=new DownloadDatabase(context);
        database.open();


        if(AppConfig.servers.length>1)
        {
            Log.e("PATH","arraylength > 1"+AppConfig.servers.length);
            // An empty table skips the record check and goes straight to the network URL.
            if(database.hasRecords())
            {
                Log.e("PATH","music service arguents passes in valid record and get path... name"+AppConfig.servers[AppConfig.currentIndex]+"..dir.."+AppConfig.currentName  );
                Log.e("PATH","music service is exist in database?? "+database.isValidRecord(AppConfig.servers[AppConfig.currentIndex],AppConfig.currentName));
                if(database.isValidRecord(AppConfig.servers[AppConfig.currentIndex],AppConfig.currentName))
                {
                    Log.e("PATH","music service get path... name "+database.getPath(AppConfig.servers[AppConfig.currentIndex],AppConfig.currentName));
                    mediaUri = Uri.parse(database.getPath(AppConfig.servers[AppConfig.currentIndex],AppConfig.currentName));
                    Log.e("PATH"," downloaded music service uri of file path"+mediaUri);
                }
                else
                {
                    mediaUri = Uri.parse("https://" + AppConfig.currentPath + "/" + AppConfig.currentName + "/" + AppConfig.servers[AppConfig.currentIndex]);
                    Log.e("PATH"," music service uri of file path"+mediaUri);
                }

            }
            else
            {
                mediaUri = Uri.parse("https://" + AppConfig.currentPath + "/" + AppConfig.currentName + "/" + AppConfig.servers[AppConfig.currentIndex]);
                Log.e("PATH"," music service uri of file path"+mediaUri);
            }
        }
        else
        {
            // Same choice as the branch above, but currentUrl is the key and currentIndex is not
            // read.
            Log.e("PATH","arraylength > 0"+AppConfig.servers.length);
            if(database.hasRecords())
            {
                Log.e("PATH","music service arguents passes in valid record and get path... name"+AppConfig.currentUrl+"..dir.."+AppConfig.currentName  );
                Log.e("PATH","music service is exist in database?? "+database.isValidRecord(AppConfig.currentUrl,AppConfig.currentName));
                if(database.isValidRecord(AppConfig.currentUrl,AppConfig.currentName))
                {
                    Log.e("PATH","music service get path... name "+database.getPath(AppConfig.currentUrl,AppConfig.currentName));
                    mediaUri = Uri.parse(database.getPath(AppConfig.currentUrl,AppConfig.currentName));
                    Log.e("PATH"," downloaded music service uri of file path"+mediaUri);
                }
                else
                {
                    mediaUri = Uri.parse("https://" + AppConfig.currentPath + "/" + AppConfig.currentName + "/" + AppConfig.currentUrl);
                    Log.e("PATH"," music service uri of file path"+mediaUri);
                }

            }
            else
            {
                mediaUri = Uri.parse("https://" + AppConfig.currentPath + "/" + AppConfig.currentName + "/" + AppConfig.currentUrl);
                Log.e("PATH"," music service uri of file path"+mediaUri);
            }
        }
        database.close();
        Log.e("PATH"," music service uri of file path"+mediaUri);
        // The same builder handles both the local path and the https URL held in mediaUri.
        mediaSource = buildMediaSource(mediaUri);

        // With resetPosition true the player starts the new source at its default position;
        // attachPlayer passes false so that its seek to the saved position holds.
        player.prepare(mediaSource,true,false);
        player.setPlayWhenReady(true);
        // Registers this instance for the state changes that drive onPlayerStateChanged.
        player.addListener(this);
    }

    /**
     * Method to attach player and resume media
     */

    public void attachPlayer(Context context, SimpleExoPlayer exoPlayer,DefaultTimeBar timeBar) {
        player = exoPlayer;
        this.context=context;
        // Reuses the session left by setupPlayer, so this throws if setupPlayer has not run or
        // releasePlayer has cleared it; only the callback and the active flag are renewed.
        mediaSession.setCallback(new SessionCallback());
        mediaSession.setActive(true);
        AppConfig.isPaused = true;
        player.seekTo(savedWindowIndex, savedPosition);
        // Shows the saved position on the bar straight away, before the player has prepared and
        // can report it.
        timeBar.setPosition(savedPosition);
        // resetPosition false keeps the seek to savedWindowIndex and savedPosition. mediaUri is
        // whatever the last setupPlayer resolved.
        player.prepare(buildMediaSource(mediaUri),false,false);
        player.setPlayWhenReady(true);
        player.addListener(this);
        mediaSession.setPlaybackState(playbackStateBuilder.build());
    }

    /**
     * Method to change playback state of song
     */

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


        // The ready-and-playing case is tested first, so the last branch catches only a ready
        // player that is not set to play. Idle and ended leave the builder unchanged, but its last
        // state is still published again below.
        if (player.STATE_READY == playbackState && playWhenReady) {
            playbackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1f);

                // PlayerActivity.progressDialog is shown while buffering and dismissed once
                // playback runs; it must exist before the player reports any state.
                if(PlayerActivity.progressDialog.isShowing())
                {
                  PlayerActivity.progressDialog.dismiss();
                }

        AppConfig.isPaused = true;
            Log.e("STATE", "IN STATE PLAYING");
            Log.d("onPlayerStateChanged:", "PLAYING");
        } else if (player.STATE_BUFFERING == playbackState) {
            PlayerActivity.progressDialog.show();
        } else if (player.STATE_READY == playbackState) {
            Log.e("STATE", "IN STATE PAUSE");
            playbackStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, player.getCurrentPosition(), 1f);
            AppConfig.isPaused = false;
            Log.d("onPlayerStateChanged:", "PAUSED");
        }
        mediaSession.setPlaybackState(playbackStateBuilder.build());
    }
      @Override
    public void onScrubStart(TimeBar timeBar, long position) {

    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
      // Only moves the bar's marker while dragging; no seek is sent to the player here.
      timeBar.setPosition(position);
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {

    }
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Method to build media source
     */

    private MediaSource buildMediaSource(Uri uri) {

        // DefaultDataSourceFactory reads both the local paths stored in the database and the https
        // URLs built in setupPlayer, with "ua" as the user agent. context must already be set by
        // setupPlayer, attachPlayer or onCreate.
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "ua"),
                new DefaultExtractorsFactory()).createMediaSource(uri);
    }


    /**
     * Method to pause player
     */
    public void pausePlayer()
    {
        Log.e("STATE","IN METHOD PAUSE PLAYER");
        AppConfig.isPaused=false;
        player.setPlayWhenReady(false);
        // Saves the duration, position and window so that a later attachPlayer or setupPlayer
        // resumes where playback stopped.
        savedDuration=player.getDuration();
        savedPosition = player.getCurrentPosition();
        savedWindowIndex=player.getCurrentWindowIndex();
    }

    /**
     * Method to resume player
     */

    public void startPlayer()
    {
        Log.e("STATE","IN METHOD START PLAYER");
        AppConfig.isPaused=true;
        player.setPlayWhenReady(true);
        // Records the position at the moment of resuming, replacing the values pausePlayer saved.
        savedPosition = player.getCurrentPosition();
        savedWindowIndex=player.getCurrentWindowIndex();
    }

    /**
     * Method to release player
     */

    public void releasePlayer()
    {
        // The null checks make repeated calls harmless. After this, pause and start need a new
        // setupPlayer first, which also makes a new media session.
        if(player!=null)
        {
            player.stop();
            player.release();
            player=null;
            Log.e("ACTIVITY","befor canceling");
        }
        if(mediaSession!=null)
        {
            mediaSession.release();
            mediaSession=null;
        }
    }


    /**
     * Lifecycle method of music service  which attached window
     */

    @Override
    public void onAttachedToWindow() {

        Log.e("ACTIVITY","on attached in music service");
        super.onAttachedToWindow();
    }


    /**
     * Lifecycle method of music service  which paused
     */

    @Override
    protected void onPause() {

        // These lifecycle overrides only log. Nothing in them pauses or releases the static
        // player, so it keeps its state when this screen pauses or stops.
        Log.e("ACTIVITY","on pause in music service");
        super.onPause();
    }

    /**
     * Lifecycle method of music service  which stop
     */

    @Override
    protected void onStop() {

        Log.e("ACTIVITY","on stop in music service");
        super.onStop();
    }

    /**
     * Lifecycle method of music service  which leaved user
     */

    @Override
    protected void onUserLeaveHint() {

        Log.e("ACTIVITY","on userleave in music service");
        super.onUserLeaveHint();
    }

    /**
     * Lifecycle method of music service create create view
     */

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        Log.d("ACTIVITY","create view of musicService");
        return super.onCreateView(name, context, attrs);
    }
    /**
     * Lifecycle method of music service create
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicservice);
        context=this;
        progressDialogFragment= new ProgressDialogFragment();
        // Any extras on the launching intent act as a request to quit. The same AppConfig reset as
        // ClearDataListener runs here, without clearing the preferences, and then every activity
        // of the task is closed. Without extras the screen only shows its layout.
        if (getIntent().getExtras() != null) {
            Log.e("NOTI","Cancel called");
            // A negative index means no track was set up, so there is no player to release.
            if(AppConfig.currentIndex>=0)
            {
                releasePlayer();
            }
            AppConfig.servers=null;
            AppConfig.currentName=null;
            AppConfig.currentPath=null;
            AppConfig.currentIndex=-1;
            AppConfig.currentUrl=null;
            AppConfig.queue=null;
            AppConfig.isPlaying=false;
            AppConfig.isPaused=false;
            AppConfig.isDownloading=false;
            finishAffinity();
        }
    }
    /**
     * Lifecycle method of music service  which Detached windows
     */

    @Override
    public void onDetachedFromWindow() {
        Log.d("ACTIVITY","Detached of musicService");
        super.onDetachedFromWindow();
    }

    /**
     * Lifecycle method of music service  which destroy
     */

    @Override
    protected void onDestroy() {
        // Destroying this activity does not release the player; only releasePlayer does that.
        Log.d("ACTIVITY","Destroy of musicService");

        super.onDestroy();
    }

}
