package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.graphics.Bitmap;
import android.graphics.Color;

public class TextOptions {
    /**
     * Static editor defaults: the first typeface, black text, no pattern.
     */
    public static int typefaceIndex = 0;
    public static int textColor = Color.BLACK;
    public static Bitmap textPattern = null;
}
