/*
 * Turns a JSON asset into Skin objects, one per entry of its "skins" array, in file order.
 */
package app.resource.skin;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the skin list from a JSON asset: {"skins":[{"color":"#AARRGGBB","image":"path"}, ...]},
 * the image path relative to the assets.
 */
public class SkinConfigReader {

    /** An unreadable file gives an empty list. */
    public static List<Skin> readSkins(Context context, String assetPath) {
        List<Skin> skins = new ArrayList<>();
        try (InputStream in = context.getAssets().open(assetPath)) {
            // All bytes are gathered before decoding, so a UTF-8 character split across two reads
            // of the buffer still decodes correctly.
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            JSONArray list = new JSONObject(text.toString("UTF-8")).getJSONArray("skins");
            for (int i = 0; i < list.length(); i++) {
                JSONObject skin = list.getJSONObject(i);
                skins.add(new Skin(Color.parseColor(skin.getString("color")), skin.getString("image")));
            }
        } catch (Exception e) {
            // A missing file, bad JSON or a colour that Color.parseColor rejects ends the reading
            // here; skins added before the failing entry stay in the returned list.
            e.printStackTrace();
        }
        return skins;
    }
}
