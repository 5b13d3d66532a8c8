/*
 * Robolectric tests that drive the editor as a user would. Each test opens FramesActivity through
 * the real start path (gallery button, pick result, crop screen), then clicks buttons, moves seek
 * bars or feeds activity results by hand. The checks read pixels captured from the editor's views,
 * saved files, started intents and returned results. Native graphics mode gives bitmaps and
 * canvases real pixels. Expected colours use the same luminance weights and round-then-clamp rule
 * as PixelFilter, with a small per-channel tolerance for resampling.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import render.filters.BrightnessFilter;
import render.filters.PixelFilter;
import render.filters.SaturationFilter;
import render.filters.SepiaFilter;
import render.filters.ThresholdFilter;
import utils.ImageHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    // the picked picture: left half A, right half B
    static final int A = Color.rgb(200, 100, 50), B = Color.rgb(40, 80, 160);

    /** From the app's start: Gallery, the pick answered with a picture, the crop screen, then the editor. */
    static FramesActivity openEditor() throws Exception {
        // The picture is 120x80 and splits sharply at x = 60, so a quarter of the width reads A,
        // three quarters reads B, and a flip swaps them.
        Bitmap pic = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pic);
        c.drawColor(A);
        // The clip limits the second drawColor to the right half.
        c.clipRect(60, 0, 120, 80);
        c.drawColor(B);
        // Written as a PNG so the pick result can point at a real file URI.
        File file = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click starts the pick intent, and receiveResult answers it as if the user had picked
        // the file.
        main.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The pick result makes MainActivity start the crop screen. Its intent builds
        // UCropActivity and later carries the crop result back.
        Intent cropIntent = shadow.getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        // The crop screen's "Crop" control is found by its text and clicked, which sets the result
        // read on the next line.
        byText(crop.getWindow().getDecorView(), "Crop").performClick();
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The editor is built from whatever MainActivity started after the crop result.
        return Robolectric.buildActivity(FramesActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; returns null if none
     * does.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the pixel shown at x = fx of the picture's width, halfway down (the picture fills the width)
    static int shown(FramesActivity e, float fx) {
        // Captures the whole preview on each call, so it reflects every change made so far; fx
        // 0.25 falls in the left half and 0.75 in the right.
        Bitmap shot = ImageHelper.captureView(e.findViewById(R.id.camera_preview1));
        return shot.getPixel((int) (shot.getWidth() * fx), shot.getHeight() / 2);
    }

    /**
     * Compares all four bytes, alpha first, and fails with both colours in hex if any byte differs
     * by more than the tolerance. For example, 0xFFC86432 against 0xFFC96430 passes at tolerance
     * 2.
     */
    static void near(int expected, int actual, int tolerance) {
        int[] shifts = {24, 16, 8, 0};
        for (int s : shifts) {
            int d = Math.abs(((expected >>> s) & 0xFF) - ((actual >>> s) & 0xFF));
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= tolerance);
        }
    }

    /**
     * Uses the same weights as PixelFilter.luminance; A gives 124.2.
     */
    static float lum(int c) {
        return 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
    }

    /**
     * Rounds then clamps like PixelFilter and returns an opaque colour; A plus 51 gives (251, 151,
     * 101).
     */
    static int rgb(float r, float g, float b) {
        return Color.rgb(Math.max(0, Math.min(255, Math.round(r))), Math.max(0, Math.min(255, Math.round(g))),
                Math.max(0, Math.min(255, Math.round(b))));
    }

    static void idle(long ms) throws InterruptedException {
        // Waits in real time, then runs everything queued on the main looper, for changes that
        // aren't applied at once.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickFrame(FramesActivity e) {
        // The frame button must show a gallery of the three bundled frames, and the first one is
        // picked.
        e.findViewById(R.id.frame).performClick();
        Gallery gallery = e.findViewById(R.id.myGallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals("the three bundled frames", 3, gallery.getAdapter().getCount());
        gallery.performItemClick(null, 0, 0);
    }

    static int frameColour() {
        // Frame 0 is taken as the first name in sorted order, and its top-left pixel is the colour
        // expected where the frame covers the corner.
        return BitmapFactory.decodeFile(Global.photoFolder + "/" + new ImageHelper().getFileNames(Global.photoFolder)[0]).getPixel(0, 0);
    }

    @Test
    public void opensShowingThePickedPicture() throws Exception {
        FramesActivity e = openEditor();
        // A tolerance of 4 allows for resampling when the picture is shown.
        near(A, shown(e, .25f), 4);
        near(B, shown(e, .75f), 4);

        File notAPicture = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("no picture".getBytes());
        }
        // Started directly with "pic" pointing at a text file, skipping the crop step, the editor
        // must finish itself.
        FramesActivity broken = Robolectric.buildActivity(FramesActivity.class,
                new Intent().putExtra("pic", notAPicture.getPath()).putExtra("index_photo", 1)).setup().get();
        assertTrue("a file that is no picture closes the editor", broken.isFinishing());
    }

    @Test
    public void framePutsTheChosenFrameOverThePicture() throws Exception {
        FramesActivity e = openEditor();
        pickFrame(e);
        Bitmap shot = ImageHelper.captureView(e.findViewById(R.id.galleryImageLayout));
        // The corner must be the frame's colour exactly, while the left quarter must still show A.
        assertEquals(frameColour(), shot.getPixel(1, 1));
        near(A, shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2), 4);
    }

    @Test
    public void brightnessBarAndTheMoreAndHideButtons() throws Exception {
        FramesActivity e = openEditor();
        // btnShow swaps the main bar for the effects bar; btnHide swaps them back and also closes
        // the brightness bar.
        e.findViewById(R.id.btnShow).performClick();
        assertEquals(View.GONE, e.findViewById(R.id.bottombar_Main).getVisibility());
        assertEquals(View.VISIBLE, e.findViewById(R.id.bottombar_MoreEffects).getVisibility());
        e.findViewById(R.id.brightness).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.topBar_Brightness).getVisibility());
        int before = shown(e, .25f);
        ((SeekBar) e.findViewById(R.id.sb_bright)).setProgress(51);
        near(rgb(Color.red(before) + 51, Color.green(before) + 51, Color.blue(before) + 51), shown(e, .25f), 2);
        e.findViewById(R.id.btnHide).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.bottombar_Main).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.bottombar_MoreEffects).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.topBar_Brightness).getVisibility());
    }

    @Test
    public void sepiaUsesDepthAndIntensity() throws Exception {
        FramesActivity e = openEditor();
        float grey = lum(shown(e, .25f));
        ((SeekBar) e.findViewById(R.id.sb_depth)).setProgress(30);
        near(rgb(grey + 60, grey + 30, grey - 50), shown(e, .25f), 2);
    }

    @Test
    public void thresholdMakesBlackAndWhite() throws Exception {
        FramesActivity e = openEditor();
        ((SeekBar) e.findViewById(R.id.sb_threshold)).setProgress(100);
        assertEquals(Color.WHITE, shown(e, .25f));
        assertEquals(Color.BLACK, shown(e, .75f));
    }

    @Test
    public void saturationZeroGreys() throws Exception {
        FramesActivity e = openEditor();
        // After the flip, the right side shows A, so grey is about 124. The result is read only
        // after half a second and a looper idle.
        e.findViewById(R.id.flipImg).performClick();
        float grey = lum(shown(e, .75f));
        ((SeekBar) e.findViewById(R.id.sb_saturation)).setProgress(0);
        idle(500);
        near(rgb(grey, grey, grey), shown(e, .75f), 2);
    }

    @Test
    public void flipMirrorsThePicture() throws Exception {
        FramesActivity e = openEditor();
        e.findViewById(R.id.flipImg).performClick();
        near(B, shown(e, .25f), 4);
        near(A, shown(e, .75f), 4);
        ((SeekBar) e.findViewById(R.id.sb_bright)).setProgress(51);
        near(rgb(Color.red(B) + 51, Color.green(B) + 51, Color.blue(B) + 51), shown(e, .25f), 4);
    }

    /**
     * Renders a sticker at its own size into a fresh bitmap, so two stickers can be compared pixel
     * for pixel with sameAs.
     */
    static Bitmap render(TextSticker sticker) {
        Bitmap b = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(b));
        return b;
    }

    /**
     * Builds the sticker the editor is expected to make: the same transparent background, the font
     * from assets/fonts, the colour, and resizeText.
     */
    static Bitmap reference(Activity a, String text, String font, int colour) {
        TextSticker s = new TextSticker(a);
        s.setDrawable(ContextCompat.getDrawable(a, R.drawable.sticker_transparent_background));
        s.setText(text);
        s.setTypeface(Typeface.createFromAsset(a.getAssets(), "fonts/" + font + ".ttf"));
        s.setTextColor(colour);
        s.resizeText();
        return render(s);
    }

    @Test
    public void textAddsAStickerInTheChosenFontAndColour() throws Exception {
        FramesActivity e = openEditor();
        e.findViewById(R.id.text).performClick();
        Intent request = shadowOf(e).getNextStartedActivity();
        TextActivity t = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        // Done with an empty field must only show the toast and keep the screen open.
        t.findViewById(R.id.btnTextDone).performClick();
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        ((EditText) t.findViewById(R.id.txtText)).setText("Hello");
        ((Spinner) t.findViewById(R.id.spFont)).setSelection(2);
        byText(t.getWindow().getDecorView(), "Red").performClick();
        t.findViewById(R.id.btnTextDone).performClick();
        // TextActivity's result is handed to the editor by hand, as the system would on finish.
        shadowOf(e).receiveResult(request, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        idle(300);
        Bitmap shown = render((TextSticker) ((StickerView) e.findViewById(R.id.sticker_view)).getCurrentSticker());
        assertTrue(shown.sameAs(reference(e, "Hello", "DejaVu Sans Mono", 0xFFE53935)));
        assertFalse(shown.sameAs(reference(e, "Hello", "DejaVu Serif", 0xFFE53935)));
    }

    @Test
    public void textColourNeedsASelectedText() throws Exception {
        FramesActivity e = openEditor();
        // With no sticker selected, the colour button must only show a toast and open no chooser.
        e.findViewById(R.id.btn_BackColor).performClick();
        assertEquals("Select Text", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ColorChooserDialog);

        e.findViewById(R.id.text).performClick();
        // The text screen is skipped with a faked result: font 0, which the reference expects to
        // be DejaVu Sans, and black.
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("text", "Hi").putExtra("textTypeface", 0).putExtra("textColor", Color.BLACK));
        idle(300);
        e.findViewById(R.id.btn_BackColor).performClick();
        // The swatches are the first child of the dialog's content. The first swatch's background
        // colour is the colour the sticker must take.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        swatches.getChildAt(0).performClick();
        int colour = ((ColorDrawable) swatches.getChildAt(0).getBackground()).getColor();
        TextSticker sticker = (TextSticker) ((StickerView) e.findViewById(R.id.sticker_view)).getCurrentSticker();
        assertTrue(render(sticker).sameAs(reference(e, "Hi", "DejaVu Sans", colour)));
    }

    @Test
    public void eraserMakesThePictureTransparent() throws Exception {
        FramesActivity e = openEditor();
        // After the flip the left quarter shows B, and that part must survive a tap that erases
        // the centre.
        e.findViewById(R.id.flipImg).performClick();
        e.findViewById(R.id.effect_eraser).performClick();
        Intent request = shadowOf(e).getNextStartedActivity();
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, request).setup().get();
        View image = erase.findViewById(R.id.imgErase);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the view's centre erase one round dot, so the picture's centre must
        // be fully transparent afterwards.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        erase.findViewById(R.id.btnEraseDone).performClick();
        shadowOf(e).receiveResult(request, shadowOf(erase).getResultCode(), shadowOf(erase).getResultIntent());
        assertEquals(0, Color.alpha(shown(e, .5f)));
        near(B, shown(e, .25f), 4);
        ((SeekBar) e.findViewById(R.id.sb_depth)).setProgress(30);
        assertEquals("the erased part stays erased", 0, Color.alpha(shown(e, .5f)));
    }

    static File savedFile() {
        // Exactly one file must exist, named as a four-digit year, month and day, an underscore,
        // hour, minute and second, then ".png".
        String[] names = new File(Global.appDir).list();
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
        return new File(Global.appDir, names[0]);
    }

    @Test
    public void saveWritesThePictureAndOpensShare() throws Exception {
        FramesActivity e = openEditor();
        pickFrame(e);
        e.findViewById(R.id.save).performClick();
        File saved = savedFile();
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        // The saved file is checked like the preview but with a looser tolerance: the frame's
        // colour at the corner and A in the left quarter.
        near(frameColour(), b.getPixel(1, 1), 8);
        near(A, b.getPixel(b.getWidth() / 4, b.getHeight() / 2), 8);
        // The first broadcast must ask the media scanner to index the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // Saving must open ShareActivity, set Global.shareImagePath to the saved file, and finish
        // the editor.
        assertEquals(ShareActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertEquals(saved.getPath(), Global.shareImagePath);
        assertTrue(e.isFinishing());
    }

    static ConfirmLeaveBeforeSave leave(FramesActivity e, int button) {
        // Back must start the confirm screen; the helper clicks the given button and returns that
        // screen's result to the editor.
        e.onBackPressed();
        Intent request = shadowOf(e).getNextStartedActivity();
        ConfirmLeaveBeforeSave c = Robolectric.buildActivity(ConfirmLeaveBeforeSave.class, request).setup().get();
        c.findViewById(button).performClick();
        assertTrue(c.isFinishing());
        shadowOf(e).receiveResult(request, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return c;
    }

    @Test
    public void backAsksSaveDiscardOrCancel() throws Exception {
        FramesActivity e = openEditor();
        // Cancel must give RESULT_CANCELED and keep the editor open. Save must then write one file
        // and open ShareActivity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leave(e, R.id.btnLeaveCancel)).getResultCode());
        assertFalse(e.isFinishing());
        leave(e, R.id.btnLeaveSave);
        savedFile();
        assertEquals(ShareActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

        // On a fresh editor, Discard must finish it and start nothing.
        FramesActivity other = openEditor();
        leave(other, R.id.btnLeaveDiscard);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    static int filter(PixelFilter f, int argb) {
        // Runs one pixel through a filter over real Allocations. SaturationFilter gets in and out
        // directly, and the others go through setInput, setOutput and setScript with the filter as
        // its own script, so both apply paths are covered.
        RenderScript rs = RenderScript.create(RuntimeEnvironment.getApplication());
        Allocation in = Allocation.createFromBitmap(rs, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        in.copyFrom(new int[]{argb});
        Allocation out = Allocation.createTyped(rs, in.getType());
        if (f instanceof SaturationFilter) {
            f.apply(in, out);
        } else {
            f.setInput(in);
            f.setOutput(out);
            f.setScript(f);
            f.apply();
        }
        int[] px = new int[1];
        out.copyTo(px);
        return px[0];
    }

    @Test
    public void filterRules() {
        int c = 0x80C86432; // alpha 0x80, (200, 100, 50): luminance 124.2
        BrightnessFilter bright = new BrightnessFilter(null, null, R.raw.brightness);
        bright.setBrightness(0.2f);
        // Brightness 0.2 adds 51, giving (251, 151, 101). At 0.5 it adds 127.5: 200 clamps to 255,
        // 227.5 rounds to 228 (E4), 177.5 rounds to 178 (B2), and alpha 0x80 is kept.
        assertEquals(0x80FB9765, filter(bright, c));
        bright.setBrightness(0.5f);
        assertEquals(0x80FFE4B2, filter(bright, c));
        SepiaFilter sepia = new SepiaFilter(null, null, R.raw.sepia);
        sepia.setDepth(20 / 255f);
        sepia.setIntensity(50 / 255f);
        // From grey 124.2: red 164.2 gives A4, green 144.2 gives 90, and blue 74.2 gives 4A.
        assertEquals(0x80A4904A, filter(sepia, c));
        ThresholdFilter threshold = new ThresholdFilter(null, null, R.raw.thresholding);
        threshold.setThreshold(0.48f);
        // 124.2/255 is about 0.487, which is at least 0.48 (white) but below 0.5 (black); alpha is
        // kept both times.
        assertEquals(0x80FFFFFF, filter(threshold, c));
        threshold.setThreshold(0.5f);
        assertEquals(0x80000000, filter(threshold, c));
        SaturationFilter saturation = new SaturationFilter(null);
        saturation.setSaturation(1f);
        assertEquals(c, filter(saturation, c));
        saturation.setSaturation(0f);
        // Saturation 0 gives 124 (7C) in every channel. At 2, red 275.8 clamps to 255, green 75.8
        // rounds to 76 (4C), and blue −24.2 clamps to 0.
        assertEquals(0x807C7C7C, filter(saturation, c));
        saturation.setSaturation(2f);
        assertEquals(0x80FF4C00, filter(saturation, c));
    }

    /**
     * Writes a 64x64 PNG, then extends the file to the given length, so only the file size
     * changes; the width loadBitmap returns shows the sample size it chose.
     */
    static int loadedWidth(long fileLength) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "big.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(fileLength);
        }
        return Robolectric.buildActivity(FramesActivity.class).get().loadBitmap(f.getPath()).getWidth();
    }

    @Test
    public void loadBitmapSamplesByFileSize() throws Exception {
        // Full size under 510000 bytes, half from 510000, a quarter from 2510000, an eighth from
        // 15000000; each pair of checks sits one byte either side of a boundary.
        assertEquals(64, loadedWidth(509_999));
        assertEquals(32, loadedWidth(510_000));
        assertEquals(32, loadedWidth(2_509_999));
        assertEquals(16, loadedWidth(2_510_000));
        assertEquals(16, loadedWidth(14_999_999));
        assertEquals(8, loadedWidth(15_000_000));
    }

    /**
     * Only outWidth and outHeight are set, as a bounds-only decode would leave them, and the
     * request is 30x30.
     */
    static int sample(int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        return FramesActivity.calculateInSampleSize(o, 30, 30);
    }

    @Test
    public void inSampleSizeKeepsBothSidesAboveTheRequest() {
        // The sample is the largest power of two that keeps both divided sides strictly above 30.
        // 3000/64 ≈ 46.9 passes but 3000/128 ≈ 23.4 doesn't, so 64. 62/2 = 31 gives 2, and 60/2 =
        // 30 isn't above 30, so 1. A side already at or below 30 leaves 1.
        assertEquals(64, sample(4000, 3000));
        assertEquals(2, sample(62, 62));
        assertEquals(1, sample(60, 60));
        assertEquals(1, sample(20, 400));
    }
}
