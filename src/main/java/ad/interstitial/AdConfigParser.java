/*
 * Builds a weighted ad pool for one key from a JSON string read from Firebase Remote Config under
 * a fixed key. Under the adKey object, "group_count" says how many objects "group1" to "groupN" to
 * read. Each group gives a rate, a bottom-fill flag and "level_count" ad ids "level1" to "levelM",
 * which become that group's items in order.
 */
package ad.interstitial;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the remote config string and builds a pool for one key; on empty or malformed config the
 * pool has no groups to pick and pickItems returns null.
 */
public class AdConfigParser {
  public static WeightedAdPool parse(Context context, String adKey) {
    WeightedAdPool levelAd = new WeightedAdPool(adKey);
    String value = FirebaseRemoteConfig.getInstance()
        .getString("fastcallflash_ad_inte_am_levelpart_info");
    if (value != null && value.length() > 0) {
      try {
        JSONObject root = new JSONObject(value).getJSONObject(adKey);

        // optString returns an empty string for a missing key, so Integer.parseInt throws
        // NumberFormatException here, which the catch below handles.
        int groupCount = Integer.parseInt(root.optString("group_count"));

        levelAd.setGroupCount(groupCount);
        for (int i = 0; i < groupCount; i++) {
          // JSON group names are 1-based: i = 0 reads "group1".
          int groupIndex = i + 1;

          WeightedAdPool.AdGroup adGroup = new WeightedAdPool.AdGroup();
          adGroup.setGroupIndex(groupIndex);
          JSONObject groupInfo = root.getJSONObject("group" + groupIndex);

          int rate = Integer.parseInt(groupInfo.optString("group_rate"));
          adGroup.setRate(rate);
          // Any value other than exactly "0", including a missing key, counts as bottom fill.
          boolean bottomFill = !groupInfo.optString("bottom_fill").equals("0");
          adGroup.setBottomFill(bottomFill);

          int levelCount = Integer.parseInt(groupInfo.optString("level_count"));
          adGroup.setLevelCount(levelCount);
          for (int level = 0; level < levelCount; level++) {
            // A missing level key gives an empty ad id, not an exception.
            String adId = groupInfo.optString("level" + (level + 1));
            WeightedAdPool.AdItem item = new WeightedAdPool.AdItem();
            item.setAdId(adId);
            item.setBottomFill(bottomFill);
            item.setLevel(level + 1);
            item.setTestGroup(i + 1);
            adGroup.addItem(item);
          }
          levelAd.addGroup(adGroup);
        }
      } catch (JSONException | NumberFormatException e) {
        // Groups added before the failure stay in the list, but with a count of zero pickItems
        // reads none of them.
        levelAd.setGroupCount(0);
      }
    }
    return levelAd;
  }
}
