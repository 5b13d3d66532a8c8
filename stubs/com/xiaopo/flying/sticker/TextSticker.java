// Stand-in for the sticker library's TextSticker: text in a typeface, colour or pattern, over a drawable.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int width;
    private int height;

    public TextSticker(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        width = (int) (240 * density);
        height = (int) (96 * density);
        paint.setTextSize(24 * density);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        width = Math.max(drawable.getIntrinsicWidth(), (int) (240 * density));
        height = Math.max(drawable.getIntrinsicHeight(), (int) (96 * density));
        drawable.setBounds(0, 0, width, height);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextPattern(Bitmap pattern) {
        paint.setShader(pattern == null ? null
                : new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void resizeText() {
        float size = height;
        paint.setTextSize(size);
        while (size > 8 && !fits()) {
            size -= 2;
            paint.setTextSize(size);
        }
    }

    private boolean fits() {
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return layout().getHeight() <= height;
    }

    private StaticLayout layout() {
        return new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
        StaticLayout layout = layout();
        // No sticker matrix is applied, unlike the library's draw, which concatenates getMatrix()
        // so moves and zooms show.
        canvas.save();
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
