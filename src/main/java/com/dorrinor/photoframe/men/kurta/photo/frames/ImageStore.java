/*
 * A process-wide holder, created on the first getInstance call, for two bitmaps passed between
 * screens: one from the camera path and one from the gallery path. Each setter replaces the
 * earlier bitmap, and each getter returns null until its setter has run.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.graphics.Bitmap;

public class ImageStore {
    private static ImageStore instance;
    private Bitmap cameraBitmap;
    private Bitmap galleryBitmap;

    public static ImageStore getInstance() {
        if (instance == null) {
            instance = new ImageStore();
        }
        return instance;
    }

    public Bitmap getCameraBitmap() {
        return cameraBitmap;
    }

    public void setCameraBitmap(Bitmap cameraBitmap) {
        this.cameraBitmap = cameraBitmap;
    }

    public Bitmap getGalleryBitmap() {
        return galleryBitmap;
    }

    public void setGalleryBitmap(Bitmap galleryBitmap) {
        this.galleryBitmap = galleryBitmap;
    }
}
