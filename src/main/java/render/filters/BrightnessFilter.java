package render.filters;

import android.content.res.Resources;
import android.support.v8.renderscript.RenderScript;

/**
 * Adds brightness times 255 to each channel, then rounds and clamps; 0.2 adds 51, turning 200 into
 * 251. The constructor ignores its arguments.
 */
public class BrightnessFilter extends PixelFilter {
    private float brightness;

    public BrightnessFilter(RenderScript rs, Resources res, int rawId) {
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    protected int filter(int r, int g, int b) {
        float add = brightness * 255;
        return rgb(r + add, g + add, b + add);
    }
}
