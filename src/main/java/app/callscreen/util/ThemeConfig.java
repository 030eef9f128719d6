/*
 * Holds fixed paths for bundled theme files under the app's internal files directory and builds
 * the URL for the theme list request. The static paths are computed once when the class loads,
 * from BaseApplication.getAppContext(), so the application context must exist before anything
 * touches this class. themeUrl is shared mutable state: it starts with a default value and each
 * buildUrl call overwrites it.
 */
package app.callscreen.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeConfig {
    public static final String baseDir = BaseApplication.getAppContext().getFilesDir().getAbsolutePath();
    public static final String themeDir = (baseDir + "/theme");
    public static final String video1Path = (themeDir + "/video_001.mp4");
    public static final String video2Path = (themeDir + "/video_002.mp4");
    public static final String video3Path = (themeDir + "/video_003.mp4");
    public static final String video4Path = (themeDir + "/video_004.mp4");
    public static final String bg1Path = (themeDir + "/bg_001");
    public static final String bg2Path = (themeDir + "/bg_002.png");
    public static final String bg3Path = (themeDir + "/bg_003");
    public static final String bg4Path = (themeDir + "/bg_004");
    public static final String bg1ItemPath = (themeDir + "/bg_001_item");
    public static final String bg2ItemPath = (themeDir + "/bg_002_item");
    public static String themeUrl = "http://s1.media-host.example/Material_library/public/V1/ColorCallFlash/getGroupFlashVideo?statue=2";

    /**
     * Returns the empty string when the package info cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Picks one of five hosts at random on each call, appends the version name and statue=2, and
     * stores the result in themeUrl before returning it. If building fails, the previous themeUrl
     * is returned unchanged, either the default or the last URL built.
     */
    public static String buildUrl(Context context) {
        try {
            List<String> arrayList = new ArrayList();
            arrayList.add("http://s1.media-host.example/Material_library/public/V1/ColorCallFlash/getGroupFlashVideo?");
            arrayList.add("http://s2.media-host.example/Material_library/public/V1/ColorCallFlash/getGroupFlashVideo?");
            arrayList.add("http://s3.media-host.example/Material_library/public/V1/ColorCallFlash/getGroupFlashVideo?");
            arrayList.add("http://s4.media-host.example/Material_library/public/V1/ColorCallFlash/getGroupFlashVideo?");
            arrayList.add("http://s5.media-host.example/Material_library/public/V1/ColorCallFlash/getGroupFlashVideo?");
            int nextInt = new Random().nextInt(arrayList.size());
            String str = arrayList.get(nextInt >= arrayList.size() ? 0 : nextInt);
            themeUrl = str + "version_name=" + getVersionName(context);
            themeUrl += "&&statue=2";
        } catch (Exception e) {
        }
        Log.i("tracerurl", "RESULT_THEME_URL:" + themeUrl);
        return themeUrl;
    }
}
