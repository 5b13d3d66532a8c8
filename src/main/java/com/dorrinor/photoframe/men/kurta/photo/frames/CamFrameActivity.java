/*
 * Lets the user pick a frame from thumbnails of MainActivity.imagePaths, then take a camera
 * picture or pick one from the gallery, and draws the chosen frame over that picture. The composed
 * bitmap goes into the ImageStore singleton's camera or gallery slot before PreviewActivity
 * starts, and this screen then finishes. The first path is chosen on start, so framePath is set
 * before any result arrives unless the path list is empty.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;

public class CamFrameActivity extends Activity {
    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    private ImageView imgFrame;
    private String framePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_frame);
        imgFrame = (ImageView) findViewById(R.id.imgFrame);
        LinearLayout llFrames = (LinearLayout) findViewById(R.id.llFrames);
        // Thumbnails are 80 dp square: 80 times the density, so 160 px on a density-2 screen.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (final String path : MainActivity.imagePaths) {
            ImageView thumb = new ImageView(this);
            // Each frame file is decoded at full size for its thumbnail, and the ImageView scales
            // it into the 80 dp box.
            thumb.setImageBitmap(BitmapFactory.decodeFile(path));
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop variable is final, so each listener keeps its own frame path.
                    chooseFrame(path);
                }
            });
            llFrames.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
        // Choosing the first frame up front means a picture can be framed without the user tapping
        // a thumbnail.
        if (!MainActivity.imagePaths.isEmpty()) {
            chooseFrame(MainActivity.imagePaths.get(0));
        }
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without EXTRA_OUTPUT, the camera app returns only a small bitmap in the "data"
                // extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        });
    }

    private void chooseFrame(String path) {
        framePath = path;
        imgFrame.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick comes back here and nothing is done.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                openPreview((Bitmap) data.getExtras().get("data"), false);
            } else if (requestCode == REQUEST_GALLERY) {
                // The picked content URI is opened through the content resolver and decoded at
                // full size. A FileNotFoundException is only logged, and this screen stays open.
                openPreview(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())), true);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the output at the frame's own size. The picture is stretched to exactly the frame's
     * width and height, without keeping its aspect ratio, and drawn first. The frame is drawn on
     * top, so the frame's transparent parts show the picture. For example, a 160x120 camera bitmap
     * under a 600x800 frame becomes a 600x800 result.
     */
    private void openPreview(Bitmap picture, boolean fromGallery) {
        Bitmap frame = BitmapFactory.decodeFile(framePath);
        Bitmap framed = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawBitmap(Bitmap.createScaledBitmap(picture, frame.getWidth(), frame.getHeight(), true), 0, 0, null);
        canvas.drawBitmap(frame, 0, 0, null);
        Intent i = new Intent(this, PreviewActivity.class);
        if (fromGallery) {
            ImageStore.getInstance().setGalleryBitmap(framed);
            // Only gallery pictures carry the "DG_CAM" extra; a camera picture is sent without it.
            i.putExtra("DG_CAM", "gallery");
        } else {
            ImageStore.getInstance().setCameraBitmap(framed);
        }
        startActivity(i);
        // Finishing right after the start takes this screen off the back stack.
        finish();
    }
}
