/*
 * Builds the card recommendation list as string maps. The constructor asks RecommendPackageFilter
 * which packages remain once this app's own package is excluded, and loadItems adds one map per
 * known app still in that list, in a fixed order. Each map holds the name, package and launch
 * activity, an install flag as type, a localized description, an open-or-install label and the
 * asset paths of the icon and picture. The list is then reordered so that apps not installed come
 * first, and loadItems returns null when nothing is left.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import common.base.lib.apps.RecommendApps;
import common.base.lib.install.PackageChecker;
import common.base.lib.launch.AppLauncher;

public class RecommendItemBuilder {

    /**
     * Call loadItems once per builder: it appends to this list, and after an empty first result
     * the field is null.
     */
    private List<Map<String, String>> items;
    private Context context;
    /**
     * Packages that remain after the running app is removed; loadItems adds only the apps found
     * here.
     */
    private List<String> recommendPackages;

    public RecommendItemBuilder(Context context) {
        this.context = context;
        this.items = new ArrayList<Map<String, String>>();
        recommendPackages = RecommendPackageFilter.filterPackages(context.getPackageName());
    }

    /**
     * Maps the type codes 1 to 5 used by loadItems to their description strings; any other code
     * gives an empty string.
     */
    private String getTitle(int type) {
        switch (type) {
            case 1:
                return context.getResources().getString(R.string.recommend_instasquare);

            case 2:
                return context.getResources().getString(R.string.recommend_lidow);

            case 3:
                return context.getResources().getString(R.string.recommend_blendpic);

            case 4:
                return context.getResources().getString(R.string.recommend_photomirror);

            case 5:
                return context.getResources().getString(R.string.recommend_instabox);
            default:
                return "";
        }
    }

    /**
     * Stable partition: apps not installed come first, then installed ones, each in their original
     * order; for example [A installed, B not, C not] becomes [B, C, A]. The same list object is
     * refilled and returned, and null or empty input returns null.
     */
    private List<Map<String, String>> sortUninstalledFirst(List<Map<String, String>> items) {
        if(items == null || items.size() <= 0) {
            return null;
        } else {
            List<Map<String, String>> newInstalledItems = new ArrayList<Map<String, String>>();
            List<Map<String, String>> newUninstalledItems = new ArrayList<Map<String, String>>();

            int i;
            for(i = 0; i < items.size(); ++i) {
                Map<String, String> item = items.get(i);
                String packageName = String.valueOf(item.get("packageName"));
                if(this.isInstalled(packageName)) {
                    newInstalledItems.add(item);
                } else {
                    newUninstalledItems.add(item);
                }
            }

            items.clear();

            for(i = 0; i < newUninstalledItems.size(); ++i) {
                items.add(newUninstalledItems.get(i));
            }

            newUninstalledItems.clear();

            for(i = 0; i < newInstalledItems.size(); ++i) {
                items.add(newInstalledItems.get(i));
            }

            newInstalledItems.clear();
            return items;
        }
    }

    /**
     * A null package counts as not installed, without asking PackageChecker.
     */
    private boolean isInstalled(String packageName) {
        return packageName == null ? false : PackageChecker.isInstalled(this.context, packageName);
    }

    /**
     * The label comes from AppLauncher.canOpen, a separate check from isInstalled, which drives
     * type and sorting.
     */
    private String getInstallText(String packageName) {
        return AppLauncher.canOpen(this.context, packageName)?this.context.getResources().getString(R.string.recommend_open):this.context.getResources().getString(R.string.recommend_install);
    }

    /**
     * 0 when installed, 1 otherwise; it is stored as text and parsed back to an int by the
     * adapters on click.
     */
    private int getTypeCode(String packageName) {
        return this.isInstalled(packageName)?0:1;
    }

    public List<Map<String, String>> loadItems() {
        // Each block first checks membership, so a filtered-out app is never listed; the block
        // order sets the order within each install group after sorting.
        if(recommendPackages.contains(RecommendApps.getInstaSquarePackage())) {
            HashMap map1 = new HashMap();
            map1.put("appName", RecommendApps.getAppName(RecommendApps.getInstaSquarePackage()));
            map1.put("packageName", RecommendApps.getInstaSquarePackage());
            map1.put("startActivityName", RecommendApps.getInstaSquareActivity());
            map1.put("type", String.valueOf(this.getTypeCode(RecommendApps.getInstaSquarePackage())));
            map1.put("txt_desc", this.getTitle(1));
            map1.put("txt_install", this.getInstallText(RecommendApps.getInstaSquarePackage()));
            map1.put("image_icon", "recommend/instasquare_icon.png");
            map1.put("image_main", "recommend/instasquare_pic.jpg");
            this.items.add(map1);
        }

        if(recommendPackages.contains(RecommendApps.getLidowPackage())) {
            HashMap map2 = new HashMap();
            map2.put("appName", RecommendApps.getAppName(RecommendApps.getLidowPackage()));
            map2.put("packageName", RecommendApps.getLidowPackage());
            map2.put("startActivityName", RecommendApps.getLidowActivity());
            map2.put("type", String.valueOf(this.getTypeCode(RecommendApps.getLidowPackage())));
            map2.put("txt_desc", this.getTitle(2));
            map2.put("txt_install", this.getInstallText(RecommendApps.getLidowPackage()));
            map2.put("image_icon", "recommend/lidow_icon.png");
            map2.put("image_main", "recommend/lidow_pic.jpg");
            this.items.add(map2);
        }

        if(recommendPackages.contains(RecommendApps.getBlendPicPackage())) {
            HashMap map3 = new HashMap();
            map3.put("appName", RecommendApps.getAppName(RecommendApps.getBlendPicPackage()));
            map3.put("packageName", RecommendApps.getBlendPicPackage());
            map3.put("startActivityName", RecommendApps.getBlendPicActivity());
            map3.put("type", String.valueOf(this.getTypeCode(RecommendApps.getBlendPicPackage())));
            map3.put("txt_desc", this.getTitle(3));
            map3.put("txt_install", this.getInstallText(RecommendApps.getBlendPicPackage()));
            map3.put("image_icon", "recommend/blendpic_icon.png");
            map3.put("image_main", "recommend/blendpic_pic.jpg");
            this.items.add(map3);
        }

        if(recommendPackages.contains(RecommendApps.getPhotoMirrorPackage())) {
            HashMap map4 = new HashMap();
            map4.put("appName", RecommendApps.getAppName(RecommendApps.getPhotoMirrorPackage()));
            map4.put("packageName", RecommendApps.getPhotoMirrorPackage());
            map4.put("startActivityName", RecommendApps.getPhotoMirrorActivity());
            map4.put("type", String.valueOf(this.getTypeCode(RecommendApps.getPhotoMirrorPackage())));
            map4.put("txt_desc", this.getTitle(4));
            map4.put("txt_install", this.getInstallText(RecommendApps.getPhotoMirrorPackage()));
            map4.put("image_icon", "recommend/photomirror_icon.png");
            map4.put("image_main", "recommend/photomirror_pic.jpg");
            this.items.add(map4);
        }

        if(recommendPackages.contains(RecommendApps.getInstaBoxPackage())) {
            HashMap map5 = new HashMap();
            map5.put("appName", RecommendApps.getAppName(RecommendApps.getInstaBoxPackage()));
            map5.put("packageName", RecommendApps.getInstaBoxPackage());
            map5.put("startActivityName", RecommendApps.getInstaBoxActivity());
            map5.put("type", String.valueOf(this.getTypeCode(RecommendApps.getInstaBoxPackage())));
            map5.put("txt_desc", this.getTitle(5));
            map5.put("txt_install", this.getInstallText(RecommendApps.getInstaBoxPackage()));
            map5.put("image_icon", "recommend/instabox_icon.png");
            map5.put("image_main", "recommend/instabox_pic.jpg");
            this.items.add(map5);
        }

        // sortUninstalledFirst returns null for an empty list, so both the field and the result
        // may be null; CardRecommendAdapter's getCount treats that as zero rows.
        this.items = this.sortUninstalledFirst(this.items);
        return this.items;
    }
}
