package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import render.filters.BrightnessFilter;
import render.filters.SaturationFilter;
import render.filters.SepiaFilter;
import render.filters.ThresholdFilter;
import utils.AppPreferences;
import utils.ImageHelper;
import helper.Placement;

public class FramesActivity extends AppCompatActivity {
    /**
     * loadScaledBitmap sets these three statics to the size of its small decode after EXIF
     * rotation and to the rotation matrix it used. Because they are static, they hold the values
     * from whichever FramesActivity ran that method last.
     */
    public static int imageWidth;
    public static int imageHeight;
    public static Matrix imageMatrix;
    /**
     * Static, so every instance shares it. It holds the text sticker last picked for recoloring by
     * the background-color button or the color dialog.
     */
    private static TextSticker editingSticker;
    FrameLayout previewLayout;
    ImageView framesImage;
    ImageView textButton, frameButton, eraserButton, flipButton,
            saveButton;
    ImageView brightnessButton, sepiaButton, thresholdButton, saturationButton,
            backColorButton;
    Gallery frameGallery;
    SeekBar brightSeekBar, depthSeekBar, intensitySeekBar, thresholdSeekBar,
            saturationSeekBar;
    LinearLayout brightnessBar, sepiaBar, thresholdBar, saturationBar;
    LinearLayout mainBottomBar, moreEffectsBar;
    View effectView;
    /**
     * loadBitmap stores its decode here before any EXIF rotation. currentBitmap is the rotated
     * result, and that is what all editing reads and writes.
     */
    Bitmap originalBitmap;
    /**
     * The working image. Brightness, sepia and threshold results are copied into it, flip and
     * erase replace it, and the eraser screen receives it.
     */
    Bitmap currentBitmap;
    /**
     * Names of the files in Global.photoFolder. The gallery shows them as frame thumbnails, and a
     * click loads the frame at the same index.
     */
    public String[] photoNames;
    /**
     * Save runs only while this is null, and choosing a frame sets it back to null.
     */
    File selectedFile;
    Bitmap baseBitmap;
    Global app;
    ViewGroup galleryImageLayout;
    String fbBannerId, fbInterId;
    String adMobBannerId, adMobInterId;
    private StickerView stickerView;
    private TextSticker textSticker;
    String text;
    String fontName;
    String[] fontNames;
    public Typeface typeface;
    int screenWidth;
    int screenHeight;
    /**
     * Each filter owns its own RenderScript context and its own input allocation. When the picture
     * itself changes, setEffectSource must therefore refill all four inputs.
     */
    private RenderScript brightnessRs, sepiaRs, thresholdRs, saturationRs;
    private Allocation brightnessInput, sepiaInput, thresholdInput, saturationInput, brightnessOutput;
    private Allocation sepiaOutput, thresholdOutput;
    private Allocation[] saturationOutputs;
    private BrightnessFilter brightnessFilter;
    private SepiaFilter sepiaFilter;
    private ThresholdFilter thresholdFilter;
    private SaturationFilter saturationFilter;
    /**
     * Three output bitmaps, one for each allocation in saturationOutputs. FilterTask uses them in
     * turn.
     */
    private Bitmap[] saturationBitmaps;
    String className = "";
    ImageHelper imageHelper = null;
    private final int saturationBufferCount = 3;
    /**
     * Index of the buffer the next saturation pass writes into. FilterTask advances it after each
     * pass and keeps it below saturationBufferCount.
     */
    private int saturationBufferIndex = 0;
    private boolean loading = false;
    private Handler fontHandler = null;
    int selectedIndex = 0;
    /**
     * True while a panel button has been pressed since the last hidePanels. The save button and
     * the save-on-leave path call hidePanels before capturing only when this is set.
     */
    boolean hidePending = true;
    AppPreferences preferences = null;
    private StartAppAd startAppAd = null;
    private Banner startAppBanner = null;
    private AdView adMobBanner = null;
    private InterstitialAd adMobInterstitial = null;
    private com.facebook.ads.AdView fbBanner = null;
    private com.facebook.ads.InterstitialAd fbInterstitial = null;
    /**
     * Navigation parked while an interstitial may show, consumed by proceedAfterAd. A request code
     * above 0 means startActivityForResult. Otherwise pendingFinish decides whether this activity
     * finishes after starting the intent.
     */
    Intent pendingIntent = null;
    int pendingRequestCode = 0;
    Boolean pendingFinish = false;
    /**
     * photoIndex comes from the launching intent's index_photo extra. bannerFailCount is raised
     * only by the AdMob and Facebook banner listeners, never by the StartApp one.
     */
    int photoIndex, bannerFailCount = 0;
    int adRetryCount = 0;
    String picPath;

    /**
     * Back never closes the screen directly. The leave confirmation opens under request code 5,
     * and onActivityResult then either saves (status "11") or recycles the bitmap and finishes
     * (status "12"). Any other answer keeps the editor open.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, ConfirmLeaveBeforeSave.class);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole setup sits inside one try. Any exception while building the screen, such as
        // absent intent extras or a photo that cannot be decoded, is printed and the activity
        // finishes.
        try {
            preferences = new AppPreferences(this);
            setContentView(R.layout.activity_frames_new);

            className = FramesActivity.class.getSimpleName();
            imageHelper = new ImageHelper();

            app = (Global) getApplicationContext();
            // This is read before the gallery adapter is created, because
            // ThumbnailAdapter.getCount returns the length of this array.
            photoNames = imageHelper.getFileNames(Global.photoFolder);
            LinearLayout llAds = (LinearLayout) findViewById(R.id.llAds);

            // Ads load only when the user setting allows them and Global already holds an ad
            // configuration. loadBanner and loadInterstitial both read Global.adConfig without a
            // null check of their own.
            if (preferences.isAdsEnabled() && Global.adConfig != null) {
                loadBanner(llAds);
                loadInterstitial();
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            stickerView = (StickerView) findViewById(R.id.sticker_view);

            // Three icons on the selected sticker's frame trigger delete, zoom and horizontal flip
            // through the matching sticker-library events.
            BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                    ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
            deleteIcon.setIconEvent(new DeleteIconEvent());

            BitmapStickerIcon scaleIcon = new BitmapStickerIcon(
                    ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
            scaleIcon.setIconEvent(new ZoomIconEvent());

            BitmapStickerIcon flipIcon = new BitmapStickerIcon(
                    ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
            flipIcon.setIconEvent(new FlipHorizontallyEvent());

            stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);
            stickerView.setConstrained(true);

            // Any touch unlocks the stickers again after hidePanels locked them for a capture.
            // Returning false leaves the event to StickerView's own handling, so dragging and
            // selecting still work.
            stickerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stickerView.setLocked(false);
                    return false;
                }
            });
            // Indexed by the typeface index that the text screen returns. onActivityResult turns
            // that index into fontName for the font request.
            fontNames = getResources().getStringArray(R.array.family_names);
            galleryImageLayout = (ViewGroup) findViewById(R.id.galleryImageLayout);
            previewLayout = (FrameLayout) findViewById(R.id.camera_preview1);
            framesImage = (ImageView) findViewById(R.id.imgFrames);
            backColorButton = (ImageView) findViewById(R.id.btn_BackColor);
            frameButton = (ImageView) findViewById(R.id.frame);
            eraserButton = (ImageView) findViewById(R.id.effect_eraser);
            flipButton = (ImageView) findViewById(R.id.flipImg);
            textButton = (ImageView) findViewById(R.id.text);
            saveButton = (ImageView) findViewById(R.id.save);
            brightnessButton = (ImageView) findViewById(R.id.brightness);
            sepiaButton = (ImageView) findViewById(R.id.sepia);
            thresholdButton = (ImageView) findViewById(R.id.threshold);
            saturationButton = (ImageView) findViewById(R.id.saturation);
            brightSeekBar = (SeekBar) findViewById(R.id.sb_bright);
            depthSeekBar = (SeekBar) findViewById(R.id.sb_depth);
            intensitySeekBar = (SeekBar) findViewById(R.id.sb_intensity);
            thresholdSeekBar = (SeekBar) findViewById(R.id.sb_threshold);
            saturationSeekBar = (SeekBar) findViewById(R.id.sb_saturation);
            brightnessBar = (LinearLayout) findViewById(R.id.topBar_Brightness);
            sepiaBar = (LinearLayout) findViewById(R.id.topBar_Sepia);
            thresholdBar = (LinearLayout) findViewById(R.id.topBar_Threshold);
            saturationBar = (LinearLayout) findViewById(R.id.topBar_Saturation);
            mainBottomBar = (LinearLayout) findViewById(R.id.bottombar_Main);
            moreEffectsBar = (LinearLayout) findViewById(R.id.bottombar_MoreEffects);

            View btnShow = findViewById(R.id.btnShow);
            // Swaps the main bottom bar for the more-effects bar and hides the frame gallery.
            // frameGallery is only assigned further down in onCreate, so it is null-checked like
            // the bars.
            btnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreEffectsBar != null) {
                        moreEffectsBar.setVisibility(View.VISIBLE);
                    }
                    if (mainBottomBar != null) {
                        mainBottomBar.setVisibility(View.GONE);
                    }
                    if (frameGallery != null) {
                        frameGallery.setVisibility(View.GONE);
                    }
                }
            });
            View btnHide = findViewById(R.id.btnHide);
            // Restores the main bar and closes every effect slider panel. The frame gallery is
            // left as it was, since btnShow already hid it.
            btnHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreEffectsBar != null) {
                        moreEffectsBar.setVisibility(View.GONE);
                    }
                    if (mainBottomBar != null) {
                        mainBottomBar.setVisibility(View.VISIBLE);
                    }
                    if (sepiaBar != null) {
                        sepiaBar.setVisibility(View.GONE);
                    }
                    if (thresholdBar != null) {
                        thresholdBar.setVisibility(View.GONE);
                    }
                    if (saturationBar != null) {
                        saturationBar.setVisibility(View.GONE);
                    }
                    if (brightnessBar != null) {
                        brightnessBar.setVisibility(View.GONE);
                    }
                }
            });
            // Recoloring needs a selected text sticker. With any other sticker, or none, only a
            // toast appears and no dialog opens.
            backColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameGallery.setVisibility(View.GONE);
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        editingSticker = (TextSticker) stickerView.getCurrentSticker();
                        showColorChooser();
                    } else {
                        Toast.makeText(FramesActivity.this, "Select Text", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Each panel button closes the gallery and the other three slider panels, then toggles
            // its own panel. It also sets hidePending, so the next save hides the panels first.
            // The sepia, threshold and saturation buttons below follow the same pattern.
            brightnessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameGallery.setVisibility(View.GONE);
                    sepiaBar.setVisibility(View.GONE);
                    thresholdBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.GONE);
                    if (brightnessBar.getVisibility() == View.VISIBLE) {
                        brightnessBar.setVisibility(View.GONE);
                    } else {
                        brightnessBar.setVisibility(View.VISIBLE);
                    }
                    hidePending = true;
                }
            });
            sepiaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameGallery.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.GONE);
                    thresholdBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.GONE);
                    if (sepiaBar.getVisibility() == View.VISIBLE) {
                        sepiaBar.setVisibility(View.GONE);
                    } else {
                        sepiaBar.setVisibility(View.VISIBLE);
                    }
                    hidePending = true;
                }
            });

            thresholdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameGallery.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.GONE);
                    sepiaBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.GONE);
                    if (thresholdBar.getVisibility() == View.VISIBLE) {
                        thresholdBar.setVisibility(View.GONE);
                    } else {
                        thresholdBar.setVisibility(View.VISIBLE);
                    }
                    hidePending = true;
                }
            });

            saturationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameGallery.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.GONE);
                    sepiaBar.setVisibility(View.GONE);
                    thresholdBar.setVisibility(View.GONE);
                    if (saturationBar.getVisibility() == View.VISIBLE) {
                        saturationBar.setVisibility(View.GONE);
                    } else {
                        saturationBar.setVisibility(View.VISIBLE);
                    }
                    hidePending = true;
                }
            });

            Intent ip = getIntent();
            // Both extras must be present. When the intent has no extras, getExtras returns null,
            // the call throws, and onCreate's catch finishes the activity.
            photoIndex = ip.getExtras().getInt("index_photo");
            picPath = ip.getExtras().getString("pic");
            // loadBitmap picks a sample size from the file's byte length, so currentBitmap may be
            // a reduced copy of the photo. The app object and the effect allocations are then
            // sized from this reduced copy.
            currentBitmap = loadBitmap(picPath);
            app = (Global) getApplicationContext();
            // The application object gets the working bitmap and the photo's path so that other
            // screens, such as the eraser, can reach them.
            app.setBitmap(currentBitmap);
            // The loaded bitmap's width and height are kept for the eraser result handler, which
            // sizes the returned image from them.
            app.setBitmapWidth(currentBitmap.getWidth());
            app.setBitmapHeight(currentBitmap.getHeight());
            app.setSelectedPath(picPath);

            // EffectView draws the working image inside previewLayout. baseBitmap refers to the
            // same object, not a copy, so in-place effect writes into currentBitmap also show
            // through it.
            effectView = new EffectView(this, currentBitmap);
            previewLayout.addView(effectView);
            baseBitmap = currentBitmap;

            frameGallery = (Gallery) findViewById(R.id.myGallery);
            frameGallery.setAdapter(new ThumbnailAdapter(this));
            // A frame click decodes the frame file at full size and sets it as framesImage's
            // background. The position is the same index that ThumbnailAdapter used to decode the
            // thumbnail.
            frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int pos, long arg3) {
                    BitmapDrawable d = new BitmapDrawable(getResources(),
                            BitmapFactory
                                    .decodeFile(Global.photoFolder
                                            + "/" + photoNames[pos]));
                    framesImage.setBackground(d);

                    selectedFile = null;
                }
            });

            //Effect's initialization
            initBrightness();
            // These setProgress calls run before any change listener is attached, so they only
            // place the thumbs and apply no filter until the user moves a slider. With the 255
            // divisor used later, depth 20 reads as about 0.078 and intensity 50 as about 0.196.
            brightSeekBar.setProgress(0);
            initSepia();
            depthSeekBar.setProgress(20);
            intensitySeekBar.setProgress(50);
            initThreshold();
            thresholdSeekBar.setProgress(20);
            // The buffers must exist before initSaturation, which wraps each one in an output
            // Allocation. They copy the loaded bitmap's width, height and config so the
            // allocations match saturationInput.
            saturationBitmaps = new Bitmap[saturationBufferCount];
            for (int i = 0; i < saturationBufferCount; ++i) {
                saturationBitmaps[i] = Bitmap
                        .createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(),
                                currentBitmap.getConfig());
            }
            // Starting from 0, this adds (0 + 1) % 3 = 1, so the first saturation pass writes into
            // buffer 1.
            saturationBufferIndex += (saturationBufferIndex + 1) % saturationBufferCount;
            initSaturation();
            saturationSeekBar.setProgress(50);
            // progress / 255.0 maps, for example, 128 to about 0.502. The filter always starts
            // from brightnessInput, so only the latest slider value counts. After
            // EffectView.setBitmap, effectView is removed and added again, and the same three
            // steps follow every change of the shown image.
            brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean b) {
                    brightnessFilter.setBrightness((float) (progress / 255.0));
                    applyBrightness();
                    EffectView.setBitmap(currentBitmap);
                    previewLayout.removeView(effectView);
                    previewLayout.addView(effectView);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Both sepia sliders feed one filter. Each listener therefore passes its own progress
            // together with the other slider's current value, and moving either one recomputes
            // from the unfiltered input using the pair.
            depthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean b) {
                    sepiaFilter.setDepth((float) (progress / 255.0));
                    sepiaFilter.setIntensity((float) (intensitySeekBar.getProgress() / 255.0));
                    applySepia();
                    EffectView.setBitmap(currentBitmap);
                    previewLayout.removeView(effectView);
                    previewLayout.addView(effectView);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean b) {
                    sepiaFilter.setDepth((float) (depthSeekBar.getProgress() / 255.0));
                    sepiaFilter.setIntensity((float) (progress / 255.0));
                    applySepia();
                    EffectView.setBitmap(currentBitmap);
                    previewLayout.removeView(effectView);
                    previewLayout.addView(effectView);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // For example, progress 51 sets a threshold of exactly 0.2.
            thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean b) {
                    thresholdFilter.setThreshold((float) (progress / 255.0));
                    applyThreshold();
                    EffectView.setBitmap(currentBitmap);
                    previewLayout.removeView(effectView);
                    previewLayout.addView(effectView);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Unlike the other sliders, this one does not write into currentBitmap: the result is
            // shown from a saturation buffer. The next brightness, sepia, threshold or flip change
            // therefore shows currentBitmap without the saturation.
            saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean b) {
                    // maps progress 0..100 onto 0.0..2.0
                    startSaturation((float) (2.0 * (progress / 100.0)));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Toggles the frame gallery after closing every slider panel. It sets hidePending just
            // as the effect buttons do.
            frameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    brightnessBar.setVisibility(View.GONE);
                    sepiaBar.setVisibility(View.GONE);
                    thresholdBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.GONE);
                    if (frameGallery.getVisibility() == View.VISIBLE) {
                        frameGallery.setVisibility(View.GONE);
                    } else {
                        frameGallery.setVisibility(View.VISIBLE);
                    }
                    hidePending = true;
                }
            });
            // imageHelper.flip returns the new working bitmap. setEffectSource then refills every
            // filter input from it, so later slider moves start from the flipped picture.
            flipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        frameGallery.setVisibility(View.GONE);
                        brightnessBar.setVisibility(View.GONE);
                        sepiaBar.setVisibility(View.GONE);
                        thresholdBar.setVisibility(View.GONE);
                        saturationBar.setVisibility(View.GONE);
                        currentBitmap = imageHelper.flip(currentBitmap);
                        setEffectSource(currentBitmap);
                        EffectView.setBitmap(currentBitmap);
                        previewLayout.removeView(effectView);
                        previewLayout.addView(effectView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Called for the static imageWidth, imageHeight and imageMatrix it sets from a small,
            // orientation-corrected decode of the same photo. The bitmap it returns is not kept
            // here.
            loadScaledBitmap(picPath);
            // The working bitmap goes to the eraser through the Global application object, and the
            // erased result comes back the same way under request code 6.
            eraserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        app.setBitmap(currentBitmap);
                        Intent p = new Intent(FramesActivity.this, EraseActivity.class);
                        startActivityForResult(p, 6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the text editor under request code 1. Its text, typeface index and color come
            // back to onActivityResult, which starts the font request.
            textButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameGallery.setVisibility(View.GONE);
                    brightnessBar.setVisibility(View.GONE);
                    sepiaBar.setVisibility(View.GONE);
                    thresholdBar.setVisibility(View.GONE);
                    saturationBar.setVisibility(View.GONE);

                    Intent p = new Intent(getApplicationContext(),
                            TextActivity.class);
                    startActivityForResult(p, 1);
                }
            });
            // Captures galleryImageLayout as it is on screen. For that reason, panels are hidden
            // and stickers locked first whenever a panel button was used since the last capture.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedFile == null) {
                        if (hidePending) {
                            hidePanels();
                        }
                        saveBitmap(ImageHelper.captureView(galleryImageLayout));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Runs the filter from brightnessInput into brightnessOutput and copies the output over
     * currentBitmap. The two match in size and config because both allocations were built from
     * currentBitmap in initBrightness.
     */
    protected void applyBrightness() {
        brightnessFilter.apply();
        brightnessOutput.copyTo(currentBitmap);
    }

    /**
     * Same pattern as applyBrightness, using the sepia allocations, so the sepia result replaces
     * the shown image in place.
     */
    protected void applySepia() {
        sepiaFilter.apply();
        sepiaOutput.copyTo(currentBitmap);
    }

    protected void applyThreshold() {
        thresholdFilter.apply();
        thresholdOutput.copyTo(currentBitmap);
    }

    /**
     * A flip or an erase changes the picture itself: the effects start from it from then on.
     */
    private void setEffectSource(Bitmap bitmap) {
        // copyFrom needs a bitmap of the size the allocations were created with in the init
        // methods, which here is the size of the first loaded bitmap.
        brightnessInput.copyFrom(bitmap);
        sepiaInput.copyFrom(bitmap);
        thresholdInput.copyFrom(bitmap);
        saturationInput.copyFrom(bitmap);
    }

    private void initBrightness() {
        brightnessRs = RenderScript.create(this);
        // The input allocation is filled from currentBitmap here, and again after a flip or an
        // erase. Every brightness change is computed from it and overwrites currentBitmap, so it
        // replaces any earlier brightness, sepia or threshold result instead of stacking on it.
        brightnessInput = Allocation.createFromBitmap(brightnessRs, currentBitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // createTyped gives an output with the same element type and dimensions as the input,
        // which lets copyTo write it straight back into currentBitmap.
        brightnessOutput = Allocation.createTyped(brightnessRs, brightnessInput.getType());
        brightnessFilter = new BrightnessFilter(brightnessRs, getResources(),
                R.raw.brightness);
        brightnessFilter.setInput(brightnessInput);
        brightnessFilter.setOutput(brightnessOutput);
        brightnessFilter.setScript(brightnessFilter);
    }

    private void initSepia() {
        // Built like initBrightness: its own context, an input filled from currentBitmap, and an
        // output of the same type.
        sepiaRs = RenderScript.create(this);
        sepiaInput = Allocation.createFromBitmap(sepiaRs, currentBitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        sepiaOutput = Allocation.createTyped(sepiaRs, sepiaInput.getType());
        sepiaFilter = new SepiaFilter(sepiaRs, getResources(), R.raw.sepia);
        sepiaFilter.setInput(sepiaInput);
        sepiaFilter.setOutput(sepiaOutput);
        sepiaFilter.setScript(sepiaFilter);
    }

    private void initThreshold() {
        // Built like initBrightness as well, with the thresholding script and its own input and
        // output.
        thresholdRs = RenderScript.create(this);
        thresholdInput = Allocation.createFromBitmap(thresholdRs, currentBitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        thresholdOutput = Allocation.createTyped(thresholdRs, thresholdInput.getType());
        thresholdFilter = new ThresholdFilter(thresholdRs, getResources(),
                R.raw.thresholding);
        thresholdFilter.setInput(thresholdInput);
        thresholdFilter.setOutput(thresholdOutput);
        thresholdFilter.setScript(thresholdFilter);
    }

    /**
     * Requests the chosen family from the downloadable-font provider with a query built from
     * fontName. On success, the callback builds a new centered text sticker from the last returned
     * text and adds it to the sticker view. TextOptions.textPattern, when not null, takes
     * precedence over TextOptions.textColor. The callback runs on the handler from getFontHandler.
     */
    private void loadFontAndText() {
        String query = new FontQueryBuilder(fontName).build();
        FontsContractCompat.requestFont(this,
                new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query,
                        R.array.com_google_android_gms_fonts_certs),
                new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface tf) {
                typeface = tf;
                textSticker = new TextSticker(FramesActivity.this);
                textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                textSticker.setText(text);
                textSticker.setTypeface(typeface);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                if (TextOptions.textPattern != null) {
                    textSticker.setTextPattern(TextOptions.textPattern);
                } else {
                    textSticker.setTextColor(TextOptions.textColor);
                }
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                Toast.makeText(FramesActivity.this, getString(R.string.request_failed, reason), Toast.LENGTH_LONG).show();
            }
        }, getFontHandler());
    }
    /**
     * Creates the "fonts" background thread on first use and reuses it for every later request.
     * onDestroy ends its looper.
     */
    private Handler getFontHandler() {
        if (fontHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            fontHandler = new Handler(handlerThread.getLooper());
        }
        return fontHandler;
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled child screen leaves everything unchanged.
     * Request codes: 1 is text, 5 is the leave confirmation, 6 is the eraser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    text = intent.getStringExtra("text");
                    // The typeface index must lie within fontNames. An index out of range throws
                    // inside this try, the error is printed, and no sticker is added.
                    TextOptions.typefaceIndex = intent.getExtras().getInt("textTypeface");
                    fontName = fontNames[TextOptions.typefaceIndex];
                    TextOptions.textColor = intent.getExtras().getInt("textColor");
                    loadFontAndText();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            if (requestCode == 5) {
                // Status "11" saves the capture the same way the save button does. Status "12"
                // recycles the working bitmap and finishes without saving.
                String status = intent.getStringExtra("code");
                if (status.equals("11")) {
                    try {
                        if (selectedFile == null) {
                            if (hidePending) {
                                hidePanels();
                            }
                            saveBitmap(ImageHelper.captureView(galleryImageLayout));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (status.equals("12")) {
                    if (currentBitmap != null) {
                        currentBitmap.recycle();
                    }
                    System.gc();
                    finish();
                }

            }
            if (requestCode == 6) {
                try {
                    // The eraser's result is drawn at 0,0 onto a new bitmap sized by the width and
                    // height stored in onCreate. A returned image of another size is therefore cut
                    // to that size or leaves part of the new bitmap unpainted. The identity-matrix
                    // createBitmap produces the new currentBitmap, and the filter inputs are
                    // refilled from it.
                    int width = app.getBitmapWidth();
                    int height = app.getBitmapHeight();
                    Bitmap fBitmap = app.getBitmap();
                    Bitmap workingBitmap = Bitmap.createBitmap(width,
                            height, fBitmap.getConfig());
                    Canvas canvas = new Canvas(workingBitmap);
                    canvas.drawBitmap(fBitmap, 0, 0, null);
                    Matrix m = new Matrix();
                    currentBitmap = Bitmap.createBitmap(workingBitmap, 0, 0,
                            workingBitmap.getWidth(), workingBitmap.getHeight(), m,
                            true);
                    setEffectSource(currentBitmap);

                    EffectView.setBitmap(currentBitmap);
                    previewLayout.removeView(effectView);
                    previewLayout.addView(effectView);
                }  catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Closes the gallery and every slider panel, locks the sticker view before a capture, then
     * clears hidePending. Each view is null-checked, and any failure is printed without stopping
     * the save that follows.
     */
    private void hidePanels() {
        try {
            if(frameGallery!=null) {
                frameGallery.setVisibility(View.GONE);
            }
            if(brightnessBar!=null) {
                brightnessBar.setVisibility(View.GONE);
            }
            if(sepiaBar!=null) {
                sepiaBar.setVisibility(View.GONE);
            }
            if(thresholdBar!=null) {
                thresholdBar.setVisibility(View.GONE);
            }
            if(saturationBar!=null) {
                saturationBar.setVisibility(View.GONE);
            }
            if(stickerView!=null) {
                stickerView.setLocked(true);
            }
            hidePending = false;
        }catch (Exception err){
            err.printStackTrace();
        }
    }

    public Bitmap loadBitmap(String path) {
        // folderSize returns the byte length of a plain file, and dividing by 10000 gives the
        // units the thresholds use. For example, a 3,000,000-byte file gives 300, which falls in
        // the 251 to 1499 band and decodes at inSampleSize 4. Up to 50 units the photo decodes at
        // full size. Boundary values go to the earlier branch: 250 gives 2 and 4500 gives 12.
        long imageSize = folderSize(new File(path)) / 10000;
        int inSampleSize = 1;
        if (imageSize > 50) {
            if (imageSize > 50 && imageSize <= 250) {
                inSampleSize = 2;
            } else if (imageSize > 250 && imageSize < 1500) {
                inSampleSize = 4;
            } else if (imageSize >= 1500 && imageSize < 3000) {
                inSampleSize = 8;
            } else if (imageSize >= 3000 && imageSize <= 4500) {
                inSampleSize = 12;
            } else if (imageSize >= 4500) {
                inSampleSize = 16;
            }
        }
        //Load the bitmap given the image path
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        originalBitmap = bitmap;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The decode is turned by the EXIF orientation tag through 90, 180 or 270 degrees. Any
        // other value, including a missing tag read as ORIENTATION_NORMAL and the mirrored
        // orientations, gives an unrotated result.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        Bitmap bmRotated;
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
            bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
            bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
            bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } else {
            matrix.postRotate(0);
            bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return bmRotated;
    }

    /**
     * For a file, returns its length. For a directory, walks it breadth-first through a queue and
     * adds File.length of every entry, including subdirectories. A missing path gives 0, and a
     * directory whose listFiles returns null or nothing adds nothing.
     */
    public long folderSize(File directory) {
        long length = 0;
        if (directory == null || !directory.exists()) {
            return length;
        }
        if (!directory.isDirectory()) {
            return directory.length();
        }
        List<File> files = new LinkedList<File>();
        files.add(directory);

        while (!files.isEmpty()) {
            directory = files.remove(0);
            if (!directory.exists()) {
                continue;
            }
            File[] list = directory.listFiles();
            if (list == null || list.length == 0) {
                continue;
            }

            for (File file : list) {
                length += file.length();
                if (file.isDirectory()) {
                    files.add(file);
                }
            }
        }
        return length;
    }

    /**
     * The first pass, with inJustDecodeBounds, reads only the image size into options.
     * calculateInSampleSize then picks a power of two for a 30 by 30 target before the real
     * decode. If reading EXIF fails, the unrotated bitmap is returned and the three statics keep
     * their old values.
     */
    public Bitmap loadScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 30, 30);
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            Matrix m = new Matrix();
            // A missing tag reads as ORIENTATION_UNDEFINED and leaves the matrix as identity.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                m.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            imageMatrix = m;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Worked example: a 4000 by 3000 image with a 30 by 30 target gives halves 2000 and 1500. The
     * loop doubles up to 64, because 2000 / 32 = 62 and 1500 / 32 = 46 are both above 30, while
     * 1500 / 64 = 23 is not. An image no larger than the target on both sides keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > reqHeight)
                    && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Writes the capture as a PNG under the app's folder in external storage, named from the
     * current time with the pattern yyyy-MM-dd_HH-mm-ss. The media-scanner broadcast asks the
     * system to index the new file, and ShareActivity receives the path through
     * Global.shareImagePath. A failed write is printed and the user stays on this screen.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String filename = Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_file_path) + "/" + formatter.format(now) + ".png";
            FileOutputStream out = new FileOutputStream(filename);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            File imageFile = new File(filename);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            Intent p = new Intent(getApplicationContext(), ShareActivity.class);
            Global.shareImagePath = filename;
            // With ads on, the move waits on an interstitial. Request code 0 and finish true make
            // proceedAfterAd start ShareActivity and then finish this screen, just as the branch
            // without ads does.
            if (preferences.isAdsEnabled() && Global.adConfig != null) {
                showAdThenNavigate(p, 0, true);
            } else {
                startActivity(p);
                finish();
            }
        } catch (FileNotFoundException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

    /**
     * The input is built from currentBitmap and the three outputs wrap saturationBitmaps, so those
     * bitmaps must already exist at currentBitmap's size. Unlike the other filters,
     * SaturationFilter receives its input and output on each apply call.
     */
    private void initSaturation() {
        saturationRs = RenderScript.create(this);
        saturationInput = Allocation.createFromBitmap(saturationRs, currentBitmap);
        saturationOutputs = new Allocation[saturationBufferCount];
        for (int i = 0; i < saturationBufferCount; ++i) {
            saturationOutputs[i] = Allocation.createFromBitmap(saturationRs, saturationBitmaps[i]);
        }
        saturationFilter = new SaturationFilter(saturationRs);
    }

    /**
     * Each slider move cancels the previous task without interrupting it and starts a new one. A
     * task cancelled before its pass begins draws nothing, so a fast drag shows only passes that
     * actually ran.
     */
    private void startSaturation(float saturation) {
        if (filterTask != null) {
            filterTask.cancel(false);
        }
        filterTask = new FilterTask();
        filterTask.execute(saturation);
    }

    /**
     * The last started saturation task, kept so that the next slider move can cancel it.
     */
    FilterTask filterTask = null;

    /**
     * Runs one saturation pass off the UI thread. The result is shown through whichever of the
     * saturationBufferCount bitmaps that pass wrote into. The Integer result is the buffer index, or -1
     * when the task was cancelled before its work began.
     */
    private class FilterTask extends AsyncTask<Float, Void, Integer> {

        /**
         * Set on the background thread when the pass begins, and read on the UI thread by
         * handleCancelled.
         */
        Boolean started = false;

        protected Integer doInBackground(Float... saturations) {
            return saturationInBackground(saturations);
        }

        /**
         * AsyncTask calls this instead of onPostExecute once cancel has been called on the task,
         * even if its pass ran to the end.
         */
        protected void onCancelled(Integer bufferIndex) {
            handleCancelled(bufferIndex);
        }

        protected void onPostExecute(Integer bufferIndex) {
            handleResult(bufferIndex);
        }

        /**
         * The current buffer index is captured before the filter runs. The shared saturationBufferIndex
         * then advances mod saturationBufferCount, so the next pass writes into a different bitmap from
         * the one just produced.
         */
        protected Integer saturationInBackground(Float... saturations) {
            if (!isCancelled()) {
                started = true;
                int bufferIndex = saturationBufferIndex;
                saturationFilter.setSaturation(saturations[0]);
                saturationFilter.apply(saturationInput, saturationOutputs[bufferIndex]);
                saturationOutputs[bufferIndex].copyTo(saturationBitmaps[bufferIndex]);
                saturationBufferIndex = (saturationBufferIndex + 1) % saturationBufferCount;
                return bufferIndex;
            }
            return -1;
        }

        /**
         * -1 means no pass ran. Otherwise the finished buffer becomes the preview through the same
         * remove and re-add of effectView used elsewhere.
         */
        void displayResult(Integer bufferIndex) {
            if (bufferIndex != -1) {
                EffectView.setBitmap(saturationBitmaps[bufferIndex]);
                previewLayout.removeView(effectView);
                previewLayout.addView(effectView);
            }
        }

        protected void handleResult(Integer bufferIndex) {
            displayResult(bufferIndex);
        }

        /**
         * cancel(false) in startSaturation lets a pass already inside doInBackground run to the end.
         * 'started' separates that case, whose buffer is complete and still worth showing, from a
         * task cancelled before it ran, whose result is -1.
         */
        protected void handleCancelled(Integer bufferIndex) {
            if (started) {
                displayResult(bufferIndex);
            }
        }
    }

    /**
     * Supplies one thumbnail per name in photoNames to the frame gallery. Item and id are both the
     * position, which the gallery click uses to pick the file.
     */
    public class ThumbnailAdapter extends BaseAdapter {

        int backgroundResId;
        private Context context;

        public ThumbnailAdapter(Context c) {
            context = c;
            // The styled attributes are obtained and recycled at once, and the cell background
            // always comes from R.drawable.box.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            backgroundResId = R.drawable.box;
            a.recycle();
        }

        /**
         * Sized from photoNames, so the gallery shows one cell for each file found when onCreate
         * ran.
         */
        public int getCount() {
            return photoNames.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call builds a new ImageView and decodes the frame at inSampleSize 8, an eighth of
         * each side. The thumbnail is then stretched into a fixed 180 by 150 pixel cell with 5
         * pixels of padding.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            imageView
                    .setImageBitmap(BitmapFactory
                            .decodeFile(Global.photoFolder
                                    + "/" + photoNames[position],
                                    options));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(180, 150));
            imageView.setPadding(5, 5, 5, 5);
            imageView.setBackgroundResource(backgroundResId);
            return imageView;
        }
    }

    /**
     * The picked color goes into the shared TextOptions.textColor and TextOptions.textPattern is
     * cleared, so the next sticker from loadFontAndText also uses that color. The color reaches a
     * sticker only if a text sticker is still selected when the color is clicked.
     */
    public void showColorChooser() {
        final ColorChooserDialog dialog = new ColorChooserDialog(this);
        dialog.setTitle(R.string.title_color);
        dialog.setColorListener(new ColorListener() {
            @Override
            public void OnColorClick(View v, int color) {
                TextOptions.textColor = color;
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    editingSticker = (TextSticker) stickerView.getCurrentSticker();
                    editingSticker.setTextColor(TextOptions.textColor);
                    TextOptions.textPattern = null;
                    editingSticker.setTextPattern(TextOptions.textPattern);
                    stickerView.replace(editingSticker);
                    stickerView.invalidate();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        // Banner and StartApp ads are paused before the activity pauses, and in onResume they
        // resume after it resumes.
        if (adMobBanner != null) {
            adMobBanner.pause();
        }
        if (startAppAd != null) {
            startAppAd.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adMobBanner != null) {
            adMobBanner.resume();
        }
        if (startAppAd != null) {
            startAppAd.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad views, the Facebook interstitial and the font thread's looper.
        // quitSafely still handles messages that are already due before the thread stops.
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        if(fbBanner != null){
            fbBanner.destroy();
            fbBanner=null;
        }
        if(fbInterstitial != null){
            fbInterstitial.destroy();
            fbInterstitial=null;
        }
        if (fontHandler != null) {
            fontHandler.getLooper().quitSafely();
        }
        bannerRetry.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Clears the container and destroys any earlier AdMob banner before adding a new smart banner
     * for adMobBannerId. When Global.nonPersonalizedAds is set, the request also carries Global's
     * extras bundle, and both forms of the request register the test device id from resources.
     */
    public void loadAdMobBanner(final LinearLayout llAds) {
        llAds.removeAllViews();
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        adMobBanner = new AdView(FramesActivity.this);
        adMobBanner.setAdSize(AdSize.SMART_BANNER);
        adMobBanner.setAdUnitId(adMobBannerId);
        llAds.addView(adMobBanner);
        AdRequest adRequest;
        if (Global.nonPersonalizedAds) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.getAdRequestBundle())
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID))
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID))
                    .build();
        }
        adMobBanner.loadAd(adRequest);
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed banner counts toward the fail limit and retries through loadBanner after
                // a pause; by then it points at the provider chosen by the last rotation.
                bannerFailCount += 1;
                retryBanner(llAds);
            }

            @Override
            public void b() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void d() {
            }
        });
    }

    public void loadAdMobInterstitial() {
        // Loads a new interstitial for adMobInterId into the field that showInterstitial and
        // AdLoadTask check.
        adMobInterstitial = new InterstitialAd(FramesActivity.this);
        adMobInterstitial.setAdUnitId(adMobInterId);
        AdRequest adRequest;
        if (Global.nonPersonalizedAds) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, Global.getAdRequestBundle())
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID))
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(getResources().getString(R.string.a_TestDeviceID))
                    .build();
        }
        adMobInterstitial.loadAd(adRequest);
        // onAdClosed continues the pending navigation. The other overrides do nothing.
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // If the session still points at provider 1, the wait ends through proceedAfterAd,
                // which does nothing when no navigation is parked. Otherwise loadInterstitial asks
                // whichever provider is now current.
                if (Global.getSession().interstitialProvider == 1) {
                    proceedAfterAd();
                } else {
                    loadInterstitial();
                }
                // From 1 the session moves to 2 when Facebook interstitials are on, else to 3 when
                // StartApp ones are, else it stays at 1. The second test can only see 1 when the
                // first did not switch.
                Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 1
                        && Global.adConfig.isFacebookInterstitialEnabled()
                        && Global.adConfig.isFacebookEnabled())
                        ? 2
                        : Global.getSession().interstitialProvider;
                Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 1
                        && Global.adConfig.isStartAppInterstitialEnabled()
                        && Global.adConfig.isStartAppEnabled())
                        ? 3
                        : Global.getSession().interstitialProvider;
            }

            @Override
            public void b() {
            }

            @Override
            public void onAdClosed() {
                proceedAfterAd();
            }

            @Override
            public void d() {
            }
        });
    }

    /**
     * Consumes the parked navigation once. A positive request code starts the intent for a result
     * and keeps this screen. Otherwise the intent is started and, if pendingFinish is set, this
     * activity finishes. With no parked intent, only pendingFinish matters.
     */
    public void proceedAfterAd() {
        if (pendingIntent != null) {
            if (pendingRequestCode > 0) {
                startActivityForResult(pendingIntent, pendingRequestCode);
                pendingIntent = null;
                pendingRequestCode = 0;
            } else if (pendingFinish) {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;
                finish();
            } else {
                startActivity(pendingIntent);
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingFinish = false;
            }
        } else if (pendingFinish) {
            finish();
        }
    }

    /**
     * Container handling matches loadAdMobBanner, with a Facebook banner of the BANNER_HEIGHT_50
     * size for fbBannerId. Each error counts toward the fail limit and schedules a retry.
     */
    public void loadFbBanner(final LinearLayout llAds) {
        llAds.removeAllViews();
        if (fbBanner != null) {
            fbBanner.destroy();
        }
        fbBanner = new com.facebook.ads.AdView(this, fbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        llAds.addView(fbBanner);
        fbBanner.loadAd();
        fbBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {

            }
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                bannerFailCount += 1;
                retryBanner(llAds);
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }
            @Override
            public void c(com.facebook.ads.Ad ad) {

            }
        });
    }

    public void loadFbInterstitial() {
        // The listener is attached before loadAd. Dismissing the ad continues the pending
        // navigation.
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, fbInterId);
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                proceedAfterAd();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Same rule as the AdMob failure handler: if provider 2 is still current, the wait
                // ends; with any other provider, a new load starts.
                if (Global.getSession().interstitialProvider == 2) {
                    proceedAfterAd();
                } else {
                    loadInterstitial();
                }
                // From 2 this handler moves to 1 when AdMob interstitials are on, else to 3 when
                // StartApp ones are, else it stays at 2.
                Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 2
                        && Global.adConfig.isAdMobInterstitialEnabled()
                        && Global.adConfig.isAdMobEnabled())
                        ? 1
                        : Global.getSession().interstitialProvider;
                Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 2
                        && Global.adConfig.isStartAppInterstitialEnabled()
                        && Global.adConfig.isStartAppEnabled())
                        ? 3
                        : Global.getSession().interstitialProvider;
            }

            @Override
            public void a(com.facebook.ads.Ad ad) {

            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

            }

            @Override
            public void c(com.facebook.ads.Ad ad) {

            }

            @Override
            public void d(com.facebook.ads.Ad ad) {

            }
        });
        fbInterstitial.loadAd();
    }


    /**
     * Loads in automatic mode. On failure, provider 3 moves to 2 when Facebook interstitials are
     * on, else to 1 when AdMob ones are, and loadInterstitial then asks the new provider. With
     * neither enabled, the session stays at 3 and StartApp is asked again.
     */
    public void loadStartAppAd() {
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 3
                        && Global.adConfig.isFacebookInterstitialEnabled()
                        && Global.adConfig.isFacebookEnabled())
                        ? 2
                        : Global.getSession().interstitialProvider;
                Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 3
                        && Global.adConfig.isAdMobInterstitialEnabled()
                        && Global.adConfig.isAdMobEnabled())
                        ? 1
                        : Global.getSession().interstitialProvider;
                loadInterstitial();
            }
        });
    }

    /**
     * Checks only the user setting, not the provider flags, so the fail-limit path in loadBanner
     * can reach it whatever the rotation says. The banner fills the container's width.
     */
    public void loadStartAppBanner(final LinearLayout llAds) {
        try {
            if (preferences.isAdsEnabled()) {
                llAds.removeAllViews();
                startAppBanner = new Banner(this, new BannerListener() {
                    public void onReceiveAd(View banner) {

                    }
                    public void onFailedToReceiveAd(View banner) {
                        // A StartApp failure retries through loadBanner after a pause, without
                        // adding to bannerFailCount.
                        retryBanner(llAds);
                    }
                    public void onClick(View banner) {
                    }
                });
                LinearLayout.LayoutParams bannerParameters =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                llAds.addView(startAppBanner, bannerParameters);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * A failed banner is asked for again after 30 seconds, not at once, so that no network or no
     * fill does not keep the phone loading banners. Retries still waiting end at onDestroy.
     */
    private final Handler bannerRetry = new Handler();

    /**
     * Each failure posts its own runnable, so two failures in a row queue two reloads.
     */
    private void retryBanner(final LinearLayout llAds) {
        bannerRetry.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner(llAds);
            }
        }, 30000);
    }

    /**
     * Banner rotation: after the current provider loads, the session moves to the next enabled
     * one. Provider 1 goes to 2, else 3; provider 2 goes to 3, else 1; provider 3 goes to 1, else
     * 2. It stays put when neither alternative is enabled. If the current provider itself is
     * disabled, nothing loads and the session is unchanged.
     */
    public void loadBanner(final LinearLayout llAds) {
        try {
            if (preferences.isAdsEnabled()) {
                // bannerFailCount counts banner load failures. Once it reaches the configured limit,
                // the StartApp banner is used directly and the count restarts at 0.
                if (bannerFailCount >= Global.adConfig.getBannerFailLimit()) {
                    loadStartAppBanner(llAds);
                    bannerFailCount = 0;
                } else {
                    if (Global.getSession().bannerProvider == 1
                            && Global.adConfig.isAdMobBannerEnabled()
                            && Global.adConfig.isAdMobEnabled()) {
                        // Placement ids are looked up under a resource prefix joined with this
                        // class's simple name. A missing or empty id skips the load, but the
                        // rotation below still runs.
                        Placement placement =
                                Global.adStore.getPlacement(getResources().getString(R.string.admob_banner) + className);
                        if (placement != null
                                && !placement.getId().equalsIgnoreCase("")) {
                            adMobBannerId = placement.getId();
                            loadAdMobBanner(llAds);
                        }
                        Global.getSession().bannerProvider = (Global.getSession().bannerProvider == 1
                                && Global.adConfig.isFacebookBannerEnabled()
                                && Global.adConfig.isFacebookEnabled())
                                ? 2
                                : Global.getSession().bannerProvider;
                        Global.getSession().bannerProvider = (Global.getSession().bannerProvider == 1
                                && Global.adConfig.isStartAppBannerEnabled()
                                && Global.adConfig.isStartAppEnabled())
                                ? 3
                                : Global.getSession().bannerProvider;
                    } else if (Global.getSession().bannerProvider == 2
                            && Global.adConfig.isFacebookBannerEnabled()
                            && Global.adConfig.isFacebookEnabled()) {
                        Placement placement =
                                Global.adStore.getPlacement(getResources().getString(R.string.fb_banner) + className);
                        if (placement != null
                                && !placement.getId().equalsIgnoreCase("")) {
                            fbBannerId = placement.getId();
                            loadFbBanner(llAds);
                        }
                        Global.getSession().bannerProvider = (Global.getSession().bannerProvider == 2
                                && Global.adConfig.isStartAppBannerEnabled()
                                && Global.adConfig.isStartAppEnabled())
                                ? 3
                                : Global.getSession().bannerProvider;
                        Global.getSession().bannerProvider = (Global.getSession().bannerProvider == 2
                                && Global.adConfig.isAdMobBannerEnabled()
                                && Global.adConfig.isAdMobEnabled())
                                ? 1
                                : Global.getSession().bannerProvider;
                    } else if (Global.getSession().bannerProvider == 3
                            && Global.adConfig.isStartAppBannerEnabled()
                            && Global.adConfig.isStartAppEnabled()) {
                        loadStartAppBanner(llAds);
                        Global.getSession().bannerProvider = (Global.getSession().bannerProvider == 3
                                && Global.adConfig.isAdMobBannerEnabled()
                                && Global.adConfig.isAdMobEnabled())
                                ? 1
                                : Global.getSession().bannerProvider;
                        Global.getSession().bannerProvider = (Global.getSession().bannerProvider == 3
                                && Global.adConfig.isFacebookBannerEnabled()
                                && Global.adConfig.isFacebookEnabled())
                                ? 2
                                : Global.getSession().bannerProvider;
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Preloads an interstitial only for the session's current provider, and only when that network
     * and its interstitials are enabled. Placement lookup follows the same rule as in loadBanner.
     */
    public void loadInterstitial() {
        if (Global.adConfig.isAdMobInterstitialEnabled() && Global.getSession().interstitialProvider == 1 && Global.adConfig.isAdMobEnabled()) {
            Placement placement =
                    Global.adStore.getPlacement(getResources().getString(R.string.admob_inter) + className);
            if (placement != null
                    && !placement.getId().equalsIgnoreCase("")) {
                adMobInterId = placement.getId();
                loadAdMobInterstitial();
            }
        } else if (Global.adConfig.isFacebookInterstitialEnabled() && Global.getSession().interstitialProvider == 2 && Global.adConfig.isFacebookEnabled()) {
            Placement placement =
                    Global.adStore.getPlacement(getResources().getString(R.string.fb_inter) + className);
            if (placement != null
                    && !placement.getId().equalsIgnoreCase("")) {
                fbInterId = placement.getId();
                loadFbInterstitial();
            }
        } else if (Global.adConfig.isStartAppInterstitialEnabled() && Global.getSession().interstitialProvider == 3 && Global.adConfig.isStartAppEnabled()) {
            loadStartAppAd();
        }
    }

    /**
     * Shows the interstitial of the current session provider (1, 2 or 3) if one is ready. It then
     * moves the session on to the next enabled provider and preloads that one. A shown ad continues
     * the pending navigation from its callbacks; with no ready ad it continues directly.
     */
    public void showInterstitial() {
        // StartApp's automatic interstitials are turned off while this method chooses and shows
        // one, and turned back on at the end when the config enables them.
        if (Global.adConfig.isStartAppAutoInterstitialEnabled()) {
            StartAppAd.disableAutoInterstitial();
        }

        if (Global.getSession().interstitialProvider == 1
                && Global.adConfig.isAdMobInterstitialEnabled()
                && Global.adConfig.isAdMobEnabled()) {
            if (adMobInterstitial != null
                    && adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            } else {
                proceedAfterAd();
            }
            // Same order as loadBanner: from 1 the session moves to 2, else to 3.
            Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 1
                    && Global.adConfig.isFacebookInterstitialEnabled()
                    && Global.adConfig.isFacebookEnabled())
                    ? 2
                    : Global.getSession().interstitialProvider;
            Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 1
                    && Global.adConfig.isStartAppInterstitialEnabled()
                    && Global.adConfig.isStartAppEnabled())
                    ? 3
                    : Global.getSession().interstitialProvider;
        } else if (Global.getSession().interstitialProvider == 2 && Global.adConfig.isFacebookInterstitialEnabled() && Global.adConfig.isFacebookEnabled()) {
            if (fbInterstitial != null
                    && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            } else {
                proceedAfterAd();
            }
            // From 2 this order tries 3 first, then 1.
            Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 2
                    && Global.adConfig.isStartAppInterstitialEnabled()
                    && Global.adConfig.isStartAppEnabled())
                    ? 3
                    : Global.getSession().interstitialProvider;
            Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 2
                    && Global.adConfig.isAdMobInterstitialEnabled()
                    && Global.adConfig.isAdMobEnabled())
                    ? 1
                    : Global.getSession().interstitialProvider;
        } else if (Global.getSession().interstitialProvider == 3
                && Global.adConfig.isStartAppInterstitialEnabled()
                && Global.adConfig.isStartAppEnabled()) {
            if (startAppAd != null
                    && startAppAd.isReady()) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        proceedAfterAd();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                    }
                });
            } else {
                proceedAfterAd();
            }
            // From 3 this order tries 1 first, then 2.
            Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 3
                    && Global.adConfig.isAdMobInterstitialEnabled()
                    && Global.adConfig.isAdMobEnabled())
                    ? 1
                    : Global.getSession().interstitialProvider;
            Global.getSession().interstitialProvider = (Global.getSession().interstitialProvider == 3
                    && Global.adConfig.isFacebookInterstitialEnabled()
                    && Global.adConfig.isFacebookEnabled())
                    ? 2
                    : Global.getSession().interstitialProvider;
        } else {
            // No enabled current provider, so navigation continues at once.
            proceedAfterAd();
        }
        // Preloads for the provider the session has just moved to, so a later call can find an ad
        // ready.
        loadInterstitial();

        if (Global.adConfig.isStartAppAutoInterstitialEnabled()) {
            StartAppAd.enableAutoInterstitial();
        }
    }

    /**
     * Parks the navigation before anything else, so that every path ends in proceedAfterAd. With
     * ads on and at least one interstitial network enabled, AdLoadTask runs. Otherwise navigation
     * continues at once, and Global.refreshAds is also called when ads are on but no interstitial
     * is enabled.
     */
    public void showAdThenNavigate(Intent intent, int requestCode, boolean finish) {
        try {
            this.pendingIntent = intent;
            this.pendingRequestCode = requestCode;
            this.pendingFinish = finish;
            if (preferences.isAdsEnabled()) {
                if ((Global.adConfig.isFacebookEnabled() && Global.adConfig.isFacebookInterstitialEnabled())
                        || (Global.adConfig.isStartAppEnabled() && Global.adConfig.isStartAppInterstitialEnabled())
                        || (Global.adConfig.isAdMobEnabled() && Global.adConfig.isAdMobInterstitialEnabled())) {
                    new AdLoadTask().execute();
                } else {
                    proceedAfterAd();
                    Global.refreshAds(getPackageName());
                }
            } else {
                proceedAfterAd();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
    /**
     * onPreExecute shows a dialog that cannot be cancelled. doInBackground then sleeps one second,
     * and onPostExecute closes the dialog and calls showInterstitial.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(FramesActivity.this);

        protected Void doInBackground(Void... nothing) {
            try {
                Thread.sleep(1000);
            } catch (Exception err) {
                err.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            try {
                if (progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showInterstitial();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.setMessage(FramesActivity.this.getResources().getString(R.string.msg_ads));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // A new load starts only when none of the three interstitial fields holds a ready
                // ad. A ready ad from any provider skips the request.
                if ((adMobInterstitial == null || !adMobInterstitial.isLoaded())
                        && (fbInterstitial == null || !fbInterstitial.isAdLoaded())
                        && (startAppAd == null || !startAppAd.isReady())) {
                    loadInterstitial();
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }



    /**
     * Receives a view click and does nothing.
     */
    public void NoClick(View v){

    }

}
