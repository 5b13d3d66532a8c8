package render.filters;

import android.content.res.Resources;
import android.support.v8.renderscript.RenderScript;

/**
 * Makes a pixel white when its luminance divided by 255 is at least the threshold, and black
 * otherwise. Luminance 124.2 gives 0.487, so the pixel is white at 0.48 and black at 0.5.
 */
public class ThresholdFilter extends PixelFilter {
    private float threshold;

    public ThresholdFilter(RenderScript rs, Resources res, int rawId) {
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    protected int filter(int r, int g, int b) {
        return luminance(r, g, b) / 255 >= threshold ? 0xFFFFFF : 0;
    }
}
