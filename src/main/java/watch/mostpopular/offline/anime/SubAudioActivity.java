/*
 * Fetches the file list for AppConfig.currentTitle and filters it to one video per base name among
 * three formats. The result is shown in a two-column grid of rows, each with a thumbnail, a
 * duration and a download or delete button. A row click copies every listed name and title into
 * AppConfig and starts PlayerActivity, either with a local path from DownloadDatabase or with a
 * remote URL. Every third click first shows an interstitial ad. Downloads run in DownloadTask,
 * which copies the URL into an external folder and then stores a record, and deleteSongFile
 * removes both. The row buttons hand the chosen file to these steps through static fields
 * (fileName, songName, songDuration), so each button must set them before startDownload or
 * confirmDelete runs.
 */
package watch.mostpopular.offline.anime;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import watch.mostpopular.offline.anime.network.ServiceFactory;
import watch.mostpopular.offline.anime.database.DownloadDatabase;
import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.NetworkUtil;
import watch.mostpopular.offline.anime.helper.PrefsStore;
import watch.mostpopular.offline.anime.model.AudioFile;
import watch.mostpopular.offline.anime.model.ItemDetails;
import watch.mostpopular.offline.anime.model.Metadata;

public class SubAudioActivity extends AppCompatActivity {

    /**
     * Set by a row's delete or download button; onDownloadFinished stores it as the record's
     * subtitle.
     */
    static String songName;
    /**
     * The clicked file's length string, stored by onDownloadFinished in the record's file-name
     * slot.
     */
    static String songDuration;
    /**
     * Apostrophe-free name of the last file whose button was pressed; DownloadTask writes to it,
     * onDownloadFinished stores it as the title, and the delete confirmation passes it to
     * deleteSongFile.
     */
    static String fileName;
    /**
     * Shown while the metadata request is in flight and dismissed by both the success and the
     * failure callback.
     */
    ProgressDialog loadingDialog;

    //Ads
    public static int clickCount = 1;
    /**
     * Every file the last successful response listed, before filtering; replaced with a new list
     * on each such response.
     */
    ArrayList<AudioFile> songs;
    ArrayList<Metadata> metadataList;

    SharedPreferences sharedPrefs;
    PrefsStore prefStore;

    /**
     * Static; its title, date and creator are copied into PrefsStore after each successful
     * response.
     */
    public static Metadata metadata;

    /**
     * Wraps selectedSongs itself, so changes made to that list become visible after
     * notifyDataSetChanged.
     */
    SongAdapter adapter;

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_clear)
    ImageButton btClear;
    @BindView(R.id.btnsearch)
    ImageButton btnsearch;
    @BindView(R.id.searchBar)
    CardView searchBar;
    @BindView(R.id.imgfav)
    ImageButton imgfav;

    @BindView(R.id.rec_subaudiolist)
    RecyclerView recSubaudiolist;

    /**
     * Rebuilt from the adapter's whole list on each row click and handed to PlayerActivity and to
     * AppConfig.servers / AppConfig.queue.
     */
    String[] nameArray;
    String[] titleArray;

    /**
     * Sent to PlayerActivity as the "playing" extra, and only when a downloaded file is opened.
     */
    boolean isPlaying;

    @BindView(R.id.down_lay)
    RelativeLayout downlay;

    //for downloading

    public static String downloadUrl;

    /**
     * File URI of the download in progress; set by DownloadTask before any bytes are copied, read
     * by onDownloadFinished.
     */
    public static Uri downloadedUri;

    /**
     * Created by onCreateDialog(0); DownloadTask moves its bar through updateProgress.
     */
    ProgressDialog downloadDialog;

    /**
     * Reassigned to a newly opened instance by bindSong, by the favourites button and by
     * onDownloadFinished, so other code uses whichever was assigned last.
     */
    DownloadDatabase database;
    /**
     * Built and inserted by onDownloadFinished for each finished download.
     */
    AudioItem downloadRecord;

    // files shown in the list
    ArrayList<AudioFile> selectedSongs = new ArrayList<>();

    /**
     * Working counters of the filter in loadMetadata, reset for every candidate file.
     */
    public static int matchCount, addedCount;

    @BindView(R.id.adView)
    AdView adView;

    private InterstitialAd interstitialAd;
    /**
     * Shown while the interstitial loads, and dismissed when the ad opens or fails to load.
     */
    ProgressDialogFragment adProgressDialog;

    /**
     * Returns at most one permission, the first missing one in the order write, read, wallpaper. A
     * permission not granted counts as missing, and an empty list means all three passed.
     */
    private List<String> getPermissionsNeeded() {
        List<String> neededPermissions = new ArrayList<>();
        int permissionCheckRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckWallpaper = ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER);
        if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (permissionCheckWallpaper != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.SET_WALLPAPER);
        }
        return neededPermissions;
    }

    /**
     * Returns true only when nothing is missing. Otherwise it asks for the one missing permission
     * with request code 123 and returns false, so the caller's action does not run on this press.
     */
    private boolean hasStoragePermission() {
        List<String> permissionsNeeded = getPermissionsNeeded();
        if (permissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 123);
        return false;
    }

    /**
     * The request is asynchronous: this method returns at once, and selectedSongs is filled later
     * on the main thread by the Retrofit callback.
     */
    private void loadMetadata(String title) {
        // The raw list is cleared up front, but selectedSongs, which the grid shows, changes only
        // on a successful response.
        if (songs != null) {
            songs.clear();
            loadingDialog.show();
        }

        loadingDialog.show();

        Log.d("OkHttp", "Call API Ads DATA........." + title);
        // The endpoint is the title appended to "metadata/", so a title "abc" requests
        // "metadata/abc".
        Call<ItemDetails> call = ServiceFactory.create()
                .getItemDetails("metadata/" + title);
        call.enqueue(new Callback<ItemDetails>() {
            @Override
            public void onResponse(Call<ItemDetails> call, Response<ItemDetails> response) {
                // Dismissed before the body is checked, so the dialog closes on either outcome.
                loadingDialog.dismiss();
                Log.e("OkHttp", "Response.....get created" + response.toString());
                // Everything below runs only when response.body() is non-null. Otherwise only a toast
                // is shown, and the displayed list is left as it was.
                if (response.body() != null) {

                    // These two globals are the host and directory that the thumbnail, stream and
                    // download URLs are built from later.
                    AppConfig.currentPath = response.body().getMirrorHost();
                    AppConfig.currentName = response.body().getDir();

                    songs = new ArrayList<>();
                    metadataList = new ArrayList<>();

                    if (songs.size() > 0) {
                        songs.clear();
                    }

                    songs.addAll(response.body().getFiles());
                    metadata = response.body().getMetadata();

                    // The same values are also saved under the keys server, direct, title, date
                    // and creator.
                    prefStore = new PrefsStore(SubAudioActivity.this);
                    prefStore.putString("server", AppConfig.currentPath);
                    prefStore.putString("direct", AppConfig.currentName);
                    prefStore.putString("title", metadata.getTitle());
                    prefStore.putString("date", metadata.getDate());
                    prefStore.putString("creator", metadata.getCreator());

                    Log.d("OkHttp", "Data successful..." + response.body().getCreated());

                    // Cleared in place rather than replaced, because the adapter holds this exact
                    // list object.
                    if (selectedSongs.size() > 0) {
                        selectedSongs.clear();
                    }

                    // An empty response adds nothing. A single file is added whatever its format.
                    // With two or more files, only the three formats below are considered, and
                    // files of any other format are dropped.
                    if (songs.size() > 0) {
                        if (songs.size() > 1) {
                            Log.d("OkHttp", "format of sound index 1" + songs.get(1).getFormat());
                            // keep one file per video: skip files whose name contains the base name of one already added
                            for (int i = 0; i < songs.size(); i++) {

                                // addedCount is reread from the list, so it counts files accepted
                                // in any of the three format branches.
                                matchCount = 0;
                                addedCount = selectedSongs.size();

                                // Formats match case-insensitively but whole, so "MPEG4" and
                                // "512Kb MPEG4" go to different branches.
                                if (songs.get(i).getFormat().equalsIgnoreCase("h.264")) {

                                    // The first accepted file needs no comparison.
                                    if (addedCount <= 0) {
                                        selectedSongs.add(songs.get(i));
                                        addedCount++;

                                        Log.e("SUB", "Data Added" + songs.get(i).getName() + " Size " + addedCount);

                                    } else {
                                        Log.e("SUB", "Size" + addedCount);

                                        // Each accepted file is compared once, so matchCount is
                                        // the number of accepted files whose base name the
                                        // candidate contains.
                                        for (int j = 0; j < addedCount; j++) {
                                            Log.e("SUB", "Data Checked " +
                                                    "" +
                                                    "Files" + songs.get(i).getName() + " Songs " + selectedSongs.get(j).getOriginal());

                                            if (selectedSongs.get(j).getOriginal() != null) {
                                                // The base name is the text before the last dot, so
                                                // "clip01.mp4" gives "clip01". A candidate is skipped
                                                // when any chosen file's base occurs anywhere in its
                                                // name, so "clip01_512kb.mp4" is skipped after
                                                // "clip01.mp4".
                                                if (songs.get(i).getName().contains(selectedSongs.get(j).getOriginal().substring(0, selectedSongs.get(j).getOriginal().lastIndexOf(".")))) {
                                                    matchCount++;
                                                }
                                            } else {
                                                // With no original name, the accepted file's own
                                                // name supplies the base: after "clip01.mp4", a
                                                // candidate "clip02.mp4" does not contain "clip01",
                                                // so it is added and addedCount becomes 2.
                                                if (songs.get(i).getName().contains(selectedSongs.get(j).getName().substring(0, selectedSongs.get(j).getName().lastIndexOf(".")))) {
                                                    matchCount++;
                                                }
                                            }
                                        }

                                        // Any match at all skips the candidate.
                                        if (matchCount > 0) {

                                            // already listed, skip it
                                        } else {
                                            selectedSongs.add(songs.get(i));
                                            addedCount++;

                                            Log.e("SUB", "Data Added" + songs.get(i).getName() + " add " + matchCount + " size" + addedCount);

                                        }

                                    }
                                } else if (songs.get(i).getFormat().equalsIgnoreCase("MPEG4")) {
                                    // Same rule as the h.264 branch, and the comparison covers
                                    // files accepted by every branch. An MPEG4 file whose base
                                    // matches an h.264 file listed earlier is therefore skipped,
                                    // so the order of the response decides which format wins.
                                    if (addedCount <= 0) {
                                        selectedSongs.add(songs.get(i));
                                        addedCount++;

                                        Log.e("SUB", "Data Added" + songs.get(i).getName() + " size " + addedCount);

                                    } else {
                                        Log.e("SUB", "Size" + addedCount);

                                        for (int j = 0; j < addedCount; j++) {
                                            Log.e("SUB", "Data Checked " +
                                                    "" +
                                                    "Files" + songs.get(i).getName() + " Songs " + selectedSongs.get(j).getOriginal());

                                            if (selectedSongs.get(j).getOriginal() != null) {
                                                if (songs.get(i).getName().contains(selectedSongs.get(j).getOriginal().substring(0, selectedSongs.get(j).getOriginal().lastIndexOf(".")))) {
                                                    matchCount++;
                                                }
                                            } else {
                                                if (songs.get(i).getName().contains(selectedSongs.get(j).getName().substring(0, selectedSongs.get(j).getName().lastIndexOf(".")))) {
                                                    matchCount++;
                                                }
                                            }
                                        }

                                        if (matchCount > 0) {

                                            // already listed, skip it
                                        } else {
                                            selectedSongs.add(songs.get(i));
                                            addedCount++;

                                            Log.e("SUB", "Data Added" + songs.get(i).getName() + " add " + matchCount + " size" + addedCount);

                                        }

                                    }

                                } else if (songs.get(i).getFormat().equalsIgnoreCase("512Kb MPEG4")) {
                                    // Third accepted format, handled exactly as the two branches
                                    // above.
                                    if (addedCount <= 0) {
                                        selectedSongs.add(songs.get(i));
                                        addedCount++;

                                        Log.e("SUB", "Data Added" + songs.get(i).getName() + " size " + addedCount);

                                    } else {
                                        Log.e("SUB", "Size" + addedCount);

                                        for (int j = 0; j < addedCount; j++) {
                                            Log.e("SUB", "Data Checked " +
                                                    "" +
                                                    "Files" + songs.get(i).getName() + " Songs " + selectedSongs.get(j).getOriginal());

                                            if (selectedSongs.get(j).getOriginal() != null) {
                                                if (songs.get(i).getName().contains(selectedSongs.get(j).getOriginal().substring(0, selectedSongs.get(j).getOriginal().lastIndexOf(".")))) {
                                                    matchCount++;
                                                }
                                            } else {
                                                if (songs.get(i).getName().contains(selectedSongs.get(j).getName().substring(0, selectedSongs.get(j).getName().lastIndexOf(".")))) {
                                                    matchCount++;
                                                }
                                            }
                                        }

                                        if (matchCount > 0) {

                                            // already listed, skip it
                                        } else {
                                            selectedSongs.add(songs.get(i));
                                            addedCount++;

                                            Log.e("SUB", "Data Added" + songs.get(i).getName() + " add " + matchCount + " size" + addedCount);

                                        }

                                    }

                                }
                            }

                        } else {
                            // The only file is shown even if its format is none of the three.
                            selectedSongs.add(songs.get(0));
                        }
                    }

                    // A refresh is requested only when at least one file was selected.
                    if (selectedSongs.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }

                    Toast.makeText(SubAudioActivity.this, "Enjoy App", Toast.LENGTH_LONG).show();

                } else {
                    // error case
                    Toast.makeText(SubAudioActivity.this, "network problem", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ItemDetails> call, Throwable t) {
                // On a transport failure the grid keeps its previous contents and the error text
                // is shown.
                loadingDialog.dismiss();
                // Log error here since request failed
                Log.d("TAG", " SERVER DOWN " + t.toString());
                Toast.makeText(SubAudioActivity.this, " SERVER DOWN " + t.toString(), Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Without a network connection no request is made and the grid stays as it is.
     */
    private void loadSongs() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadMetadata(AppConfig.currentTitle);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connect), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The dialog is asynchronous: this returns at once, and deletion happens only if "Yes" is
     * pressed later, using whatever fileName holds at that moment.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete this song???");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        deleteSongFile(fileName, AppConfig.currentName);

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * path is the stored file name and direct the directory; the pair identifies the record
     * removed at the end.
     */
    public void deleteSongFile(String path, String direct) {
        Uri.parse(database.getPath(path, direct));
        File fileToDelete = null;
        // This is the same folder that DownloadTask writes into; it is created if missing, so the
        // path checks below have a real base.
        File folder = new File(Environment.getExternalStorageDirectory()
                .toString(), "Kpop Music Videos");
        if (!folder.exists()) {
            folder.mkdirs();

        }

        // The file is path in the folder DownloadTask writes to. Nothing is deleted unless that
        // name resolves inside the folder.
        fileToDelete = new File(folder, path);
        // A name that resolves outside the folder ends the call with neither file nor record
        // touched and no refresh.
        if (!isInsideFolder(folder, fileToDelete)) {
            return;
        }
        // Three attempts in turn: the plain path, its canonical form, then Context.deleteFile with
        // the bare name, which works on the app's private files directory.
        fileToDelete.delete();
        if (fileToDelete.exists()) {
            try {
                fileToDelete.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fileToDelete.exists()) {
                getApplicationContext().deleteFile(fileToDelete.getName());
            }
        }
        // The record goes only once the file is really gone, so a failed delete still shows the
        // delete button.
        if (!fileToDelete.exists()) {
            database.deleteRecord(path, direct);
        }
        // Rebinding rows makes each one check the database again and swap its download and delete
        // buttons.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_audio);

        ButterKnife.bind(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("please Wait.....");
        loadingDialog.setCancelable(false);
        // Prepare an interstitial ad which will be shown every 3 clicks
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource; the ad is loaded only when a row click
        // calls for it.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interad));
        adProgressDialog = new ProgressDialogFragment();

        sharedPrefs = getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE);
        prefStore = new PrefsStore(SubAudioActivity.this);

        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recSubaudiolist.setLayoutManager(layoutManager);
        recSubaudiolist.setHasFixedSize(true);

        Log.d("TAG", "Songs list size" + selectedSongs.size());
        // The adapter starts with the still-empty selectedSongs and shows rows once loadMetadata
        // fills that same list.
        adapter = new SongAdapter(this, selectedSongs);
        recSubaudiolist.setAdapter(adapter);

        etSearch.setText("Videos From " + AppConfig.currentTitle);

        // Opens DownloadActivity only when the download database holds at least one record;
        // otherwise it shows a toast.
        imgfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database = new DownloadDatabase(getBaseContext());
                database.open();
                if (database.hasRecords()) {

                    Intent offline = new Intent(SubAudioActivity.this, DownloadActivity.class);

                    startActivity(offline);
                } else {
                    Toast.makeText(SubAudioActivity.this, "No Downloads", Toast.LENGTH_SHORT).show();
                }
                database.close();
            }
        });

        // Last step, so every field the callback uses has been set.
        loadSongs();

    }

    /**
     * Binds each AudioFile to a SongView row: thumbnail, title, duration, a download or delete
     * button chosen by a database lookup, and the click handlers.
     */
    class SongAdapter extends RecyclerView.Adapter {

        Context context;
        ArrayList<AudioFile> songs;
        /**
         * Overwritten by every bindSong call, so it describes only the row bound most recently.
         */
        boolean isDownloaded = false;

        public SongAdapter(Context ctx, ArrayList<AudioFile> songs) {
            this.context = ctx;
            this.songs = songs;
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSongView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The cast holds because createSongView is the only source of holders, and it always
            // returns SongView.
            bindSong((SongView) holder, position);
        }

        /**
         * Opens a database for this bind only and closes it at the end; the click handlers set up
         * here run later.
         */
        public void bindSong(final SongView holder, final int position) {

            final AudioFile item = songs.get(position);

            database = new DownloadDatabase(getBaseContext());
            database.open();


            String imgUrl = "https://" + AppConfig.currentPath + AppConfig.currentName + "/" + AppConfig.currentTitle + ".thumbs/" + item.getName().replace(".mp4", "") + "_" + "000001.jpg";
            Glide.with(context).load(imgUrl)
                    .into(holder.imgthumb);

            if (database.hasRecords()) {
                // The lookup key has apostrophes removed, matching the fileName written when the
                // file was downloaded.
                if (database.isValidRecord(item.getName().replace("'", ""), AppConfig.currentName)) {
                    isDownloaded = true;
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                } else {
                    isDownloaded = false;
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.btnDownload.setVisibility(View.VISIBLE);

                }
            } else {
                isDownloaded = false;
                holder.btnDelete.setVisibility(View.GONE);
                holder.btnDownload.setVisibility(View.VISIBLE);

            }
            // The row's click handler reads this bind's value, not a later row's.
            final boolean isDownloaded = this.isDownloaded;


            String name = item.getName();
            // split takes a regular expression, so "." matches any character; "song.ogv" gives
            // "song", and a name without that pattern stays whole.
            String[] nameParts = name.split(".ogv");

            // A length already holding ":" is shown as is; otherwise it is taken as seconds.
            if (item.getLength().contains(":")) {
                holder.txtDur.setText(item.getLength());

            } else {


                // For 3725.4 seconds: hours 1; 3725.4 % 3600 = 125.4, and 125.4 / 60 gives minutes
                // 2; 3725.4 % 60 gives seconds 5; so the text is "01:02:05".
                int hours = (int) (Double.valueOf(item.getLength()) / 3600);

                long minutes = (long) ((Double.valueOf(item.getLength()) % 3600) / 60);
                int seconds = (int) (Double.valueOf(item.getLength()) % 60);

                String timer = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                holder.txtDur.setText(timer);
            }

            // A title has "M_V" removed; without a title, the name's first part is shown with
            // underscores as spaces.
            if (item.getTitle() != null) {
                holder.txtSongName.setText(item.getTitle().replace("M_V", ""));
            } else {
                holder.txtSongName.setText(nameParts[0].replace("_", " "));
            }

            holder.lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The counter is static and shared by all rows. Starting at 1, the first and
                    // second clicks reach 2 and 3 and play at once, the third reaches 4 and goes
                    // through the ad, and the counter drops back to 1.
                    ++clickCount;
                    // every few clicks an interstitial ad is shown before playing
                    if (clickCount >= 4) {

                        clickCount = 1;

                        // The player starts from onAdClosed or onAdFailedToLoad only, so an ad
                        // that loads is always shown before playback.
                        adProgressDialog.show(SubAudioActivity.this.getSupportFragmentManager(), "");
                        interstitialAd.loadAd(new AdRequest.Builder().build());

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // show() is called only after isLoaded confirms the ad is ready.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                adProgressDialog.dismiss();

                                // The clicked name is compared with the entry at the old
                                // currentIndex before the arrays are replaced, so isDownloading is
                                // true only when the same file is clicked again.
                                if (AppConfig.currentIndex >= 0) {
                                    Log.e("TAG", "Same playing check. " + AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName()));
                                    Log.e("TAG", "Same playing check playing value..   " + AppConfig.servers[AppConfig.currentIndex]);
                                    Log.e("TAG", "Same playing check clicked value..   " + songs.get(position).getName());

                                    if (AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName())) {
                                        AppConfig.isDownloading = true;
                                    }
                                    if (!AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName())) {
                                        AppConfig.isDownloading = false;
                                    }
                                }

                                // Both arrays cover the whole adapter list in order; a missing
                                // title falls back to the name.
                                nameArray = new String[songs.size()];
                                titleArray = new String[songs.size()];
                                for (int k = 0; k < songs.size(); k++) {

                                    nameArray[k] = songs.get(k).getName();
                                    if (songs.get(k).getTitle() == null) {
                                        titleArray[k] = songs.get(k).getName();
                                    } else {
                                        titleArray[k] = songs.get(k).getTitle();
                                    }
                                }

                                // AppConfig is updated before PlayerActivity starts, and
                                // currentIndex becomes the clicked row's position.
                                AppConfig.servers = nameArray;
                                AppConfig.queue = titleArray;
                                AppConfig.currentIndex = position;
                                // isDownloaded is the value captured when this row was bound. A
                                // downloaded file is sent as "downpath" from the database, a
                                // remote one as a URL in "path".
                                if (isDownloaded) {
                                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                                    intent.putExtra("imgname", AppConfig.currentUrl);
                                    intent.putExtra("downname", item.getTitle());
                                    intent.putExtra("downpath", database.getPath(item.getName().replace("'", ""), AppConfig.currentName));
                                    intent.putExtra("position", AppConfig.currentIndex);
                                    intent.putExtra("server", AppConfig.currentPath);
                                    intent.putExtra("direct", AppConfig.currentName);
                                    intent.putExtra("namearray", nameArray);
                                    intent.putExtra("playing", isPlaying);
                                    intent.putExtra("titlearray", titleArray);
                                    intent.putExtra("fromnoti", false);
                                    Log.e("TAG", "Passign down data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);

                                    Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);

                                    context.startActivity(intent);

                                } else {
                                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                                    intent.putExtra("imgname", AppConfig.currentUrl);
                                    intent.putExtra("path", "https://" + AppConfig.currentPath + AppConfig.currentName + "/" + item.getName());
                                    intent.putExtra("server", AppConfig.currentPath);
                                    intent.putExtra("direct", AppConfig.currentName);
                                    intent.putExtra("namearray", nameArray);
                                    intent.putExtra("titlearray", titleArray);
                                    intent.putExtra("position", AppConfig.currentIndex);
                                    intent.putExtra("fromnoti", false);
                                    Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);

                                    Log.e("TAG", "Passign data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);


                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                // Closes the loading spinner once the ad covers the screen;
                                // playback waits for onAdClosed.
                                adProgressDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                if (AppConfig.currentIndex >= 0) {
                                    Log.e("TAG", "Same playing check. " + AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName()));
                                    Log.e("TAG", "Same playing check playing value..   " + AppConfig.servers[AppConfig.currentIndex]);
                                    Log.e("TAG", "Same playing check clicked value..   " + songs.get(position).getName());

                                    if (AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName())) {
                                        AppConfig.isDownloading = true;
                                    }
                                    if (!AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName())) {
                                        AppConfig.isDownloading = false;
                                    }
                                }

                                nameArray = new String[songs.size()];
                                titleArray = new String[songs.size()];
                                for (int k = 0; k < songs.size(); k++) {

                                    nameArray[k] = songs.get(k).getName();
                                    if (songs.get(k).getTitle() == null) {
                                        titleArray[k] = songs.get(k).getName();
                                    } else {
                                        titleArray[k] = songs.get(k).getTitle();
                                    }
                                }

                                AppConfig.servers = nameArray;
                                AppConfig.queue = titleArray;
                                AppConfig.currentIndex = position;
                                if (isDownloaded) {
                                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                                    intent.putExtra("imgname", AppConfig.currentUrl);
                                    intent.putExtra("downname", item.getTitle());
                                    intent.putExtra("downpath", database.getPath(item.getName().replace("'", ""), AppConfig.currentName));
                                    intent.putExtra("position", AppConfig.currentIndex);
                                    intent.putExtra("server", AppConfig.currentPath);
                                    intent.putExtra("direct", AppConfig.currentName);
                                    intent.putExtra("namearray", nameArray);
                                    intent.putExtra("playing", isPlaying);
                                    intent.putExtra("titlearray", titleArray);
                                    intent.putExtra("fromnoti", false);
                                    Log.e("TAG", "Passign down data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);

                                    Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);

                                    context.startActivity(intent);

                                } else {
                                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                                    intent.putExtra("imgname", AppConfig.currentUrl);
                                    intent.putExtra("path", "https://" + AppConfig.currentPath + AppConfig.currentName + "/" + item.getName());
                                    intent.putExtra("server", AppConfig.currentPath);
                                    intent.putExtra("direct", AppConfig.currentName);
                                    intent.putExtra("namearray", nameArray);
                                    intent.putExtra("titlearray", titleArray);
                                    intent.putExtra("position", AppConfig.currentIndex);
                                    intent.putExtra("fromnoti", false);
                                    Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);

                                    Log.e("TAG", "Passign data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);


                                    context.startActivity(intent);
                                }
                            }
                        });

                    } else {
                        // Below the threshold the player starts at once, with the same steps as
                        // the ad callbacks.
                        if (AppConfig.currentIndex >= 0) {
                            Log.e("TAG", "Same playing check. " + AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName()));
                            Log.e("TAG", "Same playing check playing value..   " + AppConfig.servers[AppConfig.currentIndex]);
                            Log.e("TAG", "Same playing check clicked value..   " + songs.get(position).getName());

                            if (AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName())) {
                                AppConfig.isDownloading = true;
                            }
                            if (!AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getName())) {
                                AppConfig.isDownloading = false;
                            }
                        }

                        nameArray = new String[songs.size()];
                        titleArray = new String[songs.size()];
                        for (int k = 0; k < songs.size(); k++) {

                            nameArray[k] = songs.get(k).getName();
                            if (songs.get(k).getTitle() == null) {
                                titleArray[k] = songs.get(k).getName();
                            } else {
                                titleArray[k] = songs.get(k).getTitle();
                            }
                        }

                        AppConfig.servers = nameArray;
                        AppConfig.queue = titleArray;
                        AppConfig.currentIndex = position;
                        if (isDownloaded) {
                            Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                            intent.putExtra("imgname", AppConfig.currentUrl);
                            intent.putExtra("downname", item.getTitle());
                            intent.putExtra("downpath", database.getPath(item.getName().replace("'", ""), AppConfig.currentName));
                            intent.putExtra("position", AppConfig.currentIndex);
                            intent.putExtra("server", AppConfig.currentPath);
                            intent.putExtra("direct", AppConfig.currentName);
                            intent.putExtra("namearray", nameArray);
                            intent.putExtra("playing", isPlaying);
                            intent.putExtra("titlearray", titleArray);
                            intent.putExtra("fromnoti", false);
                            Log.e("TAG", "Passign down data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);

                            Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);

                            context.startActivity(intent);

                        } else {
                            Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                            intent.putExtra("imgname", AppConfig.currentUrl);
                            intent.putExtra("path", "https://" + AppConfig.currentPath + AppConfig.currentName + "/" + item.getName());
                            intent.putExtra("server", AppConfig.currentPath);
                            intent.putExtra("direct", AppConfig.currentName);
                            intent.putExtra("namearray", nameArray);
                            intent.putExtra("titlearray", titleArray);
                            intent.putExtra("position", AppConfig.currentIndex);
                            intent.putExtra("fromnoti", false);
                            Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);

                            Log.e("TAG", "Passign data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);


                            context.startActivity(intent);
                        }
                    }
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The statics are set before confirmDelete because the dialog's "Yes" handler
                    // reads fileName later.
                    songDuration = item.getLength();
                    songName = item.getName();

                    fileName = item.getName();
                    if (fileName.contains("'")) {
                        fileName = fileName.replace("'", "");
                    }

                    confirmDelete();
                    // Runs straight away, before the user answers the dialog.
                    notifyDataSetChanged();
                }
            });

            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("TAG", " download btn clicked");
                    // When the permission is missing, nothing is downloaded on this press.
                    if (hasStoragePermission()) {
                        // Apostrophes are removed, as in the rows' lookup. This name is used both as
                        // the file written in the download folder and as the title stored in the record.
                        fileName = item.getName();
                        if (fileName.contains("'")) {
                            fileName = fileName.replace("'", "");
                        }
                        songDuration = item.getLength();
                        songName = item.getName();

                        downloadUrl = "https://" + AppConfig.currentPath + "/" + AppConfig.currentName + "/" + item.getName();

                        Log.e("TAG", "path download " + downloadUrl + " length" + item.getLength() + " name " + songName);
                        // Starts a new DownloadTask, which reads fileName, songName and
                        // songDuration as they stand at that time.
                        startDownload(downloadUrl);

                    } else {
                        hasStoragePermission();
                    }
                }
            });

            // Closes this bind's database; the handlers above reach whatever instance the database
            // field holds when they run.
            database.close();
        }

        public SongView createSongView(ViewGroup parent, int viewType) {
            // Inflated without attaching to parent; the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.songs_list, parent, false);
            return new SongView(view);
        }

        /**
         * Row holder; ButterKnife.bind fills its fields through the generated ViewBinding class.
         */
        class SongView extends RecyclerView.ViewHolder {

            @BindView(R.id.imgthumb)
            ImageView imgthumb;
            @BindView(R.id.txt_songName)
            TextView txtSongName;
            @BindView(R.id.txt_dur)
            TextView txtDur;
            @BindView(R.id.txt_lay)
            LinearLayout txtLay;
            @BindView(R.id.btn_download)
            ImageView btnDownload;
            @BindView(R.id.btn_delete)
            ImageView btnDelete;
            @BindView(R.id.name_lay)
            RelativeLayout nameLay;
            @BindView(R.id.lay)
            RelativeLayout lay;
            @BindView(R.id.seprator1)
            View seprator1;

            public SongView(View view) {
                super(view);

                ButterKnife.bind(this, view);
            }

        }

    }

    /**
     * Downloads the single URL it is given into the "Kpop Music Videos" folder; the result is null
     * on success and the exception text on failure.
     */
    class DownloadTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Managed dialog 0 is built by onCreateDialog and closed in onDownloadFinished.
            showDialog(0);
        }

        protected String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The first connection only supplies the length, which is -1 when the server does
                // not send one; the bytes come from the second stream opened below.
                int lengthOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                File folder = new File(Environment.getExternalStorageDirectory()
                        .toString(), "Kpop Music Videos");
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        Log.e("TAG", "not created folder");
                    }
                }

                // Reads the static fileName on the background thread; a click on another row
                // before this point changes which name is used.
                File outFile = new File(folder, fileName);
                if (!isInsideFolder(folder, outFile)) {
                    input.close();
                    throw new IOException("Invalid file name: " + fileName);
                }

                // An existing file with the same name is removed before writing.
                if (outFile.exists()) {
                    outFile.delete();
                }
                OutputStream output = new FileOutputStream(outFile);

                // Set before copying, so the URI points to a file that is still growing until the
                // loop ends.
                downloadedUri = Uri.fromFile(outFile);

                Log.e("PATH", "back ground DOWN PATH...... " + downloadedUri);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (lengthOfFile > 0) {
                        // total is a long, so total * 100 does not overflow for large files:
                        // 512000 of 2048000 bytes gives 25.
                        int progress = (int) ((total * 100) / lengthOfFile);
                        publishProgress("" + progress);
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A failed download is reported by onDownloadFinished and leaves no record.
                return e.toString();
            }
            return null;

        }

        /**
         * Parses the percentage string and moves the horizontal bar of downloadDialog.
         */
        protected void updateProgress(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            downloadDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Runs on the UI thread for each publishProgress call from doInBackground.
         */
        protected void onProgressUpdate(String... progress) {
            updateProgress(progress);
        }

        /**
         * Runs on the UI thread once doInBackground returns. It closes dialog 0 and records the
         * download, or reports the error that stopped it.
         */
        protected void onDownloadFinished(String error) {
            dismissDialog(0);
            if (error != null) {
                Toast.makeText(SubAudioActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.e("PATH", "Post DOWN PATH...... " + downloadedUri.toString());

            database = new DownloadDatabase(getBaseContext());
            database.open();
            downloadRecord = new AudioItem();
            // Field mapping of the record: title is fileName, category is the host, image URL is
            // the dir, audio URL is the file URI, subtitle is songName, and file name holds the
            // duration.
            downloadRecord.setTitle(fileName);
            downloadRecord.setCategory(AppConfig.currentPath);
            downloadRecord.setImageUrl(AppConfig.currentName);
            downloadRecord.setAudioUrl(downloadedUri.toString());
            downloadRecord.setSubtitle(songName);
            downloadRecord.setFileName(songDuration);
            database.insertRecord(downloadRecord);
            database.close();

            Toast.makeText(SubAudioActivity.this, "Download Complete", Toast.LENGTH_SHORT).show();
            // Rebinding shows the delete button on the downloaded row.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String s) {
            onDownloadFinished(s);
        }
    }

    /**
     * Called by showDialog; only id 0 builds a dialog, and any other id gets null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                downloadDialog = new ProgressDialog(SubAudioActivity.this);

                downloadDialog.setMessage("Downloading file..");

                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                downloadDialog.setCancelable(false);

                downloadDialog.show();
                return downloadDialog;

            default:
                return null;
        }
    }

    /**
     * Each call starts its own task; no running download is checked for.
     */
    private void startDownload(String url) {
        new DownloadTask().execute(url);

    }

    /**
     * Canonical paths resolve ".." and links, so "../x.mp4" fails. The added separator keeps a
     * sibling such as "Kpop Music Videos2" from passing the prefix test, and an IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
