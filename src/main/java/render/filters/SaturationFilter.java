package render.filters;

import android.support.v8.renderscript.RenderScript;

/**
 * Moves each channel away from or toward the pixel's luminance by the saturation factor. 1 leaves
 * the colour unchanged, 0 gives grey, and 2 doubles each channel's distance from grey. The
 * constructor ignores its argument.
 */
public class SaturationFilter extends PixelFilter {
    private float saturation = 1;

    public SaturationFilter(RenderScript rs) {
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    protected int filter(int r, int g, int b) {
        float grey = luminance(r, g, b);
        return rgb(grey + saturation * (r - grey), grey + saturation * (g - grey), grey + saturation * (b - grey));
    }
}
