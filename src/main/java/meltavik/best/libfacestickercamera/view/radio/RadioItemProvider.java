/*
 * Builds a fixed list of ratio items, 16:9, 4:3 and 1:1 in that order, each with an icon file
 * path. getItems returns the same list the provider holds, so position 0 is the 16:9 item that
 * CameraRadioView preselects.
 */
package meltavik.best.libfacestickercamera.view.radio;

import android.content.Context;

import photo.lib.base.resource.ItemBase;
import photo.lib.base.resource.RadioItem;

import java.util.ArrayList;
import java.util.List;

public class RadioItemProvider {
    private Context context;
    List<RadioItem> items = new ArrayList<>();

    public RadioItemProvider(Context context) {
        this.context = context;
        // None of these names is layout_line, so RadioAdapter gives each of them the 55 dp width.
        items.add(createItem("radio_16_9", "radio/radio_16_9.png"));
        items.add(createItem("radio_4_3", "radio/radio_4_3.png"));
        items.add(createItem("radio_1_1", "radio/radio_1_1.png"));
    }

    private RadioItem createItem(String name, String iconPath) {
        RadioItem radioItem = new RadioItem();
        radioItem.setContext(context);
        radioItem.setName(name);
        radioItem.setIconType(ItemBase.ItemSource.ASSERT);
        radioItem.setIconFileName(iconPath);
        return radioItem;
    }

    public List<RadioItem> getItems() {
        return items;
    }
}
