// Stand-in for the support library's RenderScript context: nothing runs bitcode, so it only exists.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    /**
     * The context is ignored and no native context is created.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
