/*
 * Holds process-wide state for the photo frame app and keeps the ad configuration fresh. At
 * startup onCreate builds the storage paths, fills the frame folder from bundled assets, decrypts
 * the server base URL and, when ads are enabled, creates the Volley queue. refreshAds compares the
 * stored fetch time with now and calls fetchAdsFromServer once the configured delay has passed.
 * That method posts to the server and writes the returned config, placements and app list into the
 * AdConfigStore, which activities read through the static fields that onCreate sets up.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helper.AdConfig;
import helper.AdConfigStore;
import helper.AppEntry;
import helper.CryptoHelper;
import utils.AppPreferences;
import utils.ImageHelper;
import helper.ResponseParser;

public class Global extends Application
{
    /**
     * Kept on the Application instance, so the bitmap and its width and height outlive any one
     * activity.
     */
    private Bitmap bitmap;
    public static String photoFolder;
    public static CryptoHelper cipher;
    /**
     * Replaced by refreshAds, fetchAdsFromServer and MainActivity's reload from the store; callers
     * check it for null after each load.
     */
    public static AdConfig adConfig=new AdConfig();
    public static String baseUrl;
    private AppPreferences prefs = null;
    private static RequestQueue requestQueue;
    static AdConfigStore adStore;
    public static int adLimit=10;
    public static String appDir;
    private static Context context;
    public static boolean nonPersonalizedAds=false;
    public static String shareImagePath="";
    private int bitmapWidth = 0;
    private static AppSession session;
    /**
     * currentTime is set by refreshAds and saved with the config on a successful fetch, so it
     * becomes the next lastFetchTime; both use the pattern yyyy-MM-dd HH:mm:ss.
     */
    public static String currentTime="",lastFetchTime="";
    /**
     * Minimum gap in minutes between fetches, read from the stored config; refreshAds treats
     * negative values as zero.
     */
    public static int delayMinutes=0;
    public static ArrayList<AppEntry> appList=new ArrayList<AppEntry>();
    
    private String selectedPath;
	private String encryptedBaseUrl = "708295612b3dd7ba6567a70c071dca9302c46ebd9866369334b6063f05d6c3ed";
    private int bitmapHeight = 0;
    
    private String keyValue="SBODT0K2F0S69HlD", ivValue="t0AJ8G4J5BZ6cUw8";
    public static AppSession getSession()
    {
        return session;
    }
    public int getBitmapWidth()
    {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth)
    {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight()
    {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight)
    {
        this.bitmapHeight = bitmapHeight;
    }
    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
    public void setSelectedPath(String selectedPath)
    {
        this.selectedPath = selectedPath;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        try {
            // The steps run in order, and an exception at any step jumps to the catch, so later
            // fields such as cipher and baseUrl stay unset.
            prefs = new AppPreferences(getApplicationContext());
            session = new AppSession(getApplicationContext());
            context=getApplicationContext();
            adStore = new AdConfigStore(getApplicationContext());
            photoFolder= Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path)+ getPackageName();
            appDir=Environment.getExternalStorageDirectory().toString()+getResources().getString(R.string.app_file_path);
            new File(photoFolder).mkdirs();
            // Assets are copied only when the photo folder holds no files, so a first run fills it
            // and later runs keep its contents; Files.copy fails on a name that already exists.
            if (new ImageHelper().getFileNames(photoFolder).length == 0) {
                for (String frame : getAssets().list("frames")) {
                    Files.copy(getAssets().open("frames/" + frame), new File(photoFolder, frame).toPath());
                }
            }
            cipher=new CryptoHelper(ivValue, keyValue);
            baseUrl=new String(cipher.decrypt(encryptedBaseUrl));
            baseUrl=baseUrl.trim();
            // fetchAdsFromServer adds its request to this queue, which is created only when ads
            // are enabled.
            if(prefs.isAdsEnabled()) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void refreshAds(final String APP_PACKAGE)
    {
        try
        {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Global.currentTime = sdf.format(c.getTime());
            Global.adConfig =adStore.load();
            if(Global.adConfig !=null)
            {
                Global.lastFetchTime= Global.adConfig.getFetchDate();
                delayMinutes= Global.adConfig.getDelayMinutes();
            }
            // An empty lastFetchTime means no fetch has been saved, so a fetch starts at once.
            if(Global.lastFetchTime.equalsIgnoreCase("") || Global.lastFetchTime=="")
            {
                fetchAdsFromServer(APP_PACKAGE);
            }
            else
            {
                Date a = sdf.parse(Global.currentTime);
                Date b = sdf.parse(Global.lastFetchTime);
                // Example: a gap of 5,400,000 ms becomes 90 minutes, and with delayMinutes 60 the
                // check 90 >= 60 starts a fetch. A negative gap stays negative and never reaches a
                // delay of zero or more, so no fetch happens.
                long difference = a.getTime() - b.getTime();
                if(difference>0)
                {
                    difference = difference/(60*1000);
                }
                if(delayMinutes<0)
                    delayMinutes=0;
                if(difference>=delayMinutes)
                {
                    fetchAdsFromServer(APP_PACKAGE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void fetchAdsFromServer(final String APP_PACKAGE) {
        try
        {
            // The endpoint path is kept encrypted in a string resource and joined to baseUrl.
            String adsURL = new String(cipher.decrypt(context.getResources().getString(R.string.ads)));
            String url=Global.baseUrl+adsURL.trim();
            // Reset to a default object before the request; the saved result reaches
            // Global.adConfig only when a caller reloads it from adStore.
            Global.adConfig=new AdConfig();
            StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }
                public void parseResponse(String s) {
                    ResponseParser response=new ResponseParser();
                    response.setBody(s);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        JSONObject innerjsonObject;
                        // Only success equal to 1 writes to the store; any other value, a JSON
                        // error or a network error leaves it as it was.
                        int success = jsonObject.getInt("success");
                        if (success == 1) {
                            innerjsonObject = jsonObject.getJSONObject("result");
                            adStore.saveConfig(innerjsonObject,currentTime);
                            JSONArray array = innerjsonObject.getJSONArray("placement_list");
                            if (array != null && array.length() != 0) {
                                int j = 0;
                                while (j < array.length()) {
                                    innerjsonObject = array.getJSONObject(j);
                                    adStore.savePlacement(innerjsonObject);
                                    j++;
                                }
                            }
                            // The app list is read from the top-level object rather than from
                            // result, and each entry is saved with its position j.
                            array = jsonObject.getJSONArray("app_list");
                            if (array != null && array.length() != 0) {
                                int j = 0;
                                while (j < array.length()) {
                                    innerjsonObject = array.getJSONObject(j);
                                    adStore.saveApp(innerjsonObject,j);
                                    j++;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error){
                }
            }) {
                // The server gets the package name and a fixed count of 12 apps as form
                // parameters.
                @Override
                protected Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("app_package",APP_PACKAGE);
                    params.put("no_apps","12");
                    return params;
                }
            };
            requestQueue.add(postRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static Bundle getAdRequestBundle()
    {
        // Extras with npa set to 1; MainActivity attaches them to AdMob banner requests when
        // nonPersonalizedAds is true.
        Bundle ext=new Bundle();
        ext.putString("npa","1");
        return ext;
    }

}
