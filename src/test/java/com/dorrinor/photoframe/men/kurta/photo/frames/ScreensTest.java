/*
 * Walks the picture flow through real screens under Robolectric. Native graphics mode gives
 * bitmaps real pixels for the checks. The flow runs from the main screen to the camera screen,
 * from a camera or gallery result to the preview, and from the preview to sharing, with the album
 * and the exit prompt besides. Helpers chain the steps: startApp builds MainActivity and lets its
 * startup work run, next takes the last started intent and builds the activity it names, and
 * takePicture answers the camera request with a single-colour picture. Pixels are compared with
 * the first bundled frame and with PICTURE to show the photo lies inside the frame.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Opaque colour filled into every test picture; finding it at the centre of a shown bitmap
     * shows the photo was drawn inside the frame.
     */
    static final int PICTURE = 0xFF123456;

    /**
     * Sleeps and then idles the main looper so startup work that reaches the looper after a delay
     * has run before a test clicks anything.
     */
    static MainActivity startApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * getNextStartedActivity takes the intent off the queue; the activity is then built from that
     * same intent so its extras arrive.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(PICTURE);
        return b;
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable throws ClassCastException.
     */
    static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static CamFrameActivity openCamera() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_camera).performClick();
        return next(main, CamFrameActivity.class);
    }

    /**
     * The camera button must ask for ACTION_IMAGE_CAPTURE, which is answered with the bitmap in
     * the data extra; the preview must start next.
     */
    static PreviewActivity takePicture() throws Exception {
        CamFrameActivity cam = openCamera();
        cam.findViewById(R.id.btnCamera).performClick();
        Intent ask = shadowOf(cam).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
        shadowOf(cam).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        return next(cam, PreviewActivity.class);
    }

    /**
     * Expects the first bundled frame's width, that frame's corner pixel, and the picture's colour
     * at the centre.
     */
    static void assertFramed(Bitmap shown) {
        Bitmap frame = BitmapFactory.decodeFile(MainActivity.imagePaths.get(0));
        assertEquals(frame.getWidth(), shown.getWidth());
        assertEquals(frame.getPixel(0, 0), shown.getPixel(0, 0));
        assertEquals(PICTURE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /**
     * Writes a full-quality JPEG of the test picture into appDir under name, even when the name
     * ends in .png.
     */
    static File save(String name) throws Exception {
        File f = new File(Global.appDir, name);
        FileOutputStream out = new FileOutputStream(f);
        picture().compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return f;
    }

    @Test
    public void cameraButtonOffersBundledFrames() throws Exception {
        CamFrameActivity cam = openCamera();
        LinearLayout thumbs = cam.findViewById(R.id.llFrames);
        assertEquals(3, MainActivity.imagePaths.size());
        assertEquals(3, thumbs.getChildCount());
        Bitmap second = BitmapFactory.decodeFile(MainActivity.imagePaths.get(1));
        // The second frame's corner differs from the one shown on opening, so the click below must
        // swap the frame.
        assertFalse(second.getPixel(0, 0) == shown(cam, R.id.imgFrame).getPixel(0, 0));
        thumbs.getChildAt(1).performClick();
        assertEquals(second.getPixel(0, 0), shown(cam, R.id.imgFrame).getPixel(0, 0));
    }

    @Test
    public void cameraPictureLandsInsideFrame() throws Exception {
        PreviewActivity preview = takePicture();
        // A camera result starts the preview without the DG_CAM extra.
        assertNull(preview.getIntent().getStringExtra("DG_CAM"));
        assertFramed(shown(preview, R.id.imgImage));
    }

    @Test
    public void galleryPickLandsInsideFrameAndEmptyDgCamPicksGallery() throws Exception {
        CamFrameActivity cam = openCamera();
        File picked = new File(cam.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        cam.findViewById(R.id.btnGallery).performClick();
        Intent ask = shadowOf(cam).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ask.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ask.getData());
        // The pick result returns the cache file as a file URI, and the preview must start with
        // DG_CAM set.
        shadowOf(cam).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        PreviewActivity preview = next(cam, PreviewActivity.class);
        assertTrue(preview.getIntent().hasExtra("DG_CAM"));
        assertFramed(shown(preview, R.id.imgImage));

        // An empty DG_CAM still means a gallery pick: with both bitmaps in ImageStore, the preview
        // shows the gallery one, the same object.
        ImageStore.getInstance().setCameraBitmap(picture());
        Intent empty = new Intent(preview, PreviewActivity.class).putExtra("DG_CAM", "");
        PreviewActivity again = Robolectric.buildActivity(PreviewActivity.class, empty).setup().get();
        assertSame(ImageStore.getInstance().getGalleryBitmap(), shown(again, R.id.imgImage));
    }

    @Test
    public void previewOkSavesAndSharesCancelReturnsToCamera() throws Exception {
        PreviewActivity preview = takePicture();
        preview.findViewById(R.id.imgOK).performClick();
        next(preview, ShareActivity.class);
        // The saved picture lands in appDir with its path in Global.shareImagePath, and its width
        // matches the preview image view's width.
        File saved = new File(Global.shareImagePath);
        assertEquals(new File(Global.appDir), saved.getParentFile());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(preview.findViewById(R.id.imgImage).getWidth(), written.getWidth());
        assertTrue(preview.isFinishing());

        PreviewActivity other = takePicture();
        // Cancel must reopen the camera screen and finish the preview.
        other.findViewById(R.id.imgCancel).performClick();
        next(other, CamFrameActivity.class);
        assertTrue(other.isFinishing());
    }

    @Test
    public void albumListsSavedPicturesOrSaysNone() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.btn_album).performClick();
        ViewFilesActivity empty = next(main, ViewFilesActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtEmpty).getVisibility());

        save("2024-01-01_10-00-00.png");
        File newest = save("2024-01-02_10-00-00.png");
        main.findViewById(R.id.btn_album).performClick();
        ViewFilesActivity album = next(main, ViewFilesActivity.class);
        assertEquals(View.GONE, album.findViewById(R.id.txtEmpty).getVisibility());
        GridView grid = album.findViewById(R.id.gridFiles);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0 must be the newer file, whose path becomes the share image path.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        next(album, ShareActivity.class);
        assertEquals(newest.getAbsolutePath(), Global.shareImagePath);
    }

    @Test
    public void shareButtonStartsChooserForPicture() throws Exception {
        MainActivity main = startApp();
        File saved = save("2024-01-01_10-00-00.png");
        main.findViewById(R.id.btn_album).performClick();
        ViewFilesActivity album = next(main, ViewFilesActivity.class);
        GridView grid = album.findViewById(R.id.gridFiles);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShareActivity share = next(album, ShareActivity.class);
        // The share screen shows the saved 40-pixel-wide picture.
        assertEquals(40, shown(share, R.id.imgShare).getWidth());
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAsksAndYesClosesNoStays() throws Exception {
        MainActivity main = startApp();
        // Back does not close the main screen; it starts ExitAppActivity for a result with request
        // code 5.
        main.onBackPressed();
        // peek leaves the request queued, so next below can still take it and build the prompt.
        Intent ask = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(5, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        ExitAppActivity no = next(main, ExitAppActivity.class);
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        // The result is given back to main with the same request intent, so main's result handling
        // runs; cancel must keep it open.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ask = shadowOf(main).peekNextStartedActivityForResult().intent;
        ExitAppActivity yes = next(main, ExitAppActivity.class);
        yes.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        // With RESULT_OK and the prompt's result intent, main must finish.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(yes).getResultIntent());
        assertTrue(main.isFinishing());
    }
}
