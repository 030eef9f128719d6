/*
 * Holds ad groups, each with a rate and an ordered list of ad items. pickItems returns one group's
 * list at random, with odds in proportion to the group's rate. The group count set by the parser,
 * not the size of the list, decides how many groups are read.
 */
package ad.interstitial;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WeightedAdPool {

  private List<AdGroup> groups = new ArrayList<>();
  private int groupCount;

  /**
   * The key is not stored.
   */
  public WeightedAdPool(String adKey) {

  }

  public static class AdItem {
    private String adId;

    public String getAdId() {
      return adId;
    }

    public void setAdId(String adId) {
      this.adId = adId;
    }

    private int level;
    private int testGroup;

    @Override public String toString() {
      return "{AD-id:"
          + adId
          + " level:"
          + level
          + " testGroup:"
          + testGroup
          + "}";
    }

    public AdItem() {
    }

    public void setLevel(int level) {
      this.level = level;
    }

    public void setBottomFill(boolean bottomFill) {
    }

    public void setTestGroup(int testGroup) {
      this.testGroup = testGroup;
    }
  }

  public static class AdGroup {
    private int rate;
    private List<AdItem> items = new ArrayList<>();

    public int getRate() {
      return rate;
    }

    public AdGroup() {

    }

    public void setGroupIndex(int groupIndex) {
    }

    public void addItem(AdItem item) {
      items.add(item);
    }

    public void setBottomFill(boolean bottomFill) {

    }

    public List<AdItem> getItems() {
      return this.items;
    }

    public void setRate(int rate) {
      this.rate = rate;
    }

    public void setLevelCount(int count) {
    }
  }

  public static WeightedAdPool fromConfig(Context context, String configKey) {
    return AdConfigParser.parse(context, configKey);
  }

  /**
   * Weighted pick. For example, rates 30, 50 and 20 give running totals 30, 80 and 100, and r is
   * drawn from 0 to 99. r = 45 is not below 30 but is below 80, so the second group's items are
   * returned.
   */
  public List<AdItem> pickItems() {
    int count = getGroupCount();
    List<Integer> weights = new ArrayList<>();

    int total = 0;
    for (int i = 0; i < count; i++) {
      total = total + groups.get(i).getRate();
      weights.add(total);
    }

    // Null when no groups are counted or the rates sum to zero or less.
    if (total <= 0) {
      return null;
    }

    int r = new Random().nextInt(total);
    for (int i = 0; i < weights.size(); i++) {
      if (r < weights.get(i)) {
        // Returns the group's own list, not a copy.
        return groups.get(i).getItems();
      }
    }
    return null;
  }

  /**
   * pickItems reads groups 0 to groupCount - 1, so by then the count must not exceed the number of
   * groups added.
   */
  public void setGroupCount(int groupCount) {
    this.groupCount = groupCount;
  }

  public void addGroup(AdGroup adGroup) {
    groups.add(adGroup);
  }

  public int getGroupCount() {
    return groupCount;
  }
}
