package render.filters;

import android.content.res.Resources;
import android.support.v8.renderscript.RenderScript;

public class SepiaFilter extends PixelFilter {
    private float depth, intensity;

    public SepiaFilter(RenderScript rs, Resources res, int rawId) {
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    // grey = luminance; r = grey + 2*depth, g = grey + depth, b = grey - intensity (depth, intensity scaled to 0..255)
    protected int filter(int r, int g, int b) {
        float grey = luminance(r, g, b);
        // With luminance 124.2, depth 20/255 and intensity 50/255, the result is (164, 144, 74).
        return rgb(grey + depth * 510, grey + depth * 255, grey - intensity * 255);
    }
}
