package app.theme.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import app.callscreen.util.ScreenUtils;
import app.callscreen.util.ThemeItem;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager for the call result screen: one card per theme preview, followed by a final "view more"
 * card.
 */
public class CallResultPagerAdapter extends PagerAdapter {
    /**
     * Placeholder colours shown while a preview loads; a page gets the colour at its index mod 4.
     */
    private ColorDrawable[] colorDrawables = {new ColorDrawable(-16280), new ColorDrawable(-9961520), new ColorDrawable(-91906), new ColorDrawable(-8344065)};

    private List<ThemeItem> themes = new ArrayList();
    private OnResultItemClickListener listener;

    private Context mContext;
    public interface OnResultItemClickListener {
        void onItemSelected(ThemeItem themeItem);
    }

    public CallResultPagerAdapter(Context context, List<ThemeItem> list) {
        this.mContext = context;
        // The list is copied, so later changes to the caller's list do not change the page count.
        this.themes.addAll(list);
    }

    // One page per theme plus a trailing "view more" page, at most seven pages
    @Override
    public int getCount() {
        if (this.themes.size() == 0) {
            return 0;
        }
        // Example: 3 themes give 4 pages, and 10 themes give 7 (six themes plus "view more"); an
        // empty list gives no page at all, not even "view more".
        return this.themes.size() < 6 ? this.themes.size() + 1 : 7;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_callresult_viewpager, null);
        CardView cardView = itemLayout.findViewById(R.id.card_view);
        ImageView imageView = itemLayout.findViewById(R.id.item_img);
        View item_view_more = itemLayout.findViewById(R.id.item_view_more);
        // The last page is always "view more", so a theme at index 6 or later is never shown here.
        if (position == getCount() - 1) {
            item_view_more.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            ColorDrawable colorDrawable;
            ColorDrawable[] colorDrawableArr = this.colorDrawables;
            if (position < 0) {
                colorDrawable = colorDrawableArr[1];
            } else {
                colorDrawable = colorDrawableArr[position % 4];
            }
            item_view_more.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The preview image loads into the card with the placeholder colour, cropped to fill
            // it.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this.mContext).load(this.themes.get(position).getPreviewUrl());
            requestBuilder.apply(new RequestOptions().placeholder(colorDrawable).centerCrop());
            requestBuilder.into(imageView);
        }
        cardView.setRadius(ScreenUtils.dpToPx(this.mContext, 6.0f));
        // Card height is the screen height minus 272dp, and the width keeps a 9:16 ratio. The
        // context must be an Activity, or this cast throws.
        int cardHeight = ScreenUtils.getScreenHeight((Activity) this.mContext) - ScreenUtils.dpToPx(this.mContext, 272.0f);
        cardView.getLayoutParams().height = cardHeight;
        cardView.getLayoutParams().width = (int) (((float) cardHeight) * 9.0f / 16.0f);
        viewGroup.addView(itemLayout);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            /**
             * @return_v void
             * @param_v view Clicked view object
             * @function onClick
             * notify the listener of the selected theme item
             */
            @Override
            public void onClick(View view) {
                if (CallResultPagerAdapter.this.listener != null) {
                    // The "view more" page has an index equal to themes.size(), so a click on it
                    // falls back to reporting the first theme.
                    CallResultPagerAdapter.this.listener.onItemSelected(CallResultPagerAdapter.this.themes.get(position >= 0 && position < CallResultPagerAdapter.this.themes.size() ? position : 0));
                }
            }
        });
        // The page fills the pager; the params exist only after addView above.
        itemLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        return itemLayout;
    }

    /**
     * @param_v object Removed item
     * @function destroyItem
     * remove the page view
     */
    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * @param_v onResultItemClickListener Item click listener
     * @function setOnResultItemClickListener
     * set theme item click listener
     */
    public void setOnResultItemClickListener(OnResultItemClickListener onResultItemClickListener) {
        this.listener = onResultItemClickListener;
    }

    /**
     * @param_v view Instantiated view
     * @function isViewFromObject
     * check if the view is belong to current object
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are returned as their own root view, so identity comparison is enough.
        return view == obj;
    }
}
