/*
 * Runs the home screen, whose buttons open the camera frame screen, the saved album, and a
 * gallery-pick-then-crop path that ends in FramesActivity. On creation it asks the consent SDK for
 * the user's status, which sets Global.nonPersonalizedAds for later AdMob requests, and lists the
 * photo folder in the background into imagePaths. When ads are enabled it reloads the stored
 * config into Global and the session, starts the banner rotation in loadBanner and shows the
 * promoted app grid. Banners rotate among AdMob, Facebook and StartApp through the session's
 * bannerProvider, and failed loads are retried through a delayed Handler that onDestroy clears.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import helper.AdCounter;
import helper.AppEntry;
import helper.Placement;
import utils.AppPreferences;

public class MainActivity extends Activity {
    AppPreferences prefs = null;
    private Uri cropResultUri;
    private StartAppAd startAppAd = null;
    private Banner startAppBanner = null;
    LinearLayout adContainer;
    String className = "";
    private AdView adMobView = null;
    private InterstitialAd mInterstitialAd = null;
    private com.facebook.ads.AdView facebookBannerView = null;
    private com.facebook.ads.InterstitialAd facebookInterstitial = null;
    Intent launchIntent = null;
    GridView appGrid;
    /**
     * Static, so it is replaced each time this activity is created and stays reachable after the
     * activity is gone.
     */
    public static AdCounter adManager;
    /**
     * Paths of the photo folder's files, newest first; onCreate sets it to an empty list and
     * LoadFilesTask replaces it when done, so earlier readers see no entries.
     */
    static public List<String> imagePaths;
    int adIndex = 0;
    Boolean launched = false;
    AppGridAdapter gridAdapter;
    @Override
    public void onBackPressed() {
        // Request code 5; onActivityResult closes this activity when the exit screen returns OK
        // with the code extra "11".
        Intent i=new Intent(MainActivity.this,ExitAppActivity.class);
        startActivityForResult(i, 5);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The consent answer arrives asynchronously and only changes the flag read by banner
            // requests made after it, not a banner already requested below.
            requestConsentStatus();
            prefs = new AppPreferences(MainActivity.this);
            setContentView(R.layout.activity_main);
            // Appended to placement keys in loadBanner, so each screen looks up its own ad unit
            // ids in the store.
            className=MainActivity.class.getSimpleName();
            adContainer = (LinearLayout) findViewById(R.id.llAds);
            adManager = new AdCounter();
            // The album folder passed to ViewFilesActivity by the album button; created here if
            // missing.
            File myDir = new File(Global.appDir);
            if (!myDir.isDirectory()) {
                myDir.mkdirs();
            }
            findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try
                    {
                        Intent Camera = new Intent(MainActivity.this,CamFrameActivity.class);
                        startActivity(Camera);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent i = new Intent(getApplicationContext(), ViewFilesActivity.class);
                        i.putExtra("choice", 1);
                        i.putExtra("path", Global.appDir);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 3: onActivityResult passes the picked image to startCrop.
                        startActivityForResult(intent, 3);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.imgPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPrivacyPolicy();
                }
            });
            // The GDPR button shows only for users in the EEA or of unknown location, and lets
            // them reopen the consent form.
            if(ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()){
                findViewById(R.id.imgGDPRPolicy).setVisibility(View.VISIBLE);
                findViewById(R.id.imgGDPRPolicy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showConsentForm();
                    }
                });
            }
            else
            {
                findViewById(R.id.imgGDPRPolicy).setVisibility(View.GONE);
            }
            imagePaths = new ArrayList<String>();
            new LoadFilesTask().execute();
            if(prefs.isAdsEnabled()) {
                if(Global.adStore!=null) {
                    // fetchAdsFromServer writes to the store rather than to Global.adConfig, so
                    // the stored config is reloaded here and handed to the session before
                    // loadBanner reads it.
                    Global.adConfig = Global.adStore.load();
                }
                if(Global.adConfig!=null) {
                    Global.getSession().setAdConfig(Global.adConfig);
                    loadBanner(adContainer);
                }
            }
            if(prefs.isAdsEnabled())
            {
                if(Global.appList == null)
                    Global.appList=new ArrayList<AppEntry>();
                // The app list is read from the store only when memory holds none, and the grid is
                // shown only when at least one app is present.
                if(Global.appList!=null && Global.appList.size()<=0){
                    Global.appList = Global.adStore.loadApps();
                }
                if(Global.appList!=null && Global.appList.size()>0)
                {
                    showAppGrid(Global.appList);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception during setup shows its message in a long toast and skips the steps
            // after it.
            Toast.makeText(this,"Ex "+e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    public void showAppGrid(final ArrayList<AppEntry> apps)
    {
        try {
            appGrid = (GridView) findViewById(R.id.gridApps);
            appGrid.setVisibility(View.VISIBLE);
            gridAdapter = new AppGridAdapter(MainActivity.this, apps);
            appGrid.setAdapter(gridAdapter);
            appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Each tap opens the tapped entry's link with ACTION_VIEW.
                    String link = apps.get(position).getLink();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private ConsentForm consentForm;
    public static String logTag = "GDPR";

    private void requestConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The publisher id comes from a string resource; the SDK reports the status through the
        // listener below.
        String[] publisherIds = {getResources().getString(R.string.a_PublisherID)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    // PERSONALIZED and NON_PERSONALIZED are applied as reported; UNKNOWN shows the
                    // form only in the EEA or an unknown location and otherwise falls back to
                    // personalized.
                    case PERSONALIZED:
                        Log.d(logTag, "Showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Log.d(logTag, "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Log.d(logTag, "Requesting Consent");
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }

            }

            // On failure nothing is set, so Global.nonPersonalizedAds keeps its current value,
            // false unless changed earlier.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://apps.example/privacy-policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form offers both personalized and non-personalized choices; load works
        // asynchronously and the form is shown from onConsentFormLoaded, not right after load.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(logTag, "Requesting Consent: onConsentFormLoaded");
                        showConsentFormIfReady();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(logTag, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(logTag, "Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free only logs, leaving the flag as it was; a form closed
                        // with UNKNOWN status is treated as non-personalized.
                        if (userPrefersAdFree) {
                            Log.d(logTag, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(logTag, "Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(logTag, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
    private void showPersonalizedAds() {
        // Records the choice with the consent SDK and sets the global flag that loadAdMobBanner
        // reads; a banner already loaded is not rebuilt.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        Global.nonPersonalizedAds=false;
    }
    private void showNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Global.nonPersonalizedAds=true;
    }
    private void showConsentFormIfReady() {
        if(consentForm == null)
            Log.d(logTag,"Consent form is null");

        if (consentForm != null) {
            Log.d(logTag,"Showing consent form");
            consentForm.show();
        }
        else
        {
            Log.d(logTag,"Not Showing consent form");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so cancelling the exit screen, the picker or the
        // crop does nothing.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 5)
                {
                    if (data.getStringExtra("code").equals("11"))
                    {
                        finish();
                    }
                }
                if (requestCode == 3)
                {
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        startCrop(selectedImageUri);
                    }
                }
                // result of the crop screen
                if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                    try {
                        // The cropped file's path goes to FramesActivity as "pic", with
                        // index_photo set to 1.
                        cropResultUri = UCrop.getOutput(data);
                        String filePath = cropResultUri.getPath().toString();
                        Intent save = new Intent(getApplicationContext(), FramesActivity.class);
                        save.putExtra("pic", filePath);
                        save.putExtra("index_photo", 1);
                        startActivity(save);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void startCrop(Uri uri) {
        // Every crop writes to the same cache file TempCropImage, so each new crop replaces the
        // last output.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "TempCropImage"))).start(this);
    }
    private void showPrivacyPolicy()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
        View promptView = layoutInflater.inflate(R.layout.privacy_policy, null);
        TextView p_TextLicense = (TextView) promptView.findViewById(R.id.txtHTML);
        // The policy text is HTML from a string resource; LinkMovementMethod makes its links
        // tappable inside the dialog.
        p_TextLicense.setText(Html.fromHtml(getResources().getString(R.string.licesense_one)));
        p_TextLicense.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setTitle("Privacy Policy");
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }

    @Override
    public void onPause() {
        // Ad views are paused here and resumed in onResume to follow the activity's lifecycle;
        // StartApp gets the same calls when startAppAd is set.
        if (adMobView != null) {
            adMobView.pause();
        }
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adMobView != null) {
            adMobView.resume();
        }
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }
    @Override
    public void onDestroy() {
        // Each ad view is destroyed with the activity, and the Facebook references are cleared.
        if (adMobView != null) {
            adMobView.destroy();
        }
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
            facebookBannerView = null;
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        bannerRetry.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    String adMobBannerId;
    public void loadAdMobBanner(final LinearLayout adContainer) {
        // The container is emptied and any earlier AdMob view destroyed first, so only one banner
        // sits in adContainer at a time.
        adContainer.removeAllViews();
        if (adMobView != null) {
            adMobView.destroy();
        }
        adMobView = new AdView(MainActivity.this);
        adMobView.setAdSize(AdSize.SMART_BANNER);
        // adMobBannerId is set by loadBanner from the stored placement just before this call.
        adMobView.setAdUnitId(adMobBannerId);
        adContainer.addView(adMobView);
        AdRequest adRequest;
        // When the user chose non-personalized ads the npa extras from Global are attached; both
        // branches add the test device id from resources.
        if(Global.nonPersonalizedAds) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.getAdRequestBundle())
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID))
                    .build();
        }
        else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID))
                    .build();
        }
        adMobView.loadAd(adRequest);
        adMobView.setAdListener(new AdListener() {
            @Override
            public void a() {
            }
            @Override
            public void b() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each AdMob failure counts toward the fail limit and schedules another loadBanner
                // after the delay; since loadBanner has already moved bannerProvider on when
                // another network is enabled, the retry tries that network.
                bannerFailCount++;
                retryBanner(adContainer);
            }
            @Override
            public void onAdClosed() {
            }
            @Override
            public void d() {
            }
        });
    }
    String facebookBannerId;
    public void loadFacebookBanner(final LinearLayout adContainer) {
        adContainer.removeAllViews();
        if (facebookBannerView != null) {
            facebookBannerView.destroy();
        }
        // Facebook banner with a fixed 50 dp height, using the placement id loadBanner stored in
        // facebookBannerId.
        facebookBannerView = new com.facebook.ads.AdView(
                this, facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBannerView);
        facebookBannerView.loadAd();
        // Set a listener to get notified on changes or when the user interact with the ad.
        facebookBannerView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // As with AdMob, the failure is counted and a retry is scheduled.
                bannerFailCount++;
                retryBanner(adContainer);
            }
            @Override
            public void b(com.facebook.ads.Ad ad) {
            }
            @Override
            public void c(com.facebook.ads.Ad ad) {
            }
        });

    }
    int bannerFailCount = 0,adRetryCount=0;
    /**
     * Used as the fallback once bannerFailCount reaches the limit and as provider 3; its failure
     * schedules a retry but does not add to the count.
     */
    public void loadStartAppBanner(final LinearLayout adContainer) {
        try {
            if (prefs.isAdsEnabled()) {
                adContainer.removeAllViews();
                startAppBanner = new Banner(this, new BannerListener() {
                    @Override
                    public void onReceiveAd(View banner) {
                    }

                    @Override
                    public void onFailedToReceiveAd(View banner) {
                        retryBanner(adContainer);
                    }

                    @Override
                    public void onClick(View banner) {
                    }
                });
                LinearLayout.LayoutParams bannerParameters =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                adContainer.addView(startAppBanner, bannerParameters);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // A failed banner is asked for again after 30 seconds, not at once, so that no network or no fill
    // does not keep the phone loading banners. Retries still waiting end at onDestroy.
    private final Handler bannerRetry = new Handler();
    private void retryBanner(final LinearLayout adContainer) {
        bannerRetry.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner(adContainer);
            }
        }, 30000);
    }

    public void loadBanner(final LinearLayout adContainer) {
        try {
            if (prefs.isAdsEnabled()) {
                // Example: with a fail limit of 3, after three AdMob or Facebook failures the next
                // call loads StartApp and resets the count to 0. Global.adConfig and the session
                // must be set, or the exception is caught and no banner loads.
                if(bannerFailCount >= Global.adConfig.getBannerFailLimit()) {
                    loadStartAppBanner(adContainer);
                    bannerFailCount = 0;
                }
                else
                {
                    // A network is used only when both its banner and interstitial flags are on.
                    // After loading, bannerProvider moves to the next enabled network: with all
                    // three enabled, 1 loads AdMob and becomes 2, 2 loads Facebook and becomes 3
                    // because StartApp is checked before AdMob, and 3 loads StartApp and becomes
                    // 1.
                    if(Global.getSession().bannerProvider==1 && Global.adConfig.isAdMobBannerEnabled() && Global.adConfig.isAdMobInterstitialEnabled())
                    {
                        Placement adMobBanner=Global.adStore.getPlacement(getResources().getString(R.string.admob_banner)+className);
                        // A missing placement or empty id skips the load, yet the provider still
                        // advances, so the next call tries another network.
                        if(adMobBanner!=null && !adMobBanner.getId().equalsIgnoreCase("")) {
                            adMobBannerId = adMobBanner.getId();
                            loadAdMobBanner(adContainer);
                        }
                        if(Global.getSession().bannerProvider==1 && Global.adConfig.isFacebookBannerEnabled() && Global.adConfig.isFacebookInterstitialEnabled())
                            Global.getSession().bannerProvider = 2;
                        if(Global.getSession().bannerProvider==1 && Global.adConfig.isStartAppBannerEnabled() && Global.adConfig.isStartAppInterstitialEnabled())
                            Global.getSession().bannerProvider = 3;
                    }
                    else if(Global.getSession().bannerProvider==2 && Global.adConfig.isFacebookBannerEnabled() && Global.adConfig.isFacebookInterstitialEnabled())
                    {
                        Placement facebookBanner=Global.adStore.getPlacement(getResources().getString(R.string.fb_banner)+className);
                        if(facebookBanner!=null && !facebookBanner.getId().equalsIgnoreCase("")) {
                            facebookBannerId = facebookBanner.getId();
                            loadFacebookBanner(adContainer);
                        }
                        if(Global.getSession().bannerProvider==2 && Global.adConfig.isStartAppBannerEnabled() && Global.adConfig.isStartAppInterstitialEnabled())
                            Global.getSession().bannerProvider = 3;
                        if(Global.getSession().bannerProvider==2 && Global.adConfig.isAdMobBannerEnabled() && Global.adConfig.isAdMobInterstitialEnabled())
                            Global.getSession().bannerProvider = 1;
                    }
                    else if(Global.getSession().bannerProvider==3 && Global.adConfig.isStartAppBannerEnabled() && Global.adConfig.isStartAppInterstitialEnabled())
                    {
                        // Reached only when bannerProvider is 3 and StartApp is enabled; a
                        // provider value that matches no enabled network falls through every
                        // branch, so nothing loads and no retry is queued.
                        loadStartAppBanner(adContainer);
                        if(Global.getSession().bannerProvider==3 && Global.adConfig.isAdMobBannerEnabled() && Global.adConfig.isAdMobInterstitialEnabled())
                            Global.getSession().bannerProvider = 1;
                        if(Global.getSession().bannerProvider==3 && Global.adConfig.isFacebookBannerEnabled() && Global.adConfig.isFacebookInterstitialEnabled())
                            Global.getSession().bannerProvider = 2;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Static nested task, so it holds no reference to the activity and writes its result to the
     * static imagePaths. onPreExecute prepares the folder on the main thread before doInBackground
     * lists it.
     */
    private static class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        File mediaStorageDir;
        // Filled off the main thread; imagePaths takes it on the main thread once it is complete.
        final List<String> foundPaths = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... nope) {
            // listFiles returns null when the path is not a readable directory, which leaves the
            // list empty.
            File[] files = mediaStorageDir.listFiles();
            if (files != null) {
                if (files.length >= 0) {
                    int k = files.length - 1;
                    // Orders by last-modified time, newest first; files with equal times compare
                    // as equal.
                    Arrays.sort(files, new Comparator() {

                        @Override
                        public int compare(Object o1, Object o2) {

                            if (((File) o1).lastModified() > ((File) o2)
                                    .lastModified()) {
                                return -1;
                            } else if (((File) o1).lastModified() < ((File) o2)
                                    .lastModified()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }

                    });
                    for (int i = 0; i <= k; i++) {
                        do {
                            final File file = files[i];
                            foundPaths.add(file.getAbsolutePath());
                        } while (isCancelled());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nope) {
            imagePaths = foundPaths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

			/*
			 * Create a new File object from the constant folder path.
			 */
            mediaStorageDir = new File(Global.photoFolder);

			/*
			 * Make the directory if it doesn't exists.
			 */
            if (!mediaStorageDir.isDirectory()) {
                // mkdir creates only the last folder of the path; Global.onCreate has already run
                // mkdirs on the same folder.
                mediaStorageDir.mkdir();
            }
        }
    }



}
