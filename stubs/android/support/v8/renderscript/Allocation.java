// Stand-in for the support library's renderscript Allocation: a picture's pixels as ARGB ints, row-major.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    private final Type type;
    private final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.getX() * type.getY()];
    }

    /**
     * Ignores rs, mips and usage; the pixels are copied once into a plain int array.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        Allocation a = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(a.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return a;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return createFromBitmap(rs, bitmap, MipmapControl.MIPMAP_NONE, USAGE_SCRIPT);
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    // Like RenderScript, this writes the pixels even into a bitmap that is not mutable.
    public void copyTo(Bitmap bitmap) {
        Bitmap argb = Bitmap.createBitmap(type.getX(), type.getY(), Bitmap.Config.ARGB_8888);
        argb.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
        ByteBuffer buffer = ByteBuffer.allocate(argb.getByteCount());
        argb.copyPixelsToBuffer(buffer);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }

    /**
     * Skips the library's element-type and size checks; a shorter out array throws.
     */
    public void copyTo(int[] out) {
        System.arraycopy(pixels, 0, out, 0, pixels.length);
    }

    public void copyFrom(Bitmap bitmap) {
        bitmap.getPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyFrom(int[] in) {
        System.arraycopy(in, 0, pixels, 0, pixels.length);
    }
}
