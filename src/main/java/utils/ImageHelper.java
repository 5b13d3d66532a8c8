/*
 * Small helpers: a folder's file names in sorted order, a left-right mirror of a bitmap, and a
 * snapshot of a view.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import java.io.File;
import java.util.Arrays;

public class ImageHelper {

    public String[] getFileNames(String folder) {
        String[] names = new File(folder).list();
        // list returns null for a missing or unreadable folder, and callers get an empty array
        // instead.
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    public Bitmap flip(Bitmap bitmap) {
        Matrix m = new Matrix();
        // A scale of -1 on x mirrors left to right; createBitmap returns a bitmap of the same
        // size.
        m.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    public static Bitmap captureView(View view) {
        // Uses the view's current laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
