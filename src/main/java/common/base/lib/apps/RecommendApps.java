/*
 * Answers lookups of sister-app values from a properties file that is loaded on the first call and
 * then cached for the life of the process. Each getter asks the private get with a key of the form
 * "<app>.<field>". getAppName finds an app by comparing the given package with each
 * "<app>.package" value.
 */
package common.base.lib.apps;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Package, start activity and name of each sister app the recommend screens list. The values are
 * data, read once from assets/recommend/apps.properties.
 */
public class RecommendApps {
    /**
     * Key prefixes for the apps; getAppName checks them in this order and stops at the first
     * match.
     */
    private static final String[] APPS = {"instasquare", "lidow", "blendpic", "photomirror", "instabox"};
    /**
     * Null until the first get; after that it always holds a Properties object, even an empty one.
     */
    private static Properties apps;

    private static String get(String key) {
        if (apps == null) {
            Properties loaded = new Properties();
            try (InputStream in = BaseApplication.getAppContext().getAssets().open("recommend/apps.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            apps = loaded;
        }
        return apps.getProperty(key);
    }

    public static String getInstaSquarePackage() {
        return get("instasquare.package");
    }

    public static String getInstaSquareActivity() {
        return get("instasquare.activity");
    }

    public static String getLidowPackage() {
        return get("lidow.package");
    }

    public static String getLidowActivity() {
        return get("lidow.activity");
    }

    public static String getBlendPicPackage() {
        return get("blendpic.package");
    }

    public static String getBlendPicActivity() {
        return get("blendpic.activity");
    }

    public static String getPhotoMirrorPackage() {
        return get("photomirror.package");
    }

    public static String getPhotoMirrorActivity() {
        return get("photomirror.activity");
    }

    /** Another package the photo-mirror app is published under. */
    public static String getPhotoMirrorAltPackage() {
        return get("photomirror.altpackage");
    }

    public static String getInstaBoxPackage() {
        return get("instabox.package");
    }

    public static String getInstaBoxActivity() {
        return get("instabox.activity");
    }

    /** The display name of a sister app; "" for any other package. */
    public static String getAppName(String packageName) {
        // packageName must not be null, since equals is called on it. Only "<app>.package" keys
        // are compared, so the photo-mirror alternate package gives "".
        for (String app : APPS) {
            if (packageName.equals(get(app + ".package"))) {
                return get(app + ".name");
            }
        }
        return "";
    }
}
