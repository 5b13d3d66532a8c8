/*
 * Base for per-pixel colour filters over RenderScript Allocations. apply with two arguments copies
 * the pixels out as ints, runs filter on each pixel's red, green and blue, keeps the alpha byte,
 * and copies the result into out. The no-argument apply runs the set script on the set input and
 * output, so all three setters must be called first.
 */
package render.filters;

import android.support.v8.renderscript.Allocation;

public abstract class PixelFilter {
    private Allocation input, output;
    private PixelFilter script;

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setOutput(Allocation output) {
        this.output = output;
    }

    public void setScript(PixelFilter script) {
        this.script = script;
    }

    public void apply() {
        script.apply(input, output);
    }

    public void apply(Allocation in, Allocation out) {
        int[] pixels = new int[in.getType().getX() * in.getType().getY()];
        in.copyTo(pixels);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // The mask keeps alpha as it was; 0x80C86432 splits into red 200, green 100 and blue
            // 50.
            pixels[i] = (c & 0xFF000000) | filter((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF);
        }
        out.copyFrom(pixels);
    }

    protected abstract int filter(int r, int g, int b);

    static float luminance(int r, int g, int b) {
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    static int rgb(float r, float g, float b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(float v) {
        // Rounds first, then clamps: 255.4 gives 255 and -3.2 gives 0.
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
