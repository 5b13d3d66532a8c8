// Stand-in for the support library's FontsContractCompat: loads the requested family from the app's assets/fonts.
package android.support.v4.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class FontsContractCompat {
    private static final int FAIL_REASON_FONT_NOT_FOUND = 1;

    public static class FontRequestCallback {
        public void onTypefaceRetrieved(Typeface typeface) {
        }

        public void onTypefaceRequestFailed(int reason) {
        }
    }

    public static void requestFont(final Context context, final FontRequest request,
                                   final FontRequestCallback callback, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String path = "fonts/" + familyName(request.query) + ".ttf";
                Typeface typeface = null;
                try {
                    context.getAssets().open(path).close();
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                } catch (IOException e) {
                    // no such font shipped
                }
                final Typeface result = typeface;
                // Replies on the main thread; the support library replies on the thread that
                // called requestFont.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onTypefaceRetrieved(result);
                        } else {
                            callback.onTypefaceRequestFailed(FAIL_REASON_FONT_NOT_FOUND);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads only the name key, ignoring the rest; without it the family is empty.
     */
    private static String familyName(String query) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals("name")) {
                return pair.substring(eq + 1).trim();
            }
        }
        return "";
    }
}
