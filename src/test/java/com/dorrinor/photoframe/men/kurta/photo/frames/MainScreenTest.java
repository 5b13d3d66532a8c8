/*
 * Drives the main screen and its ad handling under Robolectric: buttons, bundled frames, the
 * policy and consent dialogs, promoted apps, banner and interstitial rotation, and what
 * AdConfigStore keeps. Each test starts from the global state reset in resetAppState and seeds the
 * store with saveAds or saveApp. It then builds MainActivity, a PreviewActivity or the editor
 * through EditorTest, so their startup reads the seeded config. Some tests open several screens in
 * turn, so the rotation state in Global.getSession() carries from one screen to the next within a
 * test.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import helper.AdConfig;
import helper.AdConfigStore;
import helper.AppEntry;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Rebuilt before every test on the application context; tests write config, placements and
     * apps through it before starting the activities that read them.
     */
    private AdConfigStore store;

    @Before
    public void resetAppState() {
        // Statics live as long as the test JVM; a phone starts each process with them fresh.
        Global.appList = new ArrayList<AppEntry>();
        Global.adConfig = new AdConfig();
        Global.nonPersonalizedAds = false;
        // Reset to empty so the last interstitial case can tell that refreshAds ran by finding it
        // non-empty.
        Global.currentTime = "";
        Global.lastFetchTime = "";
        store = new AdConfigStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores a config with a banner fail limit of 3 and a delay of 0, plus a value of 1 for each
     * space-separated name in flags, then one placement per name whose id is "unit-" plus that
     * name. For example, flags "admob_enabled admob_banner" with placement
     * "fb_banner_MainActivity" stores both flags on and a placement with id
     * unit-fb_banner_MainActivity. Flags that are not named stay absent, and
     * storeKeepsWhatTheServerSent shows load reads such a flag as off.
     */
    static void saveAds(AdConfigStore store, String flags, String... placements) throws Exception {
        JSONObject result = new JSONObject("{\"banner_fail_limit\": 3, \"delay_minutes\": 0}");
        for (String flag : flags.split(" ")) {
            result.put(flag, 1);
        }
        // storeKeepsWhatTheServerSent reads this fetch date back, and the last interstitial case
        // checks it is unchanged.
        store.saveConfig(result, "2026-01-01 00:00:00");
        for (String placement : placements) {
            store.savePlacement(new JSONObject().put("name", placement).put("id", "unit-" + placement));
        }
    }

    /**
     * Clicks a dialog button, then drains the main looper so the click handler and the dismissal
     * have run before the caller asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs create, start and resume, so startup work such as the consent form and banner
     * loading is done when this returns.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void appStartsOnMainScreenWithBundledFrames() {
        MainActivity main = start();
        for (int id : new int[] {R.id.btn_camera, R.id.btn_album, R.id.btn_gallery, R.id.imgPrivacyPolicy, R.id.imgGDPRPolicy}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // With nothing saved in the store, no banner view is added and the promoted-apps grid
        // stays hidden.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.llAds)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.gridApps).getVisibility());
        // Startup leaves three frame files in photoFolder and makes appDir, where the screen tests
        // later save pictures.
        assertEquals(3, new File(Global.photoFolder).list().length);
        assertTrue(new File(Global.appDir).isDirectory());
    }

    @Test
    public void privacyPolicyButtonShowsThePolicy() {
        MainActivity main = start();
        main.findViewById(R.id.imgPrivacyPolicy).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the word photos is checked, so changes to the policy wording keep this passing.
        assertTrue(((TextView) dialog.findViewById(R.id.txtHTML)).getText().toString().contains("photos"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void consentFormOnFirstStartAndFromTheGdprButton() {
        MainActivity main = start();
        // The form opens on the first start because no choice is stored yet; its negative button
        // selects non-personalized ads.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        press(form, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Global.nonPersonalizedAds);

        // Only the global is cleared, so a second start that sets it to true again must have read
        // the stored choice.
        Global.nonPersonalizedAds = false;
        ShadowAlertDialog.reset();
        start();
        assertNull("a stored choice opens no form", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Global.nonPersonalizedAds);

        // The GDPR button on the first activity reopens the form, and its positive button switches
        // back to personalized ads.
        main.findViewById(R.id.imgGDPRPolicy).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(Global.nonPersonalizedAds);
    }

    @Test
    public void promotedAppsShowAndOpenTheirLink() throws Exception {
        // The second argument sets the order, so grid item 1 must be the app saved at 1.
        store.saveApp(new JSONObject("{\"name\": \"Collage\", \"link\": \"market://details?id=a.collage\"}"), 0);
        store.saveApp(new JSONObject("{\"name\": \"Stickers\", \"link\": \"market://details?id=a.stickers\"}"), 1);
        MainActivity main = start();
        GridView grid = main.findViewById(R.id.gridApps);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Stickers", ((AppEntry) grid.getAdapter().getItem(1)).getName());
        // Clicking position 1 must start an ACTION_VIEW intent on that app's link.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=a.stickers", opened.getDataString());
    }

    @Test
    public void bannersComeFromTheSessionNetworkAndRotate() throws Exception {
        // Audience Network and StartApp are on for banners and interstitials, AdMob is off, and
        // only the main screen has a facebook banner placement.
        saveAds(store, "facebook_enabled facebook_banner facebook_interstitial startapp_enabled startapp_banner startapp_interstitial",
                "fb_banner_MainActivity");
        store.saveApp(new JSONObject("{\"name\": \"Collage\", \"link\": \"market://details?id=a.collage\"}"), 0);
        MainActivity main = start();
        LinearLayout ads = main.findViewById(R.id.llAds);
        assertTrue("AdMob is off, so the first banner is Audience Network's", ads.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(3, Global.getSession().bannerProvider);
        // Idling lets layout run, so the heights below are measured values: a 50-pixel banner
        // strip with the apps grid still taller.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a banner's strip", 50, ads.getChildAt(0).getHeight());
        assertTrue("the promoted apps keep their room", main.findViewById(R.id.gridApps).getHeight() > 50);

        // The editor is opened in the same session, so its banner choice continues from the main
        // screen's rotation state and comes from StartApp.
        FramesActivity editor = EditorTest.openEditor();
        LinearLayout editorAds = editor.findViewById(R.id.llAds);
        assertTrue(editorAds.getChildAt(0) instanceof com.startapp.android.publish.ads.banner.Banner);
        assertEquals(2, Global.getSession().bannerProvider);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, editorAds.getChildAt(0).getHeight());
        assertTrue("the picture keeps its room", editor.findViewById(R.id.galleryImageLayout).getHeight() > 200);
        assertTrue(editor.findViewById(R.id.bottombar_Main).getHeight() > 0);
    }

    @Test
    public void bannerRules() throws Exception {
        // AdMob and Audience Network are on but no placement is saved, so no view is added even
        // though the rotation index still moves.
        saveAds(store, "admob_enabled admob_banner admob_interstitial facebook_enabled facebook_banner facebook_interstitial");
        MainActivity main = start();
        assertEquals("a missing placement loads nothing", 0, ((LinearLayout) main.findViewById(R.id.llAds)).getChildCount());
        assertEquals("but the rotation moves on", 2, Global.getSession().bannerProvider);

        // A fail limit of 0 with only AdMob configured makes the main screen use StartApp's
        // banner.
        store.saveConfig(new JSONObject("{\"admob_enabled\": 1, \"admob_banner\": 1, \"admob_interstitial\": 1, \"banner_fail_limit\": 0}"), "");
        main = start();
        assertTrue("at the fail limit StartApp's banner is used",
                ((LinearLayout) main.findViewById(R.id.llAds)).getChildAt(0) instanceof com.startapp.android.publish.ads.banner.Banner);

        // Switching off ads_enabled in the settings preferences leaves the banner area empty even
        // though a config is still stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("ads_enabled", false).commit();
        main = start();
        assertEquals("ads off: no ad code runs", 0, ((LinearLayout) main.findViewById(R.id.llAds)).getChildCount());
    }

    @Test
    public void storeKeepsWhatTheServerSent() throws Exception {
        // A fresh store gives null for the config and for any placement, not default values.
        assertNull(store.load());
        assertNull(store.getPlacement("admob_inter_PreviewActivity"));
        saveAds(store, "admob_enabled startapp_auto_interstitial", "admob_inter_PreviewActivity");
        AdConfig config = store.load();
        assertTrue(config.isAdMobEnabled() && config.isStartAppAutoInterstitialEnabled());
        assertFalse(config.isAdMobBannerEnabled());
        assertEquals(3, config.getBannerFailLimit());
        assertEquals("2026-01-01 00:00:00", config.getFetchDate());
        assertEquals("unit-admob_inter_PreviewActivity", store.getPlacement("admob_inter_PreviewActivity").getId());
    }

    /**
     * Runs MainActivity's startup first, then gives ImageStore a blank 40 by 30 camera bitmap for
     * the preview to show.
     */
    private PreviewActivity preview() {
        start();
        ImageStore.getInstance().setCameraBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        return Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    @Test
    public void interstitialShowsBeforeTheShareScreen() throws Exception {
        // Both networks have interstitials on, but only AdMob has a placement for the preview
        // screen.
        saveAds(store, "admob_enabled admob_interstitial facebook_enabled facebook_interstitial", "admob_inter_PreviewActivity");
        PreviewActivity preview = preview();
        preview.findViewById(R.id.imgOK).performClick();
        // Right after the click no activity has started; the share screen only appears after the
        // wait and a looper idle.
        assertNull("the ad comes first", shadowOf(preview).getNextStartedActivity());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals("the AdMob ad was shown, so the next is Audience Network's", 2, Global.getSession().interstitialProvider);
        assertTrue(preview.isFinishing());

        // Only Audience Network is on, with a placement for the editor's save.
        saveAds(store, "facebook_enabled facebook_interstitial", "fb_inter_FramesActivity");
        FramesActivity editor = EditorTest.openEditor();
        editor.findViewById(R.id.save).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());

        // Interstitials are on but no placement is saved; after the wait each screen must still
        // open the share screen.
        saveAds(store, "admob_enabled admob_interstitial");
        for (Activity screen : new Activity[] {preview(), EditorTest.openEditor()}) {
            screen.findViewById(screen instanceof PreviewActivity ? R.id.imgOK : R.id.save).performClick();
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no ad is ready: on without it", ShareActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }

        // With no interstitial flag at all, the share screen starts at once with no wait or idle.
        saveAds(store, "admob_enabled admob_banner");
        editor = EditorTest.openEditor();
        editor.findViewById(R.id.save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals("no interstitial network: at once", ShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse("refreshAds ran", Global.currentTime.isEmpty());
        // The stored fetch date is unchanged, so the refresh stored no new config.
        assertEquals("and stopped at CryptoHelper: nothing fetched", "2026-01-01 00:00:00", store.load().getFetchDate());
    }
}
