/*
 * Home screen that binds its views with ButterKnife, loads a banner ad, and shows a terms dialog
 * until its accept button stores an "accepted" flag through PrefsStore. onCreate also asks for one
 * missing storage or wallpaper permission, sets up the rate prompt when Google Play services are
 * not missing, and wires click handlers for rating, sharing, more apps, the ad image and starting.
 * Start shows ProgressDialogFragment while an interstitial loads, then opens GeetaAudioListScreen
 * after the ad closes or fails to load. Back presses lead to an exit dialog that clears the shared
 * AppConfig state before finishing the task.
 */
package watch.mostpopular.offline.anime;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.OnClickButtonListener;
import com.vorlonsoft.android.rate.StoreType;

import java.util.ArrayList;
import java.util.List;

import watch.mostpopular.offline.anime.helper.AppConfig;
import watch.mostpopular.offline.anime.helper.PrefsStore;

public class StartActivity extends AppCompatActivity {

    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.start)
    LinearLayout start;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.btn_share)
    ImageView btnShare;
    @BindView(R.id.ShareApp)
    LinearLayout ShareApp;
    @BindView(R.id.btn_rate)
    ImageView btnRate;
    @BindView(R.id.RateApp)
    LinearLayout RateApp;
    SharedPreferences prefs;
    /**
     * Holds the "accepted" flag that the terms dialog writes and onCreate reads back.
     */
    PrefsStore prefHelper;

    /**
     * Created once in onCreate and reused by every start click; the interstitial listener
     * dismisses it.
     */
    ProgressDialogFragment progressDialog;
    @BindView(R.id.imgAds)
    ImageView imgAds;
    @BindView(R.id.lblads)
    TextView lblads;
    @BindView(R.id.lblads1)
    TextView lblads1;
    /**
     * Shared by all start clicks; each click loads it again and replaces its listener.
     */
    private InterstitialAd interstitialAd;

    /**
     * Only the accept button stores the flag; cancelling the dialog leaves it unset, so the next
     * onCreate shows the dialog again.
     */
    private void showTermsDialog() {
        final Dialog dialog = new Dialog(StartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_term_of_services);
        dialog.setCancelable(true);

        // Copies the current window attributes so that only width and height change; the copy is
        // applied once the dialog is showing.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        WebView webView = dialog.findViewById(R.id.web_privacy);
        webView.loadUrl(getResources().getString(R.string.privacy_policy));

        Button b = dialog.findViewById(R.id.bt_accept);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Terms And Conditions Accepted ", Toast.LENGTH_SHORT).show();
                prefHelper.putBoolean("accepted", true);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * Checks write storage, read storage and wallpaper in that order and adds only the first one
     * not granted, so one call asks for at most one permission. For example, with write granted
     * and read denied, only READ_EXTERNAL_STORAGE is requested. Returns true only when all three
     * are granted; onCreate ignores the result.
     */
    private boolean requestStoragePermissions() {

        int storagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int wallPaperPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.SET_WALLPAPER);
        List<String> permissionsToGet = new ArrayList<>();
        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsToGet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsToGet.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (wallPaperPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsToGet.add(Manifest.permission.SET_WALLPAPER);
        }

        // The request runs asynchronously, so false means a request was sent, not that it was
        // denied.
        if (!permissionsToGet.isEmpty()) {
            //We need to get the permission
            ActivityCompat.requestPermissions(this,
                    permissionsToGet.toArray(new String[permissionsToGet.size()]),
                    123);
            return false;
        }
        return true;
    }

    /**
     * Only Exit ends the app; Rate Us opens this package's store page and leaves the activity
     * running, and Cancel just closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
        builder.setMessage("Thank you for joining us. We will provide better as much as possible for all users. Please Rate us by click below button.");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // quit
                        // The AppConfig fields are static and outlive this activity, so they are
                        // reset before finishAffinity closes every activity in the task.
                        AppConfig.currentName = null;
                        AppConfig.currentPath = null;
                        AppConfig.servers = null;
                        AppConfig.currentIndex = -1;
                        AppConfig.currentUrl = null;
                        AppConfig.queue = null;
                        AppConfig.isPlaying = false;
                        AppConfig.isPaused = false;
                        AppConfig.isDownloading = false;

                        // Finishes this activity and the ones below it in the task that share its
                        // affinity.
                        finishAffinity();

                    }
                });

        builder.setNeutralButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });
        builder.setNegativeButton(
                "Rate Us",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);

                    }

                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Back never closes the screen directly; the only way out is the Exit button of the dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        prefs = getSharedPreferences("audiobook_prefs", MODE_PRIVATE);
        prefHelper = new PrefsStore(StartActivity.this);
        // The ad unit id comes from a string resource; the ad itself is loaded only when start is
        // clicked.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interad));

        progressDialog=new ProgressDialogFragment();
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The dialog is skipped only when the key exists in audiobook_prefs and prefHelper also
        // returns true; if either check fails, it shows again.
        if (!prefs.contains("accepted") || !prefHelper.getBoolean("accepted")) {
            showTermsDialog();
        }
        // Runs on every creation, so a permission that is still missing is requested again each
        // time.
        requestStoragePermissions();

        // The result is compared only with SERVICE_MISSING, so other results that are not success
        // still enable the rate prompt.
        int checkAvail = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if (checkAvail != ConnectionResult.SERVICE_MISSING) {
            // monitor() runs before the show check, so this launch counts toward the launch and
            // reminder thresholds set here.
            AppRate.with(this)
                    .setStoreType(StoreType.GOOGLEPLAY)
                    .setInstallDays((byte) 0)
                    .setLaunchTimes((byte) 3)
                    .setRemindInterval((byte) 2)
                    .setRemindLaunchesNumber((byte) 2)
                    .setShowLaterButton(true)
                    .setDebug(false)
                    .setOnClickButtonListener(new OnClickButtonListener() {

                        @Override
                        public void onClickButton(byte progress) {
                            // Only logs the button code; the choice has no other effect here.
                            Log.d(StartActivity.class.getName(), Byte.toString(progress));
                        }

                    }).monitor();
            // The store type was set to GOOGLEPLAY just above, so the first clause is false here
            // and the outcome rests on the second clause, which repeats the outer availability
            // check.
            if (AppRate.with(this).getStoreType() != StoreType.GOOGLEPLAY || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_MISSING) {
                AppRate.showRateDialogIfMeetsConditions(this);
            }
        }
        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);

            }
        });
        // Each click shows the progress dialog, starts a new interstitial load and replaces the
        // listener. GeetaAudioListScreen opens from onAdClosed after an ad was shown, or from
        // onAdFailedToLoad.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show(getSupportFragmentManager(),"");
                AdRequest adRequest=new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The progress dialog stays up until onAdOpened dismisses it.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // On failure the waiting dialog is dismissed here, because onAdOpened does
                        // not run.
                        progressDialog.dismiss();
                        Intent intent = new Intent(StartActivity.this, GeetaAudioListScreen.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent = new Intent(StartActivity.this, GeetaAudioListScreen.class);
                        startActivity(intent);
                    }
                });
            }
        });
        ShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the app name followed by its store link as plain text through a chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Share link using"));
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.moreapp)));
                startActivity(browserIntent);

            }
        });

        imgAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.banneradappid)));
                startActivity(browserIntent);

            }
        });
    }
}
