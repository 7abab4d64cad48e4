/*
 * Shows a two-column grid of anime items from an archive.org search and lets the user search,
 * play, download and delete them. onCreate binds the views and wires the buttons, then either
 * restores the last item header and cached list from shared preferences or fetches the list. A row
 * click plays a downloaded item from its stored path, or loadSongsAndPlay fetches the item's
 * files, filters them into playlist and opens SubAudioActivity or PlayerActivity. A download click
 * passes through loadSongsAndDownload into DownloadTask, which writes into the AnimeVideos folder
 * and adds a DownloadDatabase record. Steps share state through static fields here and in
 * AppConfig.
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
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

import com.google.android.exoplayer2.ui.PlayerView;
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

import org.apache.commons.lang3.StringUtils;

import watch.mostpopular.offline.anime.database.DownloadDatabase;
import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.NetworkUtil;
import watch.mostpopular.offline.anime.helper.PrefsStore;
import watch.mostpopular.offline.anime.model.AudioFile;
import watch.mostpopular.offline.anime.model.ItemDetails;
import watch.mostpopular.offline.anime.model.ItemInfo;
import watch.mostpopular.offline.anime.model.Metadata;
import watch.mostpopular.offline.anime.model.SearchResponse;
import watch.mostpopular.offline.anime.network.ServiceFactory;

public class GeetaAudioListScreen extends AppCompatActivity {
    /**
     * albumInfo and the other static fields outlive this activity instance and are shared by every
     * instance. albumInfo holds the metadata of the item fetched last, whether for playing or for
     * downloading.
     */
    public static Metadata albumInfo;
    public static String downloadPath;
    /**
     * Counts row clicks for the interstitial. Starting at 1, three clicks raise it to 2, 3 and
     * then 4. At 4 it is reset to 1 and the ad path runs, so the ad path comes on every third
     * click. Because it is static, the count carries over between rows and activity instances.
     */
    public static int clickCount = 1;
    /**
     * songCount and matchCount are scratch counters for the filtering loop in loadSongsAndPlay.
     * songCount follows playlist's size. matchCount counts the kept files whose base name the
     * current candidate's name contains.
     */
    public static int songCount = 0;
    public static Uri downloadUri;
    /**
     * Created in onCreate. loadSongsAndPlay, loadSongsAndDownload and fetchArchiveList show it
     * before their requests, and each of their callbacks dismisses it, so none of those methods
     * may run before onCreate.
     */
    public static ProgressDialog progressDialog;
    public static int matchCount = 0;
    /**
     * The three static download fields are set by a row's download or delete button.
     * loadSongsAndDownload, DownloadTask and confirmDelete read them later. downloadFileName is
     * the title without apostrophes, downloadSongName is the identifier, and downloadLength is the
     * download count as text.
     */
    static String downloadFileName;
    static String downloadSongName;
    static String downloadLength;
    /**
     * Holds the files kept from the last metadata fetch. loadSongsAndPlay and loadSongsAndDownload
     * each clear and refill it, and its size decides what happens next.
     */
    ArrayList<AudioFile> playlist = new ArrayList<>();
    /**
     * searchResults holds the matches from searchSongs, and mixList holds the full fetched list.
     * An adapter shows one of them by reference, so a change to that list appears after
     * notifyDataSetChanged.
     */
    ArrayList<ItemInfo> searchResults = new ArrayList<>();
    boolean searching = false;
    ArrayList<ItemInfo> mixList = new ArrayList<>();
    /**
     * Shown while an interstitial loads. It is dismissed when the ad opens or fails to load.
     */
    ProgressDialogFragment adProgressDialog;
    @BindView(R.id.btnsearch)
    ImageButton btnsearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_clear)
    ImageButton btClear;
    @BindView(R.id.search_bar)
    CardView searchBar;
    @BindView(R.id.txt_bookname)
    TextView txtBookname;
    @BindView(R.id.txt_creatername)
    TextView txtCreatername;
    @BindView(R.id.txt_createdate)
    TextView txtCreatedate;
    @BindView(R.id.recaudiolist)
    RecyclerView recAudiolist;
    @BindView(R.id.bookimg)
    ImageView bookimg;
    @BindView(R.id.imgfav)
    ImageButton imgfav;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mediacontroller)
    PlayerView mediacontroller;
    @BindView(R.id.down_lay)
    RelativeLayout downlay;
    @BindView(R.id.ad_view)
    AdView adView;
    @BindView(R.id.deci_lay)
    LinearLayout desciptionLay;
    @BindView(R.id.btnchangelang)
    Button btnchangeLang;
    String searchQuery;
    ProgressDialog downloadDialog;
    SongAdapter songAdapter;
    DownloadDatabase downloadDb;
    AudioItem downloadItem;
    /**
     * apiItems holds every file of the last fetched item. nameArray and titleArray are the arrays
     * handed to PlayerActivity and stored in AppConfig as servers and queue.
     */
    ArrayList<AudioFile> apiItems;
    ArrayList<Metadata> secondaryList;
    String[] nameArray, titleArray;
    String cachedName;
    MusicService musicService;
    PrefsStore prefsHelper;
    SharedPreferences prefs;
    boolean playing;
    private InterstitialAd interstitialAd;

    /**
     * Fetches the file list of one item and stores its mirror host and dir in AppConfig and shared
     * preferences. It shows the item's title, date and creator in the header, filters the files
     * into playlist, and then opens a screen that depends on how many files were kept. A response
     * without a body, which Retrofit returns for an unsuccessful HTTP status, only shows a toast.
     * A failed call shows the error text.
     */
    private void loadSongsAndPlay(final String identifier) {
        // Clear any previously fetched files before loading the item's metadata.
        if (apiItems != null) {
            apiItems.clear();
            progressDialog.show();
        }
        progressDialog.show();

        Log.d("OkHttp", "" + "Call API Ads DATA........." + cachedName);
        ServiceFactory
                .create()
                .getItemDetails("metadata/" + identifier)
                .enqueue(new Callback<ItemDetails>() {
                    @Override
                    public void onResponse(Call<ItemDetails> call, Response<ItemDetails> response) {
                        progressDialog.dismiss();
                        if (playlist.size() > 0) {
                            playlist.clear();
                        }
                        Log.e("OkHttp", "Response.....get created" + response.toString());
                        if (response.body() != null) {
                            // The mirror host and the dir together form the file URLs. They are
                            // saved under "server" and "direct", and the saved "server" key makes
                            // the next onCreate restore from preferences instead of fetching.
                            AppConfig.currentPath = response.body().getMirrorHost();
                            AppConfig.currentName = response.body().getDir();
                            apiItems = new ArrayList<>();
                            secondaryList = new ArrayList<>();
                            if (apiItems.size() > 0) {
                                apiItems.clear();
                            }
                            apiItems.addAll(response.body().getFiles());
                            albumInfo = response.body().getMetadata();
                            prefsHelper = new PrefsStore(GeetaAudioListScreen.this);
                            prefsHelper.putString("server", AppConfig.currentPath);
                            prefsHelper.putString("direct", AppConfig.currentName);
                            prefsHelper.putString("title", albumInfo.getTitle());
                            prefsHelper.putString("date", albumInfo.getDate());
                            prefsHelper.putString("creator", albumInfo.getCreator());
                            txtBookname.setText(albumInfo.getTitle());
                            txtCreatedate.setText(albumInfo.getDate());
                            txtCreatername.setText(albumInfo.getCreator());
                            Log.e("OkHttp", "Data successful..." + response.body().getCreated());
                            // An item with exactly one file keeps that file whatever its format.
                            // With two or more files, only files whose format is h.264, MPEG4 or
                            // 512Kb MPEG4 (compared ignoring case) are candidates, and files of
                            // any other format are skipped.
                            if (apiItems.size() > 0) {
                                if (apiItems.size() > 1) {
                                    String formatFile = apiItems.get(1).getFormat();
                                    Log.e("OkHttp", "format of sound index 1" + formatFile + "Songs size" + playlist.size());
                                    // Each candidate is compared with every file kept so far. The
                                    // first candidate is always kept because playlist starts
                                    // empty, and a later candidate is kept only when its name
                                    // contains none of the kept files' base names.
                                    for (int k = 0; k < apiItems.size(); k++) {
                                        String name = apiItems.get(k).getName();
                                        matchCount = 0;
                                        // songCount is re-read from playlist for every candidate,
                                        // so the increments after an add only show in the log
                                        // lines.
                                        songCount = playlist.size();
                                        // The three format branches run the same check. Only the
                                        // format string and the log text differ, so a change to
                                        // the matching rule must be made in all three.
                                        if (apiItems.get(k).getFormat().equalsIgnoreCase("h.264")) {
                                            if (songCount > 0) {
                                                Log.e("OkHttp", "Size" + songCount);


                                                for (int j = 0; j < songCount; j++) {
                                                    Log.e("TAG", "Data Checked Files" + apiItems.get(k).getName() + " Songs " + playlist.get(j).getOriginal());
                                                    String checkName;
                                                    if (playlist.get(j).getOriginal() != null) {
                                                        // The base name is the text before the last dot.
                                                        // For "ep01.mkv" substring(0, 4) gives "ep01". A
                                                        // later file whose name contains that text, such
                                                        // as "ep01_512kb.mp4", counts as a match and is
                                                        // not added.
                                                        checkName = playlist.get(j).getOriginal().substring(0, playlist.get(j).getOriginal().lastIndexOf("."));
                                                    } else {
                                                        // Without an original name, the base name comes from
                                                        // the kept file's own name, so "ep02.mp4" gives
                                                        // "ep02".
                                                        checkName = playlist.get(j).getName().substring(0, playlist.get(j).getName().lastIndexOf("."));
                                                    }
                                                    if (apiItems.get(k).getName().contains(checkName)) {
                                                        matchCount++;
                                                    }
                                                }
                                                if (matchCount > 0) {
                                                    continue;
                                                } else {
                                                    playlist.add(apiItems.get(k));
                                                    songCount++;
                                                    Log.e("TAG", "Data Added" + apiItems.get(k).getName() + " data " + playlist.get(0).getName() + " add " + matchCount + " size" + songCount);
                                                }
                                            } else {
                                                playlist.add(apiItems.get(k));
                                                songCount++;
                                                Log.e("TAG", "Data Added" + apiItems.get(k).getName() + " data " + playlist.get(0).getName() + " add " + matchCount + " size" + songCount);
                                            }
                                        } else if (apiItems.get(k).getFormat().equalsIgnoreCase("MPEG4")) {
                                            if (songCount > 0) {
                                                Log.e("OkHttp", "Size" + songCount);
                                                matchCount = 0;
                                                for (int j = 0; j < songCount; j++) {
                                                    Log.e("TAG", "Data Checked Files" + apiItems.get(k).getName() + " Songs " + playlist.get(j).getOriginal());

                                                    String checkName;
                                                    if (playlist.get(j).getOriginal() != null) {
                                                        checkName = playlist.get(j).getOriginal().substring(0, playlist.get(j).getOriginal().lastIndexOf("."));
                                                    } else {
                                                        checkName = playlist.get(j).getName().substring(0, playlist.get(j).getName().lastIndexOf("."));
                                                    }
                                                    if (apiItems.get(k).getName().contains(checkName)) {
                                                        matchCount++;
                                                    }
                                                }
                                                if (matchCount > 0) {
                                                    continue;
                                                } else {
                                                    playlist.add(apiItems.get(k));
                                                    songCount++;
                                                    Log.e("TAG", "Data Added" + apiItems.get(k).getName() + "data" + playlist.get(0).getOriginal() + " add " + matchCount + " size" + songCount);
                                                }
                                            } else {
                                                playlist.add(apiItems.get(k));
                                                songCount++;
                                                Log.e("TAG", "Data Added" + apiItems.get(k).getName() + "data" + playlist.get(0).getName() + " add " + matchCount + " size" + songCount);
                                            }
                                        } else if (apiItems.get(k).getFormat().equalsIgnoreCase("512Kb MPEG4")) {
                                            if (songCount > 0) {
                                                Log.e("OkHttp", "Size" + songCount + "Songs " + playlist.size());
                                                matchCount = 0;
                                                for (int j = 0; j < songCount; j++) {
                                                    Log.e("TAG", "Data Checked Files" + apiItems.get(k).getName() + " Songs " + playlist.get(j).getOriginal());
                                                    String checkName;
                                                    if (playlist.get(j).getOriginal() != null) {
                                                        checkName = playlist.get(j).getOriginal().substring(0, playlist.get(j).getOriginal().lastIndexOf("."));
                                                    } else {
                                                        checkName = playlist.get(j).getName().substring(0, playlist.get(j).getName().lastIndexOf("."));
                                                    }
                                                    if (apiItems.get(k).getName().contains(checkName)) {
                                                        matchCount++;
                                                    }
                                                }
                                                if (matchCount > 0) {
                                                    continue;
                                                } else {
                                                    playlist.add(apiItems.get(k));
                                                    songCount++;
                                                    Log.e("TAG", "Data Added" + apiItems.get(k).getName() + "songs " + playlist.get(0).getName() + " add " + matchCount + " size" + songCount);
                                                }
                                            } else {
                                                playlist.add(apiItems.get(k));
                                                songCount++;
                                                Log.e("TAG", "Data Added" + apiItems.get(k).getName() + " size " + songCount);
                                            }
                                        }

                                    }
                                } else {
                                    playlist.add(apiItems.get(0));
                                }
                            }
                            // Two or more kept files open the episode list screen, which receives
                            // the item through AppConfig.currentTitle. Exactly one kept file is
                            // played directly; with none, nothing opens.
                            if (playlist.size() > 1) {
                                Log.e("TAG", "Final Songs Size" + playlist.size());
                                AppConfig.currentTitle = identifier;
                                startActivity(new Intent(GeetaAudioListScreen.this, SubAudioActivity.class));
                            } else if (playlist.size() == 1) {
                                Log.e("TAG", "Songs Size" + playlist.size());
                                // Each array has one entry. nameArray gets the file name, and
                                // titleArray gets the title, or the name again when the title is
                                // null.
                                nameArray = new String[playlist.size()];
                                titleArray = new String[playlist.size()];
                                for (int i = 0; i < playlist.size(); i++) {
                                    nameArray[i] = playlist.get(i).getName();
                                    if (playlist.get(i).getTitle() == null) {
                                        titleArray[i] = playlist.get(i).getName();
                                    } else {
                                        titleArray[i] = playlist.get(i).getTitle();
                                    }
                                }
                                // AppConfig receives the single-entry queue and index 0 before
                                // PlayerActivity starts, and the intent extras carry the same
                                // values.
                                AppConfig.currentUrl = playlist.get(0).getName();
                                AppConfig.servers = nameArray;
                                AppConfig.queue = titleArray;
                                AppConfig.currentIndex = 0;
                                Intent iPlay = new Intent(GeetaAudioListScreen.this.getApplicationContext(), PlayerActivity.class);
                                iPlay.putExtra("imgname", AppConfig.currentUrl);
                                // The stream URL is built from the mirror host, the dir and the
                                // file name, with a "/" only before the name.
                                iPlay.putExtra("path", "https://" + AppConfig.currentPath + AppConfig.currentName + "/" + playlist.get(0).getName());
                                iPlay.putExtra("server", AppConfig.currentPath);
                                iPlay.putExtra("direct", AppConfig.currentName);
                                iPlay.putExtra("namearray", nameArray);
                                iPlay.putExtra("titlearray", titleArray);
                                iPlay.putExtra("position", AppConfig.currentIndex);
                                iPlay.putExtra("fromnoti", false);
                                Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);
                                Log.e("TAG", "Passign data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);
                                startActivity(iPlay);
                            }
                            // This toast shows on every response that has a body, including one
                            // where playlist ended up empty and nothing opened.
                            Toast.makeText(GeetaAudioListScreen.this, "Enjoy App", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GeetaAudioListScreen.this, "network problem", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemDetails> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.d("TAG", " SERVER DOWN " + t.toString());
                        Toast.makeText(GeetaAudioListScreen.this, " SERVER DOWN " + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Fetches the item's metadata and updates AppConfig, shared preferences and the header the
     * same way as loadSongsAndPlay. It then decides whether a single download can start. Only
     * h.264 files are kept here, with no base-name matching. A single-file item keeps its one file
     * whatever its format.
     */
    private void loadSongsAndDownload(final String identifier) {
        // Clear any previously fetched files before loading the item's metadata.
        if (apiItems != null) {
            apiItems.clear();
            progressDialog.show();
        }
        progressDialog.show();

        Log.d("OkHttp", "" + "Call API Ads DATA........." + cachedName);
        ServiceFactory
                .create()
                .getItemDetails("metadata/" + identifier)
                .enqueue(new Callback<ItemDetails>() {
                    @Override
                    public void onResponse(Call<ItemDetails> call, Response<ItemDetails> response) {
                        progressDialog.dismiss();
                        Log.e("OkHttp", "Response.....get created" + response.toString());
                        if (response.body() != null) {
                            AppConfig.currentPath = response.body().getMirrorHost();
                            AppConfig.currentName = response.body().getDir();
                            apiItems = new ArrayList<>();
                            secondaryList = new ArrayList<>();
                            if (apiItems.size() > 0) {
                                apiItems.clear();
                            }
                            apiItems.addAll(response.body().getFiles());
                            albumInfo = response.body().getMetadata();
                            prefsHelper = new PrefsStore(GeetaAudioListScreen.this);
                            prefsHelper.putString("server", AppConfig.currentPath);
                            prefsHelper.putString("direct", AppConfig.currentName);
                            prefsHelper.putString("title", albumInfo.getTitle());
                            prefsHelper.putString("date", albumInfo.getDate());
                            prefsHelper.putString("creator", albumInfo.getCreator());
                            txtBookname.setText(albumInfo.getTitle());
                            txtCreatedate.setText(albumInfo.getDate());
                            txtCreatername.setText(albumInfo.getCreator());
                            Log.d("OkHttp", "Data successful..." + response.body().getCreated());
                            if (playlist.size() > 0) {
                                playlist.clear();
                            }
                            if (apiItems.size() > 0) {
                                if (apiItems.size() > 1) {
                                    String formatFile = apiItems.get(1).getFormat();
                                    Log.d("OkHttp", "get downlitem data");
                                    Log.d("OkHttp", "format of sound index 1" + formatFile);
                                    for (int i = 0; i < apiItems.size(); i++) {
                                        if (apiItems.get(i).getFormat().equalsIgnoreCase("h.264")) {
                                            playlist.add(apiItems.get(i));
                                            Log.d("OkHttp", "Data Added" + apiItems.get(i).getName());
                                        }

                                    }
                                } else {
                                    playlist.add(apiItems.get(0));
                                }
                            }
                            // Two or more kept files only show a toast. With zero or one kept
                            // file, the download starts if the storage permissions are already
                            // granted.
                            if (playlist.size() > 1) {
                                Toast.makeText(GeetaAudioListScreen.this, "Download from inside playlist", Toast.LENGTH_LONG).show();

                            } else {

                                if (checkStoragePermissions()) {
                                    downloadPath = "https://" + AppConfig.currentPath + "/" + AppConfig.currentName + "/" + downloadSongName + ".mp4";
                                    Log.e("TAG", "path download " + downloadPath + " length" + downloadLength + " name " + downloadSongName);

                                    downloadFile(downloadPath);
                                } else {
                                    checkStoragePermissions();
                                }


                            }
                        } else {
                            Toast.makeText(GeetaAudioListScreen.this, "network problem", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemDetails> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.d("TAG", " SERVER DOWN " + t.toString());
                        Toast.makeText(GeetaAudioListScreen.this, " SERVER DOWN " + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * The AsyncTask runs the transfer on a background thread, and its dialog and result handling
     * run on the UI thread.
     */
    private void downloadFile(String downloadPath) {
        new DownloadTask().execute(downloadPath);
    }

    /**
     * Without a network the list is not fetched and stays as it was, which is empty on a first
     * start.
     */
    private void fetchAfterNetworkCheck() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            fetchArchiveList();
        } else {
            Toast.makeText(GeetaAudioListScreen.this, "" + getResources().getString(R.string.no_internet_connect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces mixList with the archive.org search results and caches them under "mixlist". The
     * query asks for movie-type items that match animefansubs, sorted by downloads descending, up
     * to 292 rows of page 1. It requests JSON with the downloads, headerImage, identifier and
     * title fields.
     */
    private void fetchArchiveList() {

        // Cleared before the request, so mixList stays empty after a failure or a response without
        // a body.
        if (mixList.size() > 0) {
            mixList.clear();
        }
        progressDialog.show();
        Log.d("OkHttp", "" + "Call API Ads DATA........." + cachedName);
        AppConfig.protocolPrefix = "https://archive.org/";


        ServiceFactory
                .create()
                .search("advancedsearch.php?q=animefansubs+AND+mediatype%3A%28movies%29&fl%5B%5D=downloads&fl%5B%5D=headerImage&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=downloads+desc&sort%5B%5D=&sort%5B%5D=&rows=292&page=1&output=json")
                .enqueue(new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        progressDialog.dismiss();
                        Log.e("OkHttp", "Response.....get created" + response.toString());
                        if (response.body() != null && response.body().getResponse() != null) {
                            // The old cache is removed before the new list is written. After an
                            // empty result no cache remains, and a later restore finds nothing.
                            if (prefs.contains("mixlist")) {
                                prefs.edit().remove("mixlist").apply();
                            }
                            mixList.addAll(response.body().getResponse().getDocs());

                            if (mixList.size() > 0) {
                                prefsHelper.putItemList("mixlist", mixList);
                                // The grid is refreshed only when results arrived, and the adapter
                                // still points at mixList, so it shows the appended items.
                                songAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(GeetaAudioListScreen.this, "Server Problem", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.d("TAG", " SERVER DOWN " + t.toString());
                        Toast.makeText(GeetaAudioListScreen.this, " SERVER DOWN " + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Asks before deleting. Yes deletes the file named by downloadFileName under category
     * AppConfig.currentName, so the delete button must set downloadFileName first. show() returns
     * at once, and No or a cancel leaves everything unchanged.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GeetaAudioListScreen.this);
        builder.setMessage("Do you want to delete this song???");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        deleteDownload(downloadFileName, AppConfig.currentName);
                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean checkStoragePermissions() {// requests the first missing one of storage write, storage read and wallpaper permission
        int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionSetWallpaper = ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                if (permissionSetWallpaper != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.SET_WALLPAPER);
                }
            }
        }
        // One permission is requested per call, in the order write, read, wallpaper. When all
        // three are missing, three calls are needed before this returns true. Each call that makes
        // a request returns false, so the caller's action does not run and the user has to tap
        // again.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    123);
            return false;
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links. With base
     * /s/AnimeVideos, the file /s/AnimeVideos/../x resolves to /s/x and fails. The separator added
     * to basePath stops a sibling such as AnimeVideos2/x from passing a plain prefix test, and
     * base itself also fails. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads imgs/<name>.jpg from the app's assets, so identifier "abc" loads imgs/abc.jpg. A
     * missing asset prints the stack trace and returns null. A stream that BitmapFactory cannot
     * decode also gives null.
     */
    public Bitmap loadAssetBitmap(String name) {
        AssetManager am = getAssets();
        Bitmap bitmap = null;
        try {
            InputStream open = am.open("imgs/" + name + ".jpg");
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Removes a downloaded file and its record keyed by name and category. songAdapter.notifyDataSetChanged() is
     * called on every exit.
     */
    public void deleteDownload(String name, String category) {

        Uri filepath = Uri.parse(downloadDb.getPath(name, category));
        File newDir = new File(Environment.getExternalStorageDirectory().toString(), "AnimeVideos");
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        // The file is <name> inside AnimeVideos, as DownloadTask wrote it. A path that escapes the
        // folder is left untouched and its database record is kept.
        File fileOrDirectory = new File(newDir, name);
        if (!isInsideFolder(newDir, fileOrDirectory)) {
            songAdapter.notifyDataSetChanged();
            return;
        }
        // Deletion is tried up to three ways, stopping once the file is gone: the plain path, then
        // the canonical path, then Context.deleteFile. Context.deleteFile works in the app's
        // private files directory and uses only the file's name.
        fileOrDirectory.delete();
        if (fileOrDirectory.exists()) {
            try {
                fileOrDirectory.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fileOrDirectory.exists()) {
                getApplicationContext().deleteFile(fileOrDirectory.getName());
            }
        }
        // The record is removed only when the file no longer exists, so a file that could not be
        // deleted keeps its record.
        if (!fileOrDirectory.exists()) {

            downloadDb.deleteRecord(name, category);
        }

        songAdapter.notifyDataSetChanged();
    }

    /**
     * searchQuery must be set before the call. Matches are taken from the "mixlist" cache in
     * preferences, not from the in-memory mixList, by titles that contain searchQuery ignoring
     * case; for example, "ep 3" matches "Season 1 EP 3". StringUtils.containsIgnoreCase returns
     * false for a null title. Callers point the adapter at searchResults first, so the refresh
     * here shows the matches, and with no match only a toast appears.
     */
    public void searchSongs() {

        ArrayList<ItemInfo> tempList = new ArrayList<>();
        tempList.addAll(prefsHelper.getItemList("mixlist"));
        if (searchResults.size() > 0) {
            searchResults.clear();
        }
        for (int i = 0; i < tempList.size(); i++) {

            if (StringUtils.containsIgnoreCase(tempList.get(i).getTitle(), searchQuery)) {
                searchResults.add(tempList.get(i));
            }

        }
        if (searchResults.size() > 0) {

            songAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(GeetaAudioListScreen.this, "Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back opens StartActivity instead of finishing, and super is not called, so this activity
        // stays in the back stack.
        startActivity(new Intent(GeetaAudioListScreen.this,StartActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters here. Views are bound before any listener uses them, and
        // progressDialog, the adapter, prefs and prefsHelper all exist before
        // fetchAfterNetworkCheck, whose request and callback use each of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geeta_audio_list_screen);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Prepare an interstitial ad which will be shown every 3 clicks
        interstitialAd = new InterstitialAd(this);
        // The interstitial is only configured here. It loads on the every-third-click path of a
        // row click.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interad));

        // The keyboard's search action and the search button run the same steps. Empty text only
        // shows a toast. Otherwise the grid switches to searchResults before searchSongs fills the
        // list.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("TAG", "clickedime search");
                    if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                        searching = true;
                        Toast.makeText(GeetaAudioListScreen.this, "Enter Search text", Toast.LENGTH_LONG).show();
                        etSearch.setFocusable(true);
                    } else {


                        songAdapter = new SongAdapter(GeetaAudioListScreen.this, searchResults);
                        recAudiolist.setAdapter(songAdapter);
                        searching = true;
                        searchQuery = etSearch.getText().toString().trim();
                        searchSongs();
                    }
                    // Returning true consumes the search action, and any other action returns
                    // false so default handling applies.
                    return true;
                }
                return false;
            }
        });
        // Clearing returns the grid to the full list. When mixList is empty, it is first refilled
        // from the cached "mixlist".
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                etSearch.setHint("Search for a movie");
                searching = false;
                if (mixList.size() > 0) {
                    songAdapter = new SongAdapter(GeetaAudioListScreen.this, mixList);

                } else {
                    mixList.addAll(prefsHelper.getItemList("mixlist"));
                    songAdapter = new SongAdapter(GeetaAudioListScreen.this, mixList);
                }
                recAudiolist.setAdapter(songAdapter);

                if (mixList.size() > 0) {
                    songAdapter.notifyDataSetChanged();
                }

            }
        });
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "search key " + etSearch.getText().toString().trim());

                if (etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                    searching = true;
                    Toast.makeText(GeetaAudioListScreen.this, "Enter Search text", Toast.LENGTH_LONG).show();
                    etSearch.setFocusable(true);
                } else {


                    songAdapter = new SongAdapter(GeetaAudioListScreen.this, searchResults);
                    recAudiolist.setAdapter(songAdapter);
                    searching = true;
                    searchQuery = etSearch.getText().toString().trim();
                    searchSongs();
                }
            }
        });
        // Opens DownloadActivity only when the database holds at least one record. The database is
        // opened and closed around the check on each tap.
        imgfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDb = new DownloadDatabase(GeetaAudioListScreen.this.getBaseContext());
                downloadDb.open();
                if (downloadDb.hasRecords()) {
                    startActivity(new Intent(GeetaAudioListScreen.this, DownloadActivity.class));
                } else
                    Toast.makeText(GeetaAudioListScreen.this, "No Downloads", Toast.LENGTH_SHORT).show();


                downloadDb.close();
            }
        });


        // Kept so the change-language button can call releasePlayer on it.
        musicService = new MusicService();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please Wait.....");
        progressDialog.setCancelable(false);
        adProgressDialog = new ProgressDialogFragment();
        // Two columns that scroll vertically. setHasFixedSize tells RecyclerView that content
        // changes do not resize the list itself.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recAudiolist.setLayoutManager(layoutManager);
        recAudiolist.setHasFixedSize(true);
        Log.d("TAG", "Songs list size" + playlist.size());

        // Attached before the fetch because the fetch callback calls songAdapter.notifyDataSetChanged().
        songAdapter = new SongAdapter(GeetaAudioListScreen.this, mixList);
        recAudiolist.setAdapter(songAdapter);
        prefs = getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE);

        prefsHelper = new PrefsStore(GeetaAudioListScreen.this);

        // AppConfig.currentUrl takes the saved "name", which a row click later sends to
        // PlayerActivity as "imgname".
        AppConfig.protocolPrefix = "https://archive.org/";
        AppConfig.currentUrl = prefsHelper.getString("name");
        cachedName = prefsHelper.getString("name");
        Log.e("TAG", "name in shared preference" + prefsHelper.getString("name"));

        Log.e("TAG", "Data in shared" + prefsHelper.getString("server") + " name " + cachedName);

        // A fetch happens whenever no item is saved (no "server" key), with or without a saved name.
        if (!prefs.contains("server")) {
            fetchAfterNetworkCheck();
            Log.e("TAG", "url... " + "https://archive.org/services/img/" + prefsHelper.getString("name"));
        }
        Log.e("TAG", "Shared prefernce is edited" + prefsHelper.getString("server").equalsIgnoreCase("") + "name is null" + cachedName.equalsIgnoreCase(""));
        // A saved "server" or "songs" key restores the header and the cached list without a
        // network call. With no "server" key but a "songs" key, both the fetch above and this
        // restore run.
        if (prefs.contains("server") || prefs.contains("songs")) {
            Log.e("TAG", "name in shared preference data server" + prefsHelper.getString("name"));
            Log.e("TAG", "Shared prefernce is edited data server " + prefsHelper.getString("server") + " direct " + prefsHelper.getString("direct") + " title " + prefsHelper.getString("title") + " date " + prefsHelper.getString("date") + " creator " + prefsHelper.getString("creator"));
            Log.e("TAG", "url... " + "https://archive.org/services/img/" + prefsHelper.getString("name"));
            AppConfig.currentPath = prefsHelper.getString("server");
            AppConfig.currentName = prefsHelper.getString("direct");
            txtBookname.setText(prefsHelper.getString("title"));
            txtCreatedate.setText(prefsHelper.getString("date"));
            txtCreatername.setText(prefsHelper.getString("creator"));
            mixList.addAll(prefsHelper.getItemList("mixlist"));
            if (mixList.size() > 0) {
                songAdapter.notifyDataSetChanged();
            }
        }
        Log.e("TAG", "Constants is playing " + AppConfig.isPaused);
        btnchangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing "audiobook_prefs" removes the "server" key that onCreate checks through
                // prefs, so the next onCreate fetches the list again.
                getSharedPreferences("audiobook_prefs", Context.MODE_PRIVATE).edit().clear().apply();
                // The player is released only when an index is set. -1 marks that nothing is
                // queued, and it is the value this handler leaves behind.
                if (AppConfig.currentIndex>=0) {
                    musicService.releasePlayer();
                }
                AppConfig.servers = null;
                AppConfig.currentName = null;
                AppConfig.currentPath = null;
                AppConfig.currentIndex = -1;
                AppConfig.currentUrl = null;
                AppConfig.queue = null;
                AppConfig.isPlaying = false;
                AppConfig.isPaused = false;
                AppConfig.isDownloading = false;
                AppConfig.isStopped = true;
                Intent intent = new Intent(GeetaAudioListScreen.this, MainActivity.class);

                startActivity(intent);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this the first time showDialog(0) runs and reuses the returned dialog for
        // later calls with id 0. Id 0 is DownloadTask's horizontal progress dialog, and any other
        // id returns null.
        switch (id) {
            case 0:
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Downloading file..");
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("ACTIVITY", "On Destroy is called GeetaAudiolist");

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.e("ACTIVITY", "On DETACHED is called GeetaAudiolist");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        Log.e("ACTIVITY", "On Pause is called GeetaAudiolist");

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }



    @Override
    protected void onStop() {
        // Only logs, and only when the activity has already been destroyed.
        if (isDestroyed()) {
            Log.e("TAG", "On stop is called Geetaaudiolist");
            Log.e("TAG", "On stop is called position value " + AppConfig.currentIndex);
            if (AppConfig.currentIndex >= 0) {
                Log.e("TAG", "On stop is called music condition true ");
            }
            Log.e("TAG", "On stop is called music condition false ");
        }
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.e("ACTIVITY", "On USER LEAVE is called GeetaAudiolist");
        super.onUserLeaveHint();
    }

    //region download function
    class DownloadTask extends AsyncTask<String, String, String> {

        /**
         * showDialog(0) opens the progress dialog built by onCreateDialog. onPostExecute closes it
         * with dismissDialog(0) on both success and failure.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        /**
         * Downloads aurl[0] into AnimeVideos/downloadFileName on external storage. It returns null
         * on success or the exception's text on failure. The length comes from the connection
         * opened first, and the bytes are read from a second stream opened by url.openStream().
         */
        @Override
        protected String doInBackground(String... aurl) {
            try {
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful to display download percentage
                // might be -1 : server did not report the length
                int lengthOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

                //input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream());

                // A failed mkdirs only logs. When the folder is missing, the FileOutputStream
                // below then throws and the task returns the error.
                File newDir = new File(Environment.getExternalStorageDirectory().toString(), "AnimeVideos");
                if (!newDir.exists()) {
                    if (!newDir.mkdirs()) {
                        Log.e("TAG", "not created folder");
                    }
                }

                // downloadFileName comes from the item title with apostrophes removed, the form
                // the rows look the record up by.
                // A name that resolves outside the folder, for example one holding "../", stops
                // the task before anything is written.
                File newfile = new File(newDir, downloadFileName);
                if (!isInsideFolder(newDir, newfile)) {
                    input.close();
                    throw new IOException("Invalid file name: " + downloadFileName);
                }
                // An existing file with the same name is replaced by the new download.
                if (newfile.exists()) {
                    newfile.delete();
                }
                //Output stream to write file
                OutputStream output = new FileOutputStream(newfile);

                downloadUri = Uri.fromFile(newfile);
                Log.e("PATH", "back ground DOWN PATH......" + " " + downloadUri);
                // Each pass reads up to 1024 bytes. The count may be smaller on any pass, and only
                // count bytes are written.
                byte data[] = new byte[1024];


                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0) {
                        // total is a long, so total*100 cannot overflow an int for large files.
                        // For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }

                    output.write(data, 0, count);
                }

                //flushing output
                output.flush();

                //closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // A failed download is reported by onPostExecute and leaves no record.
                return e.toString();
            }

            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Runs on the UI thread with the percent as text, such as "25", which is parsed back
            // to an int for the bar.
            downloadDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String error) {
            //Hide Progressbar
            dismissDialog(0);
            if (error != null) {
                Toast.makeText(GeetaAudioListScreen.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("PATH", "Post DOWN PATH......" + " " + downloadUri.toString());
            downloadDb = new DownloadDatabase(GeetaAudioListScreen.this.getBaseContext());
            downloadDb.open();
            downloadItem = new AudioItem();

            // The record's title gets downloadFileName, its category the mirror host, and its
            // imageUrl the dir. Its audioUrl gets the file Uri, its subtitle the identifier, and
            // its fileName the download count as text.
            downloadItem.setTitle(downloadFileName);
            downloadItem.setCategory(AppConfig.currentPath);
            downloadItem.setImageUrl(AppConfig.currentName);

            downloadItem.setAudioUrl(downloadUri.toString());
            downloadItem.setSubtitle(downloadSongName);
            downloadItem.setFileName(downloadLength);

            downloadDb.insertRecord(downloadItem);

            downloadDb.close();

            Toast.makeText(GeetaAudioListScreen.this, "Download Complete", Toast.LENGTH_SHORT).show();
            // Rebinding re-checks every row against the database, so each row shows its download
            // or delete button from the current records.
            songAdapter.notifyDataSetChanged();

        }
    }
    //endregion

    //region adapter
    class SongAdapter extends RecyclerView.Adapter {
        /**
         * songs is the list passed in, held by reference, either mixList or searchResults.
         * downloaded is scratch state that each bind overwrites.
         */
        ArrayList<ItemInfo> songs;
        Context context;
        boolean downloaded = false;

        public SongAdapter(Context context, ArrayList<ItemInfo> songs) {
            this.context = context;
            this.songs = songs;

        }

        @Override
        public SongView onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view type is ignored, and every row inflates songs_list.
            return createSongView(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindSongView((SongView) holder, position);
        }

        @Override
        public int getItemCount() {
            return songs.size();

        }

        public SongView createSongView(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.songs_list, viewGroup, false);
            return new SongView(view);
        }

        /**
         * Fills one row and wires its three click handlers. The row counts as downloaded when the
         * database has records and isValidRecord finds the title without apostrophes under
         * AppConfig.currentName. For example, "Tom's Day" is checked as "Toms Day".
         */
        public void bindSongView(final SongView holder, final int position) {
            final ItemInfo item = songs.get(position);

            downloadDb = new DownloadDatabase(GeetaAudioListScreen.this.getBaseContext());
            downloadDb.open();
            String images = songs.get(position).getIdentifier();
            Log.e("TAG", "Get bimp from aset name" + images);
            // The thumbnail is the bundled asset named after the identifier. A null bitmap from
            // loadAssetBitmap is passed on as is.
            holder.imgthumb.setImageBitmap(loadAssetBitmap(images));

            holder.imgthumb.setScaleType(ImageView.ScaleType.FIT_XY);

            if (downloadDb.hasRecords()) {

                if (downloadDb.isValidRecord(songs.get(position).getTitle().replace("'", ""), AppConfig.currentName)) {

                    downloaded = true;
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                } else {
                    downloaded = false;
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.btnDownload.setVisibility(View.VISIBLE);
                }
            } else {
                downloaded = false;
                holder.btnDelete.setVisibility(View.GONE);
                holder.btnDownload.setVisibility(View.VISIBLE);
            }
            // The row's click handler reads this bind's value, not a later row's.
            final boolean downloaded = this.downloaded;

            // split takes a regex, so the dot in ".ogv" matches any character. Both "ep1.ogv" and
            // "ep1xogv" split before that part.
            String[] titleParts = songs.get(position).getTitle().split(".ogv");

            // The duration field shows the item's download count.
            holder.txtDur.setText("" + songs.get(position).getDownloads());


            if (songs.get(position).getTitle() != null) {

                // Every "M_V" in the title is removed before the title is shown.
                String removedString = songs.get(position).getTitle().replace("M_V", "");
                holder.txtSongName.setText(removedString);
            } else {
                holder.txtSongName.setText(titleParts[0].replace("_", " "));
            }

            holder.lay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickCount++;
                    if (clickCount >= 4) {
                        clickCount = 1;
                        // The fragment dialog covers the wait. onAdOpened or onAdFailedToLoad
                        // dismisses it, and onAdClosed does not dismiss it again.
                        adProgressDialog.show(GeetaAudioListScreen.this.getSupportFragmentManager(), "");

                        // On the ad path nothing opens here. The item opens only inside the
                        // listener's onAdFailedToLoad and onAdClosed callbacks below, which repeat the direct
                        // path's steps.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        // Set the AdListener.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // show() is guarded by isLoaded. The item opens afterwards, from
                                // onAdClosed.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                adProgressDialog.dismiss();
                                // When something is queued, isDownloading becomes true if the
                                // queued name at currentIndex equals the clicked title ignoring
                                // case, and false otherwise. With nothing queued, isDownloading
                                // keeps its value.
                                if (AppConfig.currentIndex >= 0) {
                                    Log.e("TAG", "Same playing check. " + AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle()));
                                    Log.e("TAG", "Same playing check playing value..   " + AppConfig.servers[AppConfig.currentIndex]);
                                    Log.e("TAG", "Same playing check clicked value..   " + songs.get(position).getTitle());
                                    if (AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle())) {
                                        AppConfig.isDownloading = true;
                                    }
                                    if (!AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle())) {
                                        AppConfig.isDownloading = false;

                                    }
                                }
                                // The queue becomes every title of the shown list in grid order,
                                // so currentIndex = position points at the clicked item. Both
                                // arrays hold the same titles.
                                nameArray = new String[songs.size()];
                                titleArray = new String[songs.size()];
                                for (int i = 0; i < songs.size(); i++) {
                                    nameArray[i] = songs.get(i).getTitle();
                                    if (songs.get(i).getTitle() == null) {
                                        titleArray[i] = (songs.get(i).getTitle());
                                    } else {
                                        titleArray[i] = (songs.get(i).getTitle());
                                    }

                                }

                                AppConfig.servers = nameArray;
                                AppConfig.queue = titleArray;
                                AppConfig.currentIndex = position;
                                // A downloaded item plays from the path stored in the database,
                                // looked up by its title without apostrophes. Any other item is
                                // fetched first through loadSongsAndPlay.
                                if (downloaded) {
                                    Intent iPlay = new Intent(GeetaAudioListScreen.this.getApplicationContext(), PlayerActivity.class);
                                    iPlay.putExtra("imgname", AppConfig.currentUrl);
                                    iPlay.putExtra("downname", item.getTitle());
                                    iPlay.putExtra("downpath", downloadDb.getPath(item.getTitle().replace("'", ""), AppConfig.currentName));
                                    iPlay.putExtra("position", AppConfig.currentIndex);
                                    iPlay.putExtra("server", AppConfig.currentPath);
                                    iPlay.putExtra("direct", AppConfig.currentName);
                                    iPlay.putExtra("namearray", nameArray);
                                    iPlay.putExtra("playing", playing);
                                    iPlay.putExtra("titlearray", titleArray);
                                    iPlay.putExtra("fromnoti", false);
                                    Log.e("TAG", "Passign down data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);
                                    Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);
                                    context.startActivity(iPlay);
                                } else {
                                    loadSongsAndPlay(item.getIdentifier());
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                adProgressDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Runs the same steps as onAdFailedToLoad once the user closes the
                                // ad.
                                if (AppConfig.currentIndex >= 0) {
                                    Log.e("TAG", "Same playing check. " + AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle()));
                                    Log.e("TAG", "Same playing check playing value..   " + AppConfig.servers[AppConfig.currentIndex]);
                                    Log.e("TAG", "Same playing check clicked value..   " + songs.get(position).getTitle());
                                    if (AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle())) {
                                        AppConfig.isDownloading = true;
                                    }
                                    if (!AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle())) {
                                        AppConfig.isDownloading = false;

                                    }
                                }
                                nameArray = new String[songs.size()];
                                titleArray = new String[songs.size()];
                                for (int i = 0; i < songs.size(); i++) {
                                    nameArray[i] = songs.get(i).getTitle();
                                    if (songs.get(i).getTitle() == null) {
                                        titleArray[i] = (songs.get(i).getTitle());
                                    } else {
                                        titleArray[i] = (songs.get(i).getTitle());
                                    }

                                }

                                AppConfig.servers = nameArray;
                                AppConfig.queue = titleArray;
                                AppConfig.currentIndex = position;
                                if (downloaded) {
                                    Intent iPlay = new Intent(GeetaAudioListScreen.this.getApplicationContext(), PlayerActivity.class);
                                    iPlay.putExtra("imgname", AppConfig.currentUrl);
                                    iPlay.putExtra("downname", item.getTitle());
                                    iPlay.putExtra("downpath", downloadDb.getPath(item.getTitle().replace("'", ""), AppConfig.currentName));
                                    iPlay.putExtra("position", AppConfig.currentIndex);
                                    iPlay.putExtra("server", AppConfig.currentPath);
                                    iPlay.putExtra("direct", AppConfig.currentName);
                                    iPlay.putExtra("namearray", nameArray);
                                    iPlay.putExtra("playing", playing);
                                    iPlay.putExtra("titlearray", titleArray);
                                    iPlay.putExtra("fromnoti", false);
                                    Log.e("TAG", "Passign down data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);
                                    Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);
                                    context.startActivity(iPlay);
                                } else {
                                    loadSongsAndPlay(item.getIdentifier());
                                }
                            }
                        });

                    } else {

                        // Two of every three clicks take this direct path. It runs the same steps
                        // as the ad callbacks without waiting.
                        if (AppConfig.currentIndex >= 0) {
                            Log.e("TAG", "Same playing check. " + AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle()));
                            Log.e("TAG", "Same playing check playing value..   " + AppConfig.servers[AppConfig.currentIndex]);
                            Log.e("TAG", "Same playing check clicked value..   " + songs.get(position).getTitle());
                            if (AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle())) {
                                AppConfig.isDownloading = true;
                            }
                            if (!AppConfig.servers[AppConfig.currentIndex].equalsIgnoreCase(songs.get(position).getTitle())) {
                                AppConfig.isDownloading = false;

                            }
                        }
                        nameArray = new String[songs.size()];
                        titleArray = new String[songs.size()];
                        for (int i = 0; i < songs.size(); i++) {
                            nameArray[i] = songs.get(i).getTitle();
                            if (songs.get(i).getTitle() == null) {
                                titleArray[i] = (songs.get(i).getTitle());
                            } else {
                                titleArray[i] = (songs.get(i).getTitle());
                            }

                        }

                        AppConfig.servers = nameArray;
                        AppConfig.queue = titleArray;
                        AppConfig.currentIndex = position;
                        if (downloaded) {
                            Intent iPlay = new Intent(GeetaAudioListScreen.this.getApplicationContext(), PlayerActivity.class);
                            iPlay.putExtra("imgname", AppConfig.currentUrl);
                            iPlay.putExtra("downname", item.getTitle());
                            iPlay.putExtra("downpath", downloadDb.getPath(item.getTitle().replace("'", ""), AppConfig.currentName));
                            iPlay.putExtra("position", AppConfig.currentIndex);
                            iPlay.putExtra("server", AppConfig.currentPath);
                            iPlay.putExtra("direct", AppConfig.currentName);
                            iPlay.putExtra("namearray", nameArray);
                            iPlay.putExtra("playing", playing);
                            iPlay.putExtra("titlearray", titleArray);
                            iPlay.putExtra("fromnoti", false);
                            Log.e("TAG", "Passign down data.... " + AppConfig.currentUrl + " ......... " + AppConfig.currentPath + " ......... " + AppConfig.currentName + " ......... " + AppConfig.servers.length + " ......... " + AppConfig.queue.length + " ......... " + AppConfig.currentIndex);
                            Log.e("TAG", "Same playing passing check. " + AppConfig.isDownloading);
                            context.startActivity(iPlay);
                        } else {
                            loadSongsAndPlay(item.getIdentifier());
                        }
                    }
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the names that confirmDelete reads, then asks. The notifyDataSetChanged
                    // below runs at once, before the user answers, and deleteDownload refreshes
                    // again after a Yes.
                    downloadLength = String.valueOf(item.getDownloads());
                    downloadSongName = item.getIdentifier();
                    // Removing apostrophes gives the name the download was stored under, so "Tom's
                    // Day" becomes "Toms Day".
                    downloadFileName = item.getTitle().contains("'") ? item.getTitle().replace("'", "") : item.getTitle();
                    confirmDelete();
                    notifyDataSetChanged();
                }
            });

            holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (checkStoragePermissions()) {
                        // The names are set only after permissions are confirmed.
                        // loadSongsAndDownload reads downloadFileName, downloadSongName and
                        // downloadLength later, from its async callback.
                        downloadLength = String.valueOf(item.getDownloads());
                        downloadFileName = item.getTitle().contains("'") ? item.getTitle().replace("'", "") : item.getTitle();
                        downloadSongName = item.getIdentifier();
                        loadSongsAndDownload(item.getIdentifier());
                    } else {
                        checkStoragePermissions();
                    }

                }
            });

            // Each bind opens and closes its own database connection, so scrolling opens one per
            // bound row.
            downloadDb.close();
        }

        /**
         * ButterKnife.bind(this, itemView) fills these fields through the generated
         * SongView_ViewBinding, which throws when an id is missing from songs_list.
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

            public SongView(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);


            }

        }
    }
    //endregion
}
