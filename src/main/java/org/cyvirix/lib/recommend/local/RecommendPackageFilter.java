/*
 * Lists the five recommendable app packages and removes the entry that matches the given package,
 * so an app is not recommended to itself.
 */
package org.cyvirix.lib.recommend.local;

import java.util.ArrayList;
import java.util.List;

import common.base.lib.apps.RecommendApps;

public class RecommendPackageFilter {

    /**
     * currentLauncher must be non-null because equals is called on it; at most one branch runs,
     * and an unmatched package keeps all five entries.
     */
    public static List<String> filterPackages(String currentLauncher) {
        List<String> packages = new ArrayList<String>();
        new RecommendApps();
        packages.add(RecommendApps.getInstaSquarePackage());
        packages.add(RecommendApps.getLidowPackage());
        packages.add(RecommendApps.getBlendPicPackage());
        packages.add(RecommendApps.getPhotoMirrorPackage());
        packages.add(RecommendApps.getInstaBoxPackage());

        // Leave the running app out of its own recommendations
        if (currentLauncher.equals(RecommendApps.getLidowPackage())) {
            packages.remove(RecommendApps.getLidowPackage());
        } else if (currentLauncher.equals(RecommendApps.getBlendPicPackage())) {
            packages.remove(RecommendApps.getBlendPicPackage());
        } else if (currentLauncher.equals(RecommendApps.getPhotoMirrorPackage()) || currentLauncher.equals(RecommendApps.getPhotoMirrorAltPackage())) {
            packages.remove(RecommendApps.getPhotoMirrorPackage());
        } else if (currentLauncher.equals(RecommendApps.getInstaBoxPackage())) {
            packages.remove(RecommendApps.getInstaBoxPackage());
            packages.remove(RecommendApps.getInstaSquarePackage());
        } else if (currentLauncher.equals(RecommendApps.getInstaSquarePackage())) {
            packages.remove(RecommendApps.getInstaSquarePackage());
        }

        return packages;
    }

}
