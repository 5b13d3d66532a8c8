/*
 * Draws one bitmap scaled to fit inside the view, keeping its aspect ratio and centring it, with
 * bitmap filtering on.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class EffectView extends View {
    /**
     * The bitmap is static, so every EffectView draws the one set last, whether by a constructor
     * or by setBitmap.
     */
    private static Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public EffectView(Context context, Bitmap bitmap) {
        super(context);
        setBitmap(bitmap);
    }

    public static void setBitmap(Bitmap bitmap) {
        EffectView.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller ratio makes the image fit. For example, a 200x100 bitmap in a 400x400 view
        // scales by 2 to 400x200 and is placed at top 100.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
    }
}
