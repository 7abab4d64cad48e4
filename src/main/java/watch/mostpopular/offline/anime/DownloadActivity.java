/*
 * Lists stored video records from DownloadDatabase in a two-column grid and opens PlayerActivity
 * for a tapped row. onCreate binds the views, prepares the interstitial, attaches SongAdapter to
 * the songs list and then fills that list from the database. bindSongView sets each row's
 * thumbnail, checks the database for a stored copy, and installs a click handler. That handler
 * writes the playlist and selected index into AppConfig's static fields. It then starts the player
 * with either a stored-file path or a streamed URL, and on every third tap the launch waits until
 * the interstitial closes or fails.
 */
package watch.mostpopular.offline.anime;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import watch.mostpopular.offline.anime.database.DownloadDatabase;
import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.PrefsStore;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Rebuilt from the song titles on each launching tap, then stored in AppConfig.queue and
     * passed to PlayerActivity as "titlearray".
     */
    String[] titleArray;
    DownloadDatabase downloadDatabase;
    /**
     * Filled with the same titles as titleArray. It is stored in AppConfig.servers and passed as
     * "namearray", and the next tap compares its clicked title against it through
     * AppConfig.currentIndex.
     */
    String[] nameArray;
    SongAdapter songAdapter;
    /**
     * The adapter holds this same list object, so adding to it in onCreate and notifying the
     * adapter is enough to show the rows.
     */
    ArrayList<AudioItem> songs = new ArrayList<>();
    ProgressDialogFragment adProgressDialog;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rec_downlist)
    RecyclerView recDownlist;

    @BindView(R.id.adView)
    AdView adView;

    boolean isPlaying;
    PrefsStore appHelper;
    /**
     * One instance per activity, created in onCreate with the ad unit ID from R.string.interad. A
     * new request is loaded on each tap that reaches the ad threshold.
     */
    private InterstitialAd interstitialAd;
    /**
     * Static, so the count carries across activity instances in the same process. Starting at 1,
     * taps raise it to 2, 3 and then 4, and reaching 4 triggers the ad and resets it to 1.
     */
    public static int adClickCount = 1;

    /**
     * Reads "imgs/" + filename from the app's assets. It returns null when the asset can't be
     * opened or decoded, and bindSongView takes null to mean there is no bundled thumbnail.
     */
    public Bitmap loadAssetImage(String filename) {
        Bitmap bitmap = null;
        AssetManager assetManager = getAssets();
        InputStream in = null;
        try {
            in = assetManager.open("imgs/" + filename);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (final IOException e) {
            e.printStackTrace();

        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Must follow setContentView, because the bound views come from that layout; toolbar,
        // recDownlist and adView stay null until this call.
        ButterKnife.bind(this);

        // The toolbar becomes the action bar first, so the title set next lands on it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Offline Videos");
        // One dialog instance is reused for every ad request made from this activity.
        adProgressDialog = new ProgressDialogFragment();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interad));

        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recDownlist.setLayoutManager(layoutManager);
        recDownlist.setHasFixedSize(true);
        Log.d("TAG", "Songs list size" + songs.size());
        // The list is still empty here; the adapter keeps the reference and sees the rows added
        // below.
        songAdapter = new SongAdapter(this, songs);

        recDownlist.setAdapter(songAdapter);

        // The database is opened before getAll. bindSongView later opens its own instance into
        // this same field, closing the one before; onDestroy closes the last.
        downloadDatabase = new DownloadDatabase(getBaseContext());
        downloadDatabase.open();

        appHelper = new PrefsStore(DownloadActivity.this);
        songs.addAll(downloadDatabase.getAll());

        // With no records the adapter is never notified and the grid stays empty.
        if (songs.size() > 0) {
            songAdapter.notifyDataSetChanged();

        }

    }


    @Override
    protected void onDestroy() {
        downloadDatabase.close();
        super.onDestroy();
    }

    /**
     * Adapter over the activity's song list; context is the activity and is used for inflation,
     * Glide and startActivity. Each bind also reopens the activity's database and replaces the
     * row's click handler.
     */
    class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongView> {
        ArrayList<AudioItem> songs;
        Context context;
        /**
         * Set by each bind. The row's click handlers read the copy taken in that bind, to choose
         * between the stored-file and streamed launches.
         */
        boolean downloaded = false;


        public SongAdapter(Context context, ArrayList<AudioItem> songs) {
            this.context = context;
            this.songs = songs;

        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public SongView onCreateViewHolder(ViewGroup parent, int viewType) {

            return createSongView(parent, viewType);

        }

        @Override
        public void onBindViewHolder(SongView holder, int position) {
            bindSongView(holder, position);

        }


        public void bindSongView(final SongView holder, final int position) {
            // The listener set below captures item and position from this bind; a later bind of
            // the same holder installs a new listener in its place.
            final AudioItem item = songs.get(position);
            // The close must come before the reassignment, since the old instance can't be reached
            // afterwards. The click handler's getPath call and onDestroy read the field, so they
            // use whichever instance the latest bind opened.
            downloadDatabase.close();
            downloadDatabase = new DownloadDatabase(DownloadActivity.this.getBaseContext());
            downloadDatabase.open();
            // For a subtitle "ep1.mp4" the bundled thumbnail looked up is "imgs/ep1.jpg". A
            // subtitle without ".mp4" is looked up unchanged.
            String name = item.getSubtitle().replace(".mp4", ".jpg");
            Log.e("TAG", "name: " + item.getSubtitle());
            if (loadAssetImage(name) == null) {

                Glide.with(context)
                        .load("http" + "s://" + item.getCategory() + item.getImageUrl() + "/" + item.getImageUrl().substring(item.getImageUrl().lastIndexOf("/")) + ".thumbs/" + item.getTitle().replace(".mp4", "") + "_000001.jpg")
                        .into(holder.imgthumb);
            } else {

                holder.imgthumb.setImageBitmap(loadAssetImage(name));
            }

            // When the database has no records, the downloaded field keeps the value from the
            // previous bind, or false before any bind, and the snapshot below copies that.
            if (downloadDatabase.hasRecords()) {

                // Apostrophes are removed from the title before the lookup, under the record's own
                // dir. getPath in the launch code uses the same keys, so both must change together.
                if (downloadDatabase.isValidRecord(item.getTitle().replace("'", ""), item.getImageUrl())) {

                    downloaded = true;
                    // Both branches hide both buttons, and the end of this method hides them
                    // again, so this check only decides the downloaded flag.
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.GONE);

                } else {
                    downloaded = false;
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.btnDownload.setVisibility(View.GONE);

                }
            }
            final boolean downloaded = this.downloaded;

            // split takes a regex, so the "." matches any character. A title without a match keeps
            // its whole text in titleParts[0]. A title made only of a match, such as ".ogv", yields an
            // empty array, and titleParts[0] then throws.
            String[] titleParts = item.getTitle().split(".ogv");

            // String concatenation shows a null file name as the text "null".
            holder.txtDur.setText("" + item.getFileName());
            holder.txtSongName.setText(titleParts[0].replace("_", " "));

            // The whole row is the tap target; btnDownload and btnDelete stay hidden and get no
            // listeners here.
            holder.lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every third tap loads an interstitial before the player opens
                    adClickCount++;
                    if (adClickCount >= 4) {
                        adClickCount = 1;
                        // The dialog stays up while the ad request is pending. Only the onAdFailedToLoad and
                        // onAdOpened callbacks dismiss it.
                        adProgressDialog.show(getSupportFragmentManager(), "");
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // The ad is shown only if it still reports loaded when this
                                // callback runs.
                                if (interstitialAd.isLoaded())
                                    interstitialAd.show();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                adProgressDialog.dismiss();
                                // This comparison reads AppConfig.servers and currentIndex as the
                                // previous launch left them, so it must run before they are
                                // overwritten below. isDownloading becomes true only when the
                                // tapped title matches the previously selected one, ignoring case,
                                // and a negative currentIndex skips the check.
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

                                // Both arrays hold every song title in list order, so the tapped
                                // row's position indexes its own title in them.
                                nameArray = new String[songs.size()];
                                titleArray = new String[songs.size()];
                                for (int ii = 0; ii < songs.size(); ii++) {
                                    nameArray[ii] = songs.get(ii).getTitle();

                                    if (songs.get(ii).getTitle() == null) {
                                        titleArray[ii] = songs.get(ii).getTitle();
                                    } else {

                                        titleArray[ii] = songs.get(ii).getTitle();
                                    }
                                }

                                // PlayerActivity receives these static fields as its playlist
                                // state; currentIndex is the adapter position of the tapped row.
                                AppConfig.currentUrl = item.getTitle();
                                AppConfig.servers = nameArray;
                                AppConfig.queue = titleArray;
                                AppConfig.currentIndex = position;


                                // For a stored copy, the database path is looked up with the same
                                // apostrophe-free title and imageUrl that isValidRecord used, and
                                // the item's own category and imageUrl are passed along.
                                if (downloaded) {
                                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                                    intent.putExtra("imgname", AppConfig.currentUrl);
                                    intent.putExtra("downname", item.getTitle());
                                    // getPath runs on the database instance the field holds at tap
                                    // time, which is the one the most recent bind opened.
                                    intent.putExtra("downpath", downloadDatabase.getPath(item.getTitle().replace("'", ""), item.getImageUrl()));
                                    intent.putExtra("position", AppConfig.currentIndex);
                                    intent.putExtra("server", item.getCategory());
                                    intent.putExtra("direct", item.getImageUrl());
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
                                    intent.putExtra("path", "http" + "s://" + AppConfig.currentPath + AppConfig.currentName + "/" + item.getTitle());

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
                                adProgressDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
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
                                for (int ii = 0; ii < songs.size(); ii++) {
                                    nameArray[ii] = songs.get(ii).getTitle();

                                    if (songs.get(ii).getTitle() == null) {
                                        titleArray[ii] = songs.get(ii).getTitle();
                                    } else {

                                        titleArray[ii] = songs.get(ii).getTitle();
                                    }
                                }

                                AppConfig.currentUrl = item.getTitle();
                                AppConfig.servers = nameArray;
                                AppConfig.queue = titleArray;
                                AppConfig.currentIndex = position;


                                if (downloaded) {
                                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                                    intent.putExtra("imgname", AppConfig.currentUrl);
                                    intent.putExtra("downname", item.getTitle());
                                    intent.putExtra("downpath", downloadDatabase.getPath(item.getTitle().replace("'", ""), item.getImageUrl()));
                                    intent.putExtra("position", AppConfig.currentIndex);
                                    intent.putExtra("server", item.getCategory());
                                    intent.putExtra("direct", item.getImageUrl());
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
                                    intent.putExtra("path", "http" + "s://" + AppConfig.currentPath + AppConfig.currentName + "/" + item.getTitle());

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
                        // The same order holds without an ad: the tapped title is compared against
                        // the old playlist first, and only then is the playlist replaced.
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
                        for (int ii = 0; ii < songs.size(); ii++) {
                            nameArray[ii] = songs.get(ii).getTitle();

                            if (songs.get(ii).getTitle() == null) {
                                titleArray[ii] = songs.get(ii).getTitle();
                            } else {

                                titleArray[ii] = songs.get(ii).getTitle();
                            }
                        }

                        AppConfig.currentUrl = item.getTitle();
                        AppConfig.servers = nameArray;
                        AppConfig.queue = titleArray;
                        AppConfig.currentIndex = position;


                        // The downloaded snapshot from this row's bind picks between the
                        // stored-file launch and the streamed launch.
                        if (downloaded) {
                            Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                            intent.putExtra("imgname", AppConfig.currentUrl);
                            intent.putExtra("downname", item.getTitle());
                            intent.putExtra("downpath", downloadDatabase.getPath(item.getTitle().replace("'", ""), item.getImageUrl()));
                            intent.putExtra("position", AppConfig.currentIndex);
                            intent.putExtra("server", item.getCategory());
                            intent.putExtra("direct", item.getImageUrl());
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
                            intent.putExtra("path", "http" + "s://" + AppConfig.currentPath + AppConfig.currentName + "/" + item.getTitle());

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
            // These calls run on every bind, so both buttons stay hidden on every row whatever the
            // database check found.
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnDownload.setVisibility(View.GONE);

        }

        /**
         * attachToRoot is false because the RecyclerView attaches the row itself.
         */
        public SongView createSongView(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.songs_list, parent, false);
            return new SongView(view);
        }

        /**
         * ButterKnife fills the fields of this holder from the songs_list layout, so each ID below
         * must exist there.
         */
        class SongView extends RecyclerView.ViewHolder {
            @BindView(R.id.imgthumb)
            ImageView imgthumb;
            @BindView(R.id.txt_songName)
            TextView txtSongName;
            @BindView(R.id.txt_dur)
            TextView txtDur;
            @BindView(R.id.btn_delete)
            ImageView btnDelete;
            @BindView(R.id.txt_lay)
            LinearLayout txtLay;
            @BindView(R.id.lay)
            RelativeLayout lay;
            @BindView(R.id.btn_download)
            ImageView btnDownload;
            @BindView(R.id.name_lay)
            RelativeLayout nameLay;
            @BindView(R.id.seprator1)
            View seprator1;

            public SongView(View itemView) {
                super(itemView);
                // Fills the annotated fields through the SongView binding class, which looks each
                // view up in itemView.
                ButterKnife.bind(this, itemView);

            }
        }
    }
}
