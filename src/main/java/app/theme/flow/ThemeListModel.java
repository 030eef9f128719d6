/*
 * Builds the theme list: four preset themes from ThemeConfig, followed by any themes parsed from
 * the JSON that ConfigFetcher returns for the theme URL. The same list field is cleared, refilled
 * and handed to the callback on each call, so a list received earlier changes when loadThemes runs
 * again. fetch returns the body directly, so the callback fires on the calling thread before
 * loadThemes returns.
 */
package app.theme.flow;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.callscreen.util.MaterialParser;
import app.callscreen.util.ThemeConfig;
import app.callscreen.util.ThemeItem;
import app.video.ConfigFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListModel implements ThemeListLoader {

    private ThemeListCallback callback;

    List<ThemeItem> themes = new ArrayList<ThemeItem>();

    @Override
    public void loadThemes(final ThemeListCallback callback, final Activity activity) {

        themes.clear();

        ThemeItem themeItem1 = new ThemeItem();
        themeItem1.setVideoPath(ThemeConfig.video1Path);
        themeItem1.setBackgroundPath(ThemeConfig.bg1Path);
        themeItem1.setImagePath(ThemeConfig.bg1ItemPath);
        themeItem1.setName("video_001");
        themes.add(themeItem1);

        ThemeItem themeItem2 = new ThemeItem();
        themeItem2.setVideoPath(ThemeConfig.video2Path);
        themeItem2.setImagePath(ThemeConfig.bg2Path);
        themeItem2.setBackgroundPath(ThemeConfig.bg2ItemPath);
        themeItem2.setName("video_002");
        themes.add(themeItem2);

        ThemeItem themeItem3 = new ThemeItem();
        themeItem3.setVideoPath(ThemeConfig.video3Path);
        themeItem3.setImagePath(ThemeConfig.bg3Path);
        themeItem3.setBackgroundPath(ThemeConfig.bg3Path);
        themeItem3.setName("video_003");
        themes.add(themeItem3);

        ThemeItem themeItem4 = new ThemeItem();
        themeItem4.setVideoPath(ThemeConfig.video4Path);
        themeItem4.setImagePath(ThemeConfig.bg4Path);
        themeItem4.setBackgroundPath(ThemeConfig.bg4Path);
        themeItem4.setName("video_004");
        themes.add(themeItem4);

        // With no callback, the presets are built but nothing is fetched or delivered.
        if (null == callback) return;
        this.callback = callback;
        ConfigFetcher fetcher = new ConfigFetcher(activity);
        String jsonThemeList = fetcher.fetch(ThemeConfig.themeUrl);

        if (jsonThemeList != null) Log.i("appdev", "MainModel initThemeList json_list !=null");

        // With a null or empty response, or status 0, only the four presets are delivered.
        if (!TextUtils.isEmpty(jsonThemeList)) {
            try {
                JSONObject object = new JSONObject(jsonThemeList);
                int state = object.getInt("status");
                // Status 0 carries no themes, so only the four presets are delivered.
                if (state == 0) {
                    this.callback.onThemesLoaded(themes);
                    return;
                }
                // Only the first element of data is read, and its conf array holds one JSON object
                // per theme. For example, status 1 with data [{conf:[a,b]}] yields six themes when
                // both entries parse.
                JSONArray jsonArray = object.getJSONArray("data");
                JSONArray conf = jsonArray.getJSONObject(0).getJSONArray("conf");
                if (conf != null)
                    Log.i("appdev", "MainModel initThemeList conf !=null size:" + conf.length());
                for (int i = 0; i < conf.length(); i++) {
                    JSONObject itemObj = conf.getJSONObject(i);
                    ThemeItem item = MaterialParser.fromJson(itemObj);
                    // MaterialParser may reject an entry; a null result is skipped and the
                    // remaining entries still load.
                    if (item != null) {
                        themes.add(item);
                    }
                }
            } catch (Exception e) {
                // Any parse error, such as a missing status or data key, stops the loop. The
                // presets and any themes already added are still delivered below.
                e.printStackTrace();
            }
        }
        this.callback.onThemesLoaded(themes);

    }

    public interface ThemeListCallback {

        void onThemesLoaded(List themes);
    }
}
