package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: ads are on until something turns them off.
 */
public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isAdsEnabled() {
        // A missing key counts as on; this class never writes it.
        return prefs.getBoolean("ads_enabled", true);
    }
}
