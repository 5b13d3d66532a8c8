/*
 * Erases parts of the bitmap held by Global with finger strokes. It edits a mutable ARGB copy,
 * clearing pixels along each touch path. done hands the copy back to Global and returns RESULT_OK;
 * leaving any other way leaves Global's bitmap unchanged.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class EraseActivity extends Activity {
    Bitmap bitmap;
    Canvas canvas;
    ImageView imageView;
    final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // copy gives the mutable bitmap a Canvas needs and keeps Global's bitmap untouched until
        // done.
        bitmap = ((Global) getApplication()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        // CLEAR turns covered pixels fully transparent instead of painting a colour.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is one fifteenth of the longer side, in bitmap pixels; a 1500x1000 picture
        // gets a 100 px stroke.
        eraser.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 15f);
        imageView = (ImageView) findViewById(R.id.imgErase);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Inverting the ImageView's image matrix maps the touch from view coordinates into
                // bitmap pixels, so strokes land under the finger at any scale.
                Matrix inverse = new Matrix();
                imageView.getImageMatrix().invert(inverse);
                float[] p = {event.getX(), event.getY()};
                inverse.mapPoints(p);
                // On touch-down the line starts where it ends, so a tap erases a round dot and the
                // new stroke doesn't join the previous one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = p[0];
                    lastY = p[1];
                }
                canvas.drawLine(lastX, lastY, p[0], p[1], eraser);
                lastX = p[0];
                lastY = p[1];
                imageView.invalidate();
                return true;
            }
        });
    }

    public void done(View v) {
        ((Global) getApplication()).setBitmap(bitmap);
        setResult(RESULT_OK);
        finish();
    }
}
