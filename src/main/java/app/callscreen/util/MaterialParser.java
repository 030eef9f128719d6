/*
 * Builds a ThemeItem from one theme entry of a JSON response. The name and the image and video
 * URLs come from the nested material object, while index, the is_* flags and g_id are read as ints
 * from the entry itself. Each key is read only when it is present and not JSON null, so missing
 * keys leave the ThemeItem's defaults. A null entry gives null.
 */
package app.callscreen.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialParser implements Serializable {
    public static ThemeItem fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        try {
            ThemeItem themeItem = new ThemeItem();
            // A missing or null material object still yields an item that has only the top-level
            // fields set.
            if (!jSONObject.isNull("material")) {
                JSONObject material = jSONObject.getJSONObject("material");
                if (!material.isNull("item_name")) {
                    themeItem.setItemName(material.getString("item_name"));
                }
                if (!material.isNull("small_image_url")) {
                    themeItem.setSmallImageUrl(material.getString("small_image_url"));
                }
                if (!material.isNull("big_image_url")) {
                    themeItem.setBigImageUrl(material.getString("big_image_url"));
                }
                if (!material.isNull("video_url")) {
                    themeItem.setVideoUrl(material.getString("video_url"));
                }
            }
            if (!jSONObject.isNull("index")) {
                themeItem.setIndex(jSONObject.getInt("index"));
            }
            if (!jSONObject.isNull("is_lock")) {
                themeItem.setLock(jSONObject.getInt("is_lock"));
            }
            if (!jSONObject.isNull("is_new")) {
                themeItem.setNew(jSONObject.getInt("is_new"));
            }
            if (!jSONObject.isNull("is_hot")) {
                themeItem.setHot(jSONObject.getInt("is_hot"));
            }
            if (!jSONObject.isNull("is_voice")) {
                themeItem.setVoice(jSONObject.getInt("is_voice"));
            }
            if (!jSONObject.isNull("is_rec")) {
                themeItem.setRec(jSONObject.getInt("is_rec"));
            }
            if (!jSONObject.isNull("g_id")) {
                themeItem.setGroupId(jSONObject.getInt("g_id"));
            }
            return themeItem;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
