/*
 * Adapts recommendation maps with Object values to a ListView. Each row shows an icon and a main
 * picture loaded from assets, plus install text and a description, and is sized from a 480:343
 * design at full screen width. Holders are tracked so that releaseResources can recycle every
 * bitmap, and a reused row recycles its old bitmaps before loading new ones. The install button
 * passes only the package and activity name to OnRecommendItemClickListener.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.base.lib.bitmap.BitmapLoader;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import app.callscreen.util.ScreenUtils;

public class LocalRecommendAdapter extends BaseAdapter {

    //设计的原尺寸
    private int designWidth = 480;
    private int designHeight = 343;

    private Context context;
    private List<Map<String, Object>> items;

    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private int itemWidth;
    private int scaledHeight;
    /**
     * Picture-area height: the scaled design height plus 20dp.
     */
    private int itemHeight;

    private OnRecommendItemClickListener listener;

    public LocalRecommendAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.itemWidth = ScreenUtils.getScreenWidth(context);
        // Example: on a 1080px-wide screen, 343 / (480 / 1080) = 771.75, truncated to 771; at
        // density 3, 20dp adds 60px, giving itemHeight 831.
        this.scaledHeight = (int) ((float) designHeight / ((float) designWidth / (float) itemWidth));
        this.itemHeight = scaledHeight + ScreenUtils.dpToPx(context, 20.0F);
        this.items = items;
    }

    /**
     * Clears the caller's list and recycles both bitmaps of every holder ever created, unlike the
     * card adapter it keeps the context; getCount reports 0 afterwards.
     */
    public void releaseResources() {
        if (items != null) {
            items.clear();
            items = null;
        }

        for (int i = 0; i < holders.size(); ++i) {
            ViewHolder vh = holders.get(i);
            vh.iconView.setImageBitmap(null);
            if (vh.iconBitmap != null && !vh.iconBitmap.isRecycled()) {
                vh.iconBitmap.recycle();
            }
            vh.iconBitmap = null;

            vh.mainImageView.setImageBitmap(null);
            if (vh.mainBitmap != null && !vh.mainBitmap.isRecycled()) {
                vh.mainBitmap.recycle();
            }
            vh.mainBitmap = null;
        }
        holders.clear();
    }

    public void setOnItemClickListener(OnRecommendItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A reused view is expected to carry the ViewHolder tag set here, since the tag is read
        // without a null check.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.mainImageView = (ImageView) convertView.findViewById(R.id.image_main);
            holder.installView = (TextView) convertView.findViewById(R.id.txt_install);
            holder.descView = (TextView) convertView.findViewById(R.id.txt_Desc);
            holder.installButton = (FrameLayout) convertView.findViewById(R.id.install_btn);
            holder.containerLayout = (FrameLayout) convertView.findViewById(R.id.fl_main);

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // The old bitmaps are detached and recycled before new ones load, so a row never keeps
            // two sets.
            holder.iconView.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
            holder.mainImageView.setImageBitmap(null);
            if (holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                holder.mainBitmap.recycle();
            }
            holder.mainBitmap = null;
        }

        // Row height is the picture area plus 130dp, for example 831 + 390 = 1221px on the screen
        // above.
        int rowHeight = itemHeight + ScreenUtils.dpToPx(context, 130.0F);
        AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        convertView.setLayoutParams(rowParams);

        // Positions map straight to items; this requires items to be set, so it can't run after
        // releaseResources.
        final Map<String, Object> item = items.get(position);
        Bitmap iconBitmap = null;
        try {
            // Running out of memory while decoding leaves the image empty instead of crashing the
            // list.
            iconBitmap = BitmapLoader.loadFromAsset(context.getResources(),
                    String.valueOf(item.get("image_icon")));
        } catch (OutOfMemoryError e) {
            iconBitmap = null;
        }
        holder.iconBitmap = iconBitmap;
        holder.iconView.setImageBitmap(iconBitmap);
        holder.installView.setText(String.valueOf(item.get("txt_install")));
        holder.descView.setText(String.valueOf(item.get("txt_desc")));

        Bitmap mainBitmap = null;
        try {
            mainBitmap = BitmapLoader.loadFromAsset(context.getResources(),
                    String.valueOf(item.get("image_main")));
        } catch (OutOfMemoryError e) {
            mainBitmap = null;
        }
        holder.mainBitmap = mainBitmap;
        holder.mainImageView.setImageBitmap(mainBitmap);

        // The container's existing params object is edited in place to the picture-area height.
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) holder.containerLayout.getLayoutParams();
        layoutParams.height = itemHeight;

        // A new listener on each bind captures this row's item, so a reused row reports the item
        // it shows now.
        holder.installButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int type = Integer.valueOf(String.valueOf(item.get("type")));
                String packageName = String.valueOf(item.get("packageName"));
                String activityName = String.valueOf(item.get("startActivityName"));
                if (listener != null) {
                    listener.onRecommendItemClick(packageName, activityName);
                }
            }
        });

        holder.iconView.invalidate();
        holder.mainImageView.invalidate();

        return convertView;
    }

    public final class ViewHolder {
        public ImageView iconView;
        public TextView descView;
        public TextView installView;
        public ImageView mainImageView;
        public FrameLayout installButton;
        public FrameLayout containerLayout;

        public Bitmap iconBitmap;
        public Bitmap mainBitmap;
    }

    public interface OnRecommendItemClickListener {
        void onRecommendItemClick(String packageName, String activityName);
    }

}
