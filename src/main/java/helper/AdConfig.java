/*
 * Reads the ad settings from the stored JSON as typed flags and numbers. Each is-method tests one
 * key, and a caller such as AppSession combines a network's master flag with its format flag. A
 * missing key or a non-numeric value reads as 0, so the flag is off or the number is zero.
 */
package helper;

import org.json.JSONObject;

/**
 * The ad settings the server sent in its "result" object: each flag is 1 for on, and the date they were fetched.
 */
public class AdConfig {
    private final JSONObject result;
    private final String fetchDate;

    /**
     * With an empty object every flag reads off and both numbers are 0.
     */
    public AdConfig() {
        this(new JSONObject(), "");
    }

    /**
     * Package-private, so configs from stored JSON are built in helper code, such as
     * AdConfigStore.load.
     */
    AdConfig(JSONObject result, String fetchDate) {
        this.result = result;
        this.fetchDate = fetchDate;
    }

    private boolean isOn(String flag) {
        // Only a value reading as exactly 1 counts as on: 0, 2 and a missing key are all off.
        return result.optInt(flag) == 1;
    }

    public boolean isAdMobEnabled() {
        return isOn("admob_enabled");
    }

    public boolean isAdMobBannerEnabled() {
        return isOn("admob_banner");
    }

    public boolean isAdMobInterstitialEnabled() {
        return isOn("admob_interstitial");
    }

    public boolean isFacebookEnabled() {
        return isOn("facebook_enabled");
    }

    public boolean isFacebookBannerEnabled() {
        return isOn("facebook_banner");
    }

    public boolean isFacebookInterstitialEnabled() {
        return isOn("facebook_interstitial");
    }

    public boolean isStartAppEnabled() {
        return isOn("startapp_enabled");
    }

    public boolean isStartAppBannerEnabled() {
        return isOn("startapp_banner");
    }

    public boolean isStartAppInterstitialEnabled() {
        return isOn("startapp_interstitial");
    }

    public boolean isStartAppAutoInterstitialEnabled() {
        return isOn("startapp_auto_interstitial");
    }

    public int getBannerFailLimit() {
        // Gives 0 when the server sent no limit.
        return result.optInt("banner_fail_limit");
    }

    public int getDelayMinutes() {
        return result.optInt("delay_minutes");
    }

    public String getFetchDate() {
        return fetchDate;
    }
}
