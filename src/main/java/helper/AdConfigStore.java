/*
 * Keeps everything in the private "ad_config" SharedPreferences file under flat keys. "config" and
 * "fetch_date" hold the AdConfig, "placement_" plus a name holds that placement's id, and "app_0",
 * "app_1" and so on hold the promoted apps as JSON text. Writes use apply, so later reads see them
 * at once.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps what the ad server sent on the phone: the config, each placement under its name, and the promoted apps.
 */
public class AdConfigStore {
    private final SharedPreferences prefs;

    public AdConfigStore(Context context) {
        prefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public void saveConfig(JSONObject result, String fetchDate) {
        prefs.edit().putString("config", result.toString()).putString("fetch_date", fetchDate).apply();
    }

    public AdConfig load() throws JSONException {
        // Returns null before any config has been saved; stored text that isn't valid JSON throws.
        String config = prefs.getString("config", null);
        if (config == null) {
            return null;
        }
        return new AdConfig(new JSONObject(config), prefs.getString("fetch_date", ""));
    }

    public void savePlacement(JSONObject placement) throws JSONException {
        // A placement missing "name" or "id" throws and saves nothing. Saving the same name again
        // replaces the id.
        prefs.edit().putString("placement_" + placement.getString("name"), placement.getString("id")).apply();
    }

    public Placement getPlacement(String name) {
        String id = prefs.getString("placement_" + name, null);
        return id == null ? null : new Placement(id);
    }

    public void saveApp(JSONObject app, int index) {
        prefs.edit().putString("app_" + index, app.toString()).apply();
    }

    /**
     * Reads from index 0 upward and stops at the first missing index, so saving only app_0 and
     * app_2 loads one app. An entry without "name" or "link" makes the whole load throw.
     */
    public ArrayList<AppEntry> loadApps() throws JSONException {
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
        for (int i = 0; prefs.contains("app_" + i); i++) {
            JSONObject app = new JSONObject(prefs.getString("app_" + i, ""));
            apps.add(new AppEntry(app.getString("name"), app.getString("link")));
        }
        return apps;
    }
}
