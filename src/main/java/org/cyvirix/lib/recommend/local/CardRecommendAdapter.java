/*
 * Adapts recommendation maps to a ListView. Each card shows an icon, a large picture, a
 * description, an app name and an install label, and both images are loaded from assets through
 * BitmapLoader. The picture size is fixed at construction: its width is the screen width minus
 * 50dp, and its height keeps a 668:334 design ratio. Every holder it creates is kept in holders so
 * that releaseResources can recycle all bitmaps; when a row is reused, its old bitmaps are
 * recycled before new ones load. The install label passes the item's type, package and activity
 * name to the registered OnCardItemClickListener.
 */
package org.cyvirix.lib.recommend.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.base.lib.bitmap.BitmapLoader;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import app.callscreen.util.ScreenUtils;

public class CardRecommendAdapter extends BaseAdapter {
    /**
     * Design size of the card picture; only the ratio is used: height = designHeight * itemWidth /
     * designWidth.
     */
    private int designWidth = 668;
    private int designHeight = 334;
    private Context context;
    private List<Map<String, String>> items;
    /**
     * Every holder ever inflated, so releaseResources can also reach bitmaps of rows not on
     * screen.
     */
    private List<ViewHolder> holders = new ArrayList();
    private int itemWidth;
    private int scaledHeight;
    private int imageHeight;
    private CardRecommendAdapter.OnCardItemClickListener listener;
    private int expandedPosition = -1;
    private boolean isExpanded = false;
    private View expandedView = null;

    public CardRecommendAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.itemWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 50.0F);
        // Example: on a 1080px screen at density 3, 50dp is 150px, so itemWidth is 930 and the
        // height is about 334 / (668 / 930) = 465, truncated by the int cast.
        this.scaledHeight = (int)((float)this.designHeight / ((float)this.designWidth / (float)this.itemWidth));
        this.imageHeight = this.scaledHeight;
        this.items = items;
    }

    /**
     * Clears each item map and the list itself, which is the caller's list object, then drops the
     * context and recycles both bitmaps of every tracked holder; getCount reports 0 afterwards.
     */
    public void releaseResources() {
        int i;
        if(this.items != null) {
            for(i = 0; i < this.items.size(); ++i) {
                this.items.get(i).clear();
            }

            this.items.clear();
            this.items = null;
        }

        this.context = null;

        for(i = 0; i < this.holders.size(); ++i) {
            CardRecommendAdapter.ViewHolder holder = this.holders.get(i);
            // The bitmap is detached from its view before it is recycled, so the view never draws
            // a recycled bitmap.
            holder.iconView.setImageBitmap(null);
            if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }

            holder.iconBitmap = null;
            holder.mainImageView.setImageBitmap(null);
            if(holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                holder.mainBitmap.recycle();
            }

            holder.mainBitmap = null;
        }

        this.holders.clear();
    }

    public void setOnItemClickListener(CardRecommendAdapter.OnCardItemClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.items != null?this.items.size():0;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CardRecommendAdapter.ViewHolder holder = null;
        // When an expanded slot is active, its stored view is returned as is, with no binding.
        if(this.isExpanded && position == this.expandedPosition) {
            return this.expandedView;
        } else {
            // A reused view with no holder tag can't be rebound, so it is dropped and a fresh row
            // is inflated.
            if(convertView != null && convertView.getTag() == null) {
                convertView = null;
            }

            if(convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.view_card_recommend_item, parent, false);
                holder = new CardRecommendAdapter.ViewHolder();
                holder.iconView = (ImageView)convertView.findViewById(R.id.img_icon);
                holder.mainImageView = (ImageView)convertView.findViewById(R.id.image_main);
                holder.descView = (TextView)convertView.findViewById(R.id.txt_Desc);
                RelativeLayout relativeLayout = (RelativeLayout)convertView.findViewById(R.id.ly_main);
                holder.appNameView = (TextView)convertView.findViewById(R.id.appName);
                holder.installView = (TextView)convertView.findViewById(R.id.txt_install);
                convertView.setTag(holder);
                this.holders.add(holder);
            } else {
                holder = (CardRecommendAdapter.ViewHolder)convertView.getTag();
                // Reused row: its previous bitmaps are recycled before new ones load, so each row
                // holds at most one icon and one picture at a time.
                holder.iconView.setImageBitmap(null);
                if(holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                    holder.iconBitmap.recycle();
                }

                holder.iconBitmap = null;
                holder.mainImageView.setImageBitmap(null);
                if(holder.mainBitmap != null && !holder.mainBitmap.isRecycled()) {
                    holder.mainBitmap.recycle();
                }

                holder.mainBitmap = null;
            }

            // The picture gets the precomputed card size; the row then adds 120dp for the text and
            // the install label.
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)holder.mainImageView.getLayoutParams();
            layoutParams.width = this.itemWidth;
            layoutParams.height = this.imageHeight;
            holder.mainImageView.setLayoutParams(layoutParams);
            // For example, 465px + 120dp (360px at density 3) = 825px per row.
            int itemHeight = this.imageHeight + ScreenUtils.dpToPx(this.context, 120.0F);
            AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            convertView.setLayoutParams(rowParams);
            // Positions after the expanded slot map to the previous data item
            int convertPosition;
            // Example with expandedPosition 2: positions 0 to 2 read items 0 to 2, position 3
            // reads item 2 and position 4 reads item 3.
            if(this.expandedPosition < 0) {
                convertPosition = position;
            } else if(position <= this.expandedPosition) {
                convertPosition = position;
            } else if(this.expandedPosition >= 0) {
                convertPosition = position - 1;
            } else {
                convertPosition = position;
            }

            final Map<String, String> item = this.items.get(convertPosition);

            Bitmap iconBitmap = null;
            try {
                // String.valueOf turns a missing key into the text "null", which is then passed as
                // the asset path.
                iconBitmap = BitmapLoader.loadFromAsset(this.context.getResources(), String.valueOf(item.get("image_icon")));
            } catch (OutOfMemoryError e) {
                iconBitmap = null;
            }

            holder.iconBitmap = iconBitmap;
            holder.iconView.setImageBitmap(iconBitmap);
            holder.descView.setText(String.valueOf(item.get("txt_desc")));
            holder.appNameView.setText(String.valueOf(item.get("appName")));
            holder.installView.setText(String.valueOf(item.get("txt_install")));
            Bitmap mainBitmap = null;
            try {
                mainBitmap = BitmapLoader.loadFromAsset(this.context.getResources(), String.valueOf(item.get("image_main")));
            } catch (OutOfMemoryError e) {
                mainBitmap = null;
            }

            holder.mainBitmap = mainBitmap;
            holder.mainImageView.setImageBitmap(mainBitmap);
            // A new listener on each bind captures this row's item, so a reused row reports the
            // item it shows now.
            holder.installView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // type must be numeric text; RecommendItemBuilder stores "0" for installed
                    // apps and "1" otherwise.
                    int type = Integer.valueOf(String.valueOf(item.get("type"))).intValue();
                    String packageName = String.valueOf(item.get("packageName"));
                    String activityName = String.valueOf(item.get("startActivityName"));
                    if(CardRecommendAdapter.this.listener != null) {
                        CardRecommendAdapter.this.listener.onRecommendItemClick(type, packageName, activityName);
                    }

                }
            });
            return convertView;
        }
    }

    public interface OnCardItemClickListener {
        void onRecommendItemClick(int type, String packageName, String activityName);
    }

    /**
     * Row views plus the bitmaps currently shown, kept so they can be recycled on reuse or on
     * release.
     */
    public final class ViewHolder {
        public ImageView iconView;
        public TextView descView;
        public TextView appNameView;
        public TextView installView;
        public ImageView mainImageView;
        public Bitmap iconBitmap;
        public Bitmap mainBitmap;

        public ViewHolder() {
        }
    }
}
