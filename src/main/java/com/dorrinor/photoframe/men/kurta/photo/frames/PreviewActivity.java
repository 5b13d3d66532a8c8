/*
 * Shows a camera or gallery bitmap for confirmation. On OK it saves the displayed image as a
 * timestamped PNG on external storage, asks the media scanner to index it and opens ShareActivity,
 * optionally behind an interstitial ad. Ads come from AdMob, Facebook or StartApp. The shared
 * session field interstitialProvider chooses which network loadNextAd preloads and which one
 * showInterstitialAndProceed shows, and each show or load failure may move it to another enabled
 * network. launchAfterAd stores a navigation, and proceed() carries it out once an ad closes or
 * none is ready; AdLoadTask waits about a second behind a progress dialog between the two.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import helper.Placement;
import utils.AppPreferences;
import utils.ImageHelper;

public class PreviewActivity extends Activity {
    String tag = "";
    AppPreferences prefs = null;
    String admobPlacementId;
    private Bitmap bitmap;
    private String cameraExtra;
    private StartAppAd startAppAd = null;
    private Banner banner = null;
    private AdView adView = null;
    private InterstitialAd admobInterstitial = null;
    private com.facebook.ads.AdView fbBannerAd = null;
    private com.facebook.ads.InterstitialAd fbInterstitial = null;
    String fbPlacementId;
    /**
     * pendingIntent, pendingRequestCode and finishAfter hold one deferred navigation;
     * launchAfterAd sets all three together and proceed() consumes them.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean finishAfter = false;
    int extraCountA = 0, extraCountB = 0;

    /**
     * Builds the output path from external storage, the app_file_path resource and the current
     * time, giving a name of the form yyyy-MM-dd_HH-mm-ss.png, and writes the bitmap there as PNG.
     */
    private void saveAndShare(Bitmap bitmap) {
        try {
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String outputFilePath = Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_file_path) + "/" + dateFormat.format(date) + ".png";
            FileOutputStream out = new FileOutputStream(outputFilePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            File imageFile = new File(outputFilePath);
            // The media scanner broadcast lets gallery apps list the new file without waiting for
            // a rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(imageFile));
            sendBroadcast(intent);
            Intent i = new Intent(getApplicationContext(), ShareActivity.class);
            // The saved path goes into the shared Global field before ShareActivity is started.
            Global.shareImagePath = outputFilePath;
            // With ads on, launchAfterAd gets request code 0 and finish true, so proceed() later
            // calls startActivity and then finish(), the same result as the else branch.
            if(prefs.isAdsEnabled() && Global.adConfig != null){
                launchAfterAd(i, 0, true);
            }else{
                startActivity(i);
                finish();
            }
        }catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_preview);
            tag = PreviewActivity.class.getSimpleName();
            prefs = new AppPreferences(this);
            if(prefs.isAdsEnabled() && Global.adConfig != null) {
                loadNextAd();
            }

            ImageView imgImage = (ImageView) findViewById(R.id.imgImage);
            // The DG_CAM extra only acts as a switch: any value selects the gallery bitmap, and
            // its absence selects the camera bitmap.
            cameraExtra = getIntent().getStringExtra("DG_CAM");
            if(cameraExtra == null) {
                bitmap = ImageStore.getInstance().getCameraBitmap();
            }else{
                bitmap = ImageStore.getInstance().getGalleryBitmap();
            }
            imgImage.setImageBitmap(bitmap);

            View imgCancel = findViewById(R.id.imgCancel);
            // Cancel goes back to CamFrameActivity and finishes this screen so it does not stay on
            // the back stack.
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PreviewActivity.this, CamFrameActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            View imgOK = findViewById(R.id.imgOK);
            imgOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The bitmap that captureView returns for the image view is saved, not the
                        // bitmap field itself.
                        saveAndShare(ImageHelper.captureView(findViewById(R.id.imgImage)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Ad objects are created only on demand, so each one is null-checked before its lifecycle
        // call.
        if(adView != null){
            adView.pause();
        }
        if(startAppAd != null){
            startAppAd.onPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(adView != null){
            adView.resume();
        }
        if(startAppAd != null){
            startAppAd.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if(adView != null){
            adView.destroy();
        }
        // Facebook objects are destroyed and nulled so the activity no longer references them
        // after teardown.
        if(fbBannerAd != null){
            fbBannerAd.destroy();
            fbBannerAd = null;
        }
        if(fbInterstitial != null){
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        super.onDestroy();
    }


    /**
     * AD MOB Operations
     */
    public void loadAdMobInterstitial() {
        // Each call builds a new interstitial, which replaces any earlier one held in
        // admobInterstitial.
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(admobPlacementId);

        AdRequest adRequest;
        // When nonPersonalizedAds is set, the request also carries the network extras bundle from
        // Global. Both variants add the test device id from resources.
        if(Global.nonPersonalizedAds) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.getAdRequestBundle())
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID)).build();
        }else{
            adRequest = new AdRequest.Builder()
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID)).build();
        }
        admobInterstitial.loadAd(adRequest);

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void a() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // proceed() runs before interstitialProvider changes, so a pending launch is released even
                // though this ad failed. For any other state, the ad named by that state is loaded
                // instead.
                if(Global.getSession().interstitialProvider == 1){
                    proceed();
                }else {
                    loadNextAd();
                }
                // Rotation away from AdMob: the first line moves 1 to 2 when Facebook
                // interstitials are enabled. Only if the value is still 1 can the second line move
                // it to 3. With Facebook disabled and StartApp enabled, 1 becomes 3; with neither
                // enabled it stays 1.
                Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 1 && Global.adConfig.isFacebookEnabled() && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getSession().interstitialProvider;
                Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 1 && Global.adConfig.isStartAppEnabled() && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getSession().interstitialProvider;
            }

            @Override
            public void b() {
            }

            @Override
            public void onAdClosed() {
                // Closing the shown ad releases the stored navigation.
                proceed();
            }

            @Override
            public void d() {

            }
        });
    }

    /**
     * Carries out the navigation stored by launchAfterAd. It is called from ad close callbacks,
     * and also directly whenever no ad can be shown.
     */
    public void proceed(){
        if(pendingIntent != null) {
            // A positive request code starts the activity for a result and does not finish, even
            // if finishAfter is true; finishAfter is left unchanged here.
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;
            } else if (finishAfter) {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                finishAfter = false;
                finish();
            } else {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                finishAfter = false;
            }
        }else if(finishAfter){
            finish();
        }
    }


    /**
     * Facebook AD Operations [START]
     */
    public void loadFacebookInterstitial() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(PreviewActivity.this, fbPlacementId);

        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Dismissing the Facebook ad releases the stored navigation.
                proceed();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // As in the AdMob listener: if Facebook is the current provider, the stored
                // navigation is released; otherwise the current provider's ad is loaded.
                if(Global.getSession().interstitialProvider == 2){
                    proceed();
                }else {
                    loadNextAd();
                }
                // Leaving Facebook prefers AdMob, and falls back to StartApp only if AdMob is not
                // enabled.
                Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 2 && Global.adConfig.isAdMobEnabled() && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getSession().interstitialProvider;
                Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 2 && Global.adConfig.isStartAppEnabled() && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getSession().interstitialProvider;
            }

            @Override
            public void c(com.facebook.ads.Ad ad) {

            }


            @Override
            public void d(com.facebook.ads.Ad arg0) {

            }

            @Override
            public void a(com.facebook.ads.Ad arg0) {
            }

            @Override
            public void b(com.facebook.ads.Ad arg0) {
            }
        });
        fbInterstitial.loadAd();
    }
    /**
     * Facebook AD Operations [END]
     */


    /**
     * Start App AD Operations
     */
    public void loadStartAppAd() {
        startAppAd = new StartAppAd(this);
        // AUTOMATIC mode lets StartApp pick the ad type. A successful load does nothing here,
        // because showInterstitialAndProceed checks isReady() later.
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad arg0) {
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {
                // Leaving StartApp prefers Facebook, then AdMob. Calling loadNextAd after the
                // change loads the newly chosen network. If neither is enabled, the state stays 3
                // and StartApp is loaded again.
                Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 3 && Global.adConfig.isFacebookEnabled() && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getSession().interstitialProvider;
                Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 3 && Global.adConfig.isAdMobEnabled() && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getSession().interstitialProvider;
                loadNextAd();
            }
        });
    }


    /**
     * Load AD
     */
    public void loadNextAd(){
        // interstitialProvider picks the network: 1 AdMob, 2 Facebook, 3 StartApp. A state whose network or
        // interstitial is disabled loads nothing.
        if (Global.adConfig.isAdMobEnabled() && Global.getSession().interstitialProvider == 1 && Global.adConfig.isAdMobInterstitialEnabled()) {
            // The placement key is the resource string plus this class's simple name, so each
            // screen has its own placement. A missing or empty id skips loading and leaves interstitialProvider
            // unchanged.
            Placement pl = Global.adStore.getPlacement(getResources().getString(R.string.admob_inter) + tag);
            if (pl != null && !pl.getId().equalsIgnoreCase("")) {
                admobPlacementId = pl.getId();
                loadAdMobInterstitial();
            }

        } else if (Global.adConfig.isFacebookEnabled() && Global.getSession().interstitialProvider == 2 && Global.adConfig.isFacebookInterstitialEnabled()) {
            Placement pl = Global.adStore.getPlacement(getResources().getString(R.string.fb_inter) + tag);
            if (pl != null && !pl.getId().equalsIgnoreCase("")) {
                fbPlacementId = pl.getId();
                loadFacebookInterstitial();
            }

        } else if (Global.adConfig.isStartAppEnabled() && Global.getSession().interstitialProvider == 3 && Global.adConfig.isStartAppInterstitialEnabled()) {
            loadStartAppAd();
        }
    }

    /**
     * Show AD
     */
    public void showInterstitialAndProceed(){
        // StartApp auto interstitials are turned off while this method shows an ad and turned back
        // on at the end, so two interstitials do not stack.
        if (Global.adConfig.isStartAppAutoInterstitialEnabled()) {
            StartAppAd.disableAutoInterstitial();
        }

        // In each of these branches, proceed() is left to the ad's close callback when an ad is
        // shown, and called here when none is ready.
        if (Global.getSession().interstitialProvider == 1 && Global.adConfig.isAdMobEnabled() && Global.adConfig.isAdMobInterstitialEnabled()) {
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else {
                proceed();
            }
            // After an AdMob turn, Facebook is preferred, then StartApp.
            Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 1 && Global.adConfig.isFacebookEnabled() && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getSession().interstitialProvider;
            Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 1 && Global.adConfig.isStartAppEnabled() && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getSession().interstitialProvider;

        } else if (Global.getSession().interstitialProvider == 2 && Global.adConfig.isFacebookEnabled() && Global.adConfig.isFacebookInterstitialEnabled()) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            } else {
                proceed();
            }
            // After a Facebook turn, the order is StartApp first, then AdMob, which is the reverse
            // of the failure handler's order.
            Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 2 && Global.adConfig.isStartAppEnabled() && Global.adConfig.isStartAppInterstitialEnabled() ? 3 : Global.getSession().interstitialProvider;
            Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 2 && Global.adConfig.isAdMobEnabled() && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getSession().interstitialProvider;

        } else if (Global.getSession().interstitialProvider == 3 && Global.adConfig.isStartAppEnabled() && Global.adConfig.isStartAppInterstitialEnabled()) {
            if (startAppAd != null) {
                if (startAppAd.isReady()) {
                    // For StartApp, proceed() runs from adHidden; the other display callbacks do
                    // nothing.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adClicked(Ad arg0) {

                        }

                        @Override
                        public void adDisplayed(Ad arg0) {

                        }

                        @Override
                        public void adHidden(Ad arg0) {
                            proceed();
                        }

                        @Override
                        public void adNotDisplayed(Ad arg0) {

                        }
                    });
                } else {
                    proceed();
                }
            } else {
                proceed();
            }
            // After a StartApp turn, AdMob is preferred, then Facebook.
            Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 3 && Global.adConfig.isAdMobEnabled() && Global.adConfig.isAdMobInterstitialEnabled() ? 1 : Global.getSession().interstitialProvider;
            Global.getSession().interstitialProvider = Global.getSession().interstitialProvider == 3 && Global.adConfig.isFacebookEnabled() && Global.adConfig.isFacebookInterstitialEnabled() ? 2 : Global.getSession().interstitialProvider;

        } else {
            // If the current state names no enabled network, nothing is shown and the navigation
            // happens at once.
            proceed();
        }

        // Preloads for the provider chosen above, so the next launchAfterAd can find an ad ready.
        loadNextAd();

        if (Global.adConfig.isStartAppAutoInterstitialEnabled()) {
            StartAppAd.enableAutoInterstitial();
        }

    }


    /**
     * Launch Activities after AD
     */
    public void launchAfterAd(Intent i, int requestCode, boolean finishActivity){
        // Overwrites any earlier navigation that has not yet been consumed.
        try {
            pendingIntent = i;
            pendingRequestCode = requestCode;
            finishAfter = finishActivity;

            if (prefs.isAdsEnabled()) {
                // If any network has interstitials enabled, the ad task runs. If none does,
                // navigation happens at once and Global.refreshAds is asked to reload the ad setup
                // for this package.
                if ((Global.adConfig.isFacebookInterstitialEnabled() && Global.adConfig.isFacebookEnabled())
                        || (Global.adConfig.isStartAppInterstitialEnabled() && Global.adConfig.isStartAppEnabled())
                        || (Global.adConfig.isAdMobInterstitialEnabled() && Global.adConfig.isAdMobEnabled())) {
                    new AdLoadTask().execute();
                } else {
                    proceed();

                    Global.refreshAds(getPackageName());
                }

            }else {
                // With ads disabled in preferences, navigation happens without any ad.
                proceed();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking progress dialog, asks for an ad if none is ready, waits one second off the
     * UI thread, then dismisses the dialog and calls showInterstitialAndProceed.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog is built when the task is constructed, which happens inside launchAfterAd on
         * the calling thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(PreviewActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if(progressDialog != null) {
                    progressDialog.setMessage(getResources().getString(R.string.msg_ads));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // The empty branches skip reloading when any network already has a loaded ad;
                // loadNextAd runs only when none does. This check looks at all three networks,
                // while showing uses only the current provider.
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                } else if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                } else if (startAppAd != null && startAppAd.isReady()) {
                } else {
                    loadNextAd();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The fixed one-second wait is the only time a fresh load gets; an ad that
                // finishes later is not shown for this navigation.
                Thread.sleep(1000);
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if(progressDialog != null && progressDialog.isShowing()) {
                    // The dialog is dismissed before showing, so it does not remain over the ad or
                    // the next screen.
                    progressDialog.dismiss();
                }
                showInterstitialAndProceed();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
