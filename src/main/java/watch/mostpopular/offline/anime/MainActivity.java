/*
 * Shows a language picker. On creation it loads a banner ad, asks for terms acceptance and any
 * missing permissions, reads a JSON list of languages from a raw resource and lays them out as
 * wrapping rows of buttons. Tapping a language shows a progress dialog and loads an interstitial
 * ad. Once the ad closes or fails to load, the part of the language's path after "metadata/" is
 * saved to preferences and copied into AppConfig.currentUrl and the static selectedLang, and
 * GeetaAudioListScreen opens. The inner adapter reaches into the activity's progressDialog,
 * interstitialAd and langPrefs, so onCreate must have run before any row is tapped.
 */
package watch.mostpopular.offline.anime;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import watch.mostpopular.offline.anime.download.DownloadLink;
import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.PrefsStore;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it holds the last chosen language across every MainActivity instance; only the
     * interstitial callbacks write it.
     */
    public static String selectedLang;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rec_languages)
    RecyclerView recLanguages;
    LangAdapt langAdapter;
    SharedPreferences sharedPrefs;
    @BindView(R.id.adView)
    AdView adView;
    /**
     * One instance serves every row; each tap reloads it and replaces its listener.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built at the end of onCreate and shown on a row tap; it is dismissed when the ad opens or
     * fails to load.
     */
    ProgressDialog progressDialog;
    PrefsStore acceptPrefs;
    PrefsStore langPrefs;
    /**
     * Parsed in onCreate and handed to LangAdapt as the same list object, so a change to one shows
     * in the other.
     */
    ArrayList<DownloadLink> languages;

    /**
     * Shows a cancelable, title-less dialog with the privacy policy in a WebView; only the accept
     * button records acceptance, so closing it any other way brings it back on the next onCreate.
     */
    private void showTermsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_term_of_services);
        dialog.setCancelable(true);
        // The window's current attributes are copied and widened to fill the screen, then applied
        // once the dialog is showing, in the method's last line.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        WebView webPrivacy = dialog.findViewById(R.id.web_privacy);
        webPrivacy.loadUrl("http://apps.example/PrivacyPolicy");
        Button btAccept = dialog.findViewById(R.id.bt_accept);
        btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Terms And Conditions Accepted ", Toast.LENGTH_SHORT).show();
                // Stored under "accepted", the key onCreate reads back through acceptPrefs.
                acceptPrefs.putBoolean("accepted", true);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Returns true only when all four permissions are already granted; otherwise it asks for the
     * missing ones with request code 1 and returns false at once, before the user answers.
     */
    private boolean checkPermissions() {
        int readPermissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int picWallpaperPermision = ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER);
        int hintWallpaperPermision = ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER_HINTS);

        // Example: with read and write granted but neither wallpaper permission, the list holds
        // SET_WALLPAPER and SET_WALLPAPER_HINTS, and only those two are requested.
        List<String> permissionList = new ArrayList<>();
        if (writePermissionState != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermissionState != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (picWallpaperPermision != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.SET_WALLPAPER);
        }
        if (hintWallpaperPermision != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.SET_WALLPAPER_HINTS);
        }
        boolean checkPermission;
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
                    1);
            checkPermission = false;
        } else {
            checkPermission = true;
            // You already have the permission, just go ahead.
        }
        return checkPermission;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before adView.loadAd and the toolbar setup, which read the @BindView
        // fields.
        ButterKnife.bind(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        acceptPrefs = new PrefsStore(MainActivity.this);
        interstitialAd = new InterstitialAd(MainActivity.this);
        // The ad unit id comes from the interad string resource; no interstitial is requested
        // until a row is tapped.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interad));
        sharedPrefs = getSharedPreferences("audiobook_prefs",
                MODE_PRIVATE);
        // The terms dialog appears when the "audiobook_prefs" file lacks an "accepted" key or
        // acceptPrefs reports false; both checks must pass to skip it.
        if (!sharedPrefs.contains("accepted") || !acceptPrefs.getBoolean("accepted")) {
            showTermsDialog();
        }
        // Setup below runs without waiting for the permission answer.
        checkPermissions();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        // Reads the raw languages resource as a JSON array; the anonymous TypeToken keeps the
        // element type, so Gson builds DownloadLink objects rather than maps.
        languages = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.languages)),
                new TypeToken<ArrayList<DownloadLink>>() { }.getType());
        Log.d("TAG","Languages size"+languages.size());
        // Row direction with centered justification lets the buttons wrap onto new lines, with
        // each line centered.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(
                MainActivity.this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        recLanguages.setLayoutManager(flexboxLayoutManager);
        recLanguages.setHasFixedSize(true);
        langAdapter = new LangAdapt(MainActivity.this, languages);
        recLanguages.setAdapter(langAdapter);
        // Not cancelable by the user, so only the ad callbacks close it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("please Wait.....");
        this.progressDialog.setCancelable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", "On Destroy is called MainActivity");
        Log.e("TAG", "On Destroy is called position value " + AppConfig.currentIndex);

        // Cancels this app's notification with id 0 so it does not outlive the activity.
        NotificationManager notificationManager
                = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        Log.e("TAG", "On Destroy is called music condition false ");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The share text is a fixed title plus the store page built from this package's name.
            String shareBody = "Holy Bible Audio Book \n"
                    + "http://play.google.com/store/apps/details?id="
                    + getPackageName();
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            Intent chooser = Intent.createChooser(sharingIntent, "Share link using");
            startActivity(chooser);
        } else if (item.getItemId() == R.id.action_more) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_changelang) {
            Toast.makeText(MainActivity.this, "You are here to change language", Toast.LENGTH_SHORT).show();
        }
        // Every branch falls through to here, so the method returns the superclass result rather
        // than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        if (isDestroyed()) {
            Log.e("TAG", "On Destroy is called MainActivity");
            Log.e("TAG", "On Destroy is called position value " + AppConfig.currentIndex);

            Log.e("TAG", "On Destroy is called music condition true ");


            Log.e("TAG", "On Destroy is called music condition false ");
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("TAG", "On stop is called MainActivity");
        super.onStop();
    }

    /**
     * Adapter over the language list with one view type; each row is a LangView whose text is the
     * language name. Its context is the activity, used to inflate rows, show toasts and start the
     * next screen.
     */
    class LangAdapt extends RecyclerView.Adapter {
        Context context;
        ArrayList<DownloadLink> items;

        public LangAdapt(Context context, ArrayList<DownloadLink> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view type i is passed along but not used; every row uses the language_item
            // layout.
            return createLangView(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because createLangView is the only holder factory.
            bindLangView((LangView) viewHolder, i);
        }

        public void bindLangView(LangView viewHolder, int i) {
            // Final so the click and ad callbacks use this row's link; a rebind installs a fresh
            // listener with the new link.
            final DownloadLink link = items.get(i);
            Log.d("TAG", "name" + link.getName());
            viewHolder.btnLang.setText(link.getName());
            viewHolder.btnLang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap shows the dialog, starts a fresh interstitial request and then
                    // installs a listener tied to this row's link, replacing any listener from an
                    // earlier tap.
                    progressDialog.show();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // The ad is shown only once it reports loaded; the progress dialog
                            // stays up until onAdOpened dismisses it.
                            if (interstitialAd.isLoaded())
                                interstitialAd.show();

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // A failed ad still leads to the next screen, so a tap reaches
                            // GeetaAudioListScreen with or without an ad.
                            progressDialog.dismiss();
                            String strtext = link.getPath();
                            // The path must contain "metadata/", and parts[1] is the text between
                            // its first and any second occurrence. Example: "x/metadata/english"
                            // splits into "x/" and "english", so selectedLang is "english".
                            String[] parts = strtext.split("metadata/");
                            selectedLang = parts[1]; // Last string of url
                            if (selectedLang != null) {
                                // A new PrefsStore is made for each selection, and its "name" key
                                // receives the chosen language.
                                langPrefs = new PrefsStore(MainActivity.this);
                                langPrefs.putString("name", selectedLang);
                                AppConfig.currentUrl = selectedLang;
                                // MainActivity is not finished, so going back returns to the
                                // language list.
                                Intent intent = new Intent(MainActivity.this, GeetaAudioListScreen.class);
                                context.startActivity(intent);
                            }
                            Log.d("TAG", "Last string of url..." + selectedLang);
                            Toast.makeText(context, link.getName() + "clicked", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            // Once the ad is open the waiting dialog is closed; navigation waits
                            // for onAdClosed.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Same steps as the failure path, run after the user closes the ad;
                            // both blocks must change together to keep the two outcomes alike.
                            String strtext = link.getPath();
                            String[] parts = strtext.split("metadata/");
                            selectedLang = parts[1]; // Last string of url
                            if (selectedLang != null) {
                                langPrefs = new PrefsStore(MainActivity.this);
                                langPrefs.putString("name", selectedLang);
                                AppConfig.currentUrl = selectedLang;
                                Intent intent = new Intent(MainActivity.this, GeetaAudioListScreen.class);
                                context.startActivity(intent);
                            }
                            Log.d("TAG", "Last string of url..." + selectedLang);
                            Toast.makeText(context, link.getName() + "clicked", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        /**
         * Inflates language_item without attaching it, since the RecyclerView adds the row itself.
         */
        public LangView createLangView(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context)
                    .inflate(
                            R.layout.language_item, viewGroup,
                            false);
            return new LangView(itemView);
        }

        public class LangView extends RecyclerView.ViewHolder {

            @BindView(R.id.btn_lang)
            EditText btnLang;

            public LangView(View itemView) {
                super(itemView);
                // Fills btnLang from the row view; the activity's own ButterKnife.bind only fills
                // the activity's fields.
                ButterKnife.bind(LangView.this, itemView);
            }
        }
    }

}
