/*
 * A filter picker on ViewSelectorBase that shows its own FilterDataSource in a horizontal list
 * through FilterListAdapter. At construction it reads the comma list of liked names from
 * setting/filter_like and promotes each one to the front. It then loads a demo bitmap and gives
 * each filter that bitmap as its source before building the adapter. Item clicks move the
 * adapter's selection and report the item, the item count and the position to listener; after
 * release, clicks and likes do nothing.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import app.filter.adapter.FilterListAdapter;

import common.base.lib.bitmap.BitmapLoader;
import app.callscreen.util.PrefUtils;
import photo.lib.base.resource.ItemBase;
import imagelib.core.base.res.provider.ItemProvider;
import imagelib.core.camera.filter.FilterRes;
import imagelib.core.camera.view.selector.ViewSelectorBase;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ViewSelectorFilter extends ViewSelectorBase {

    FilterDataSource filterSource;

    public ViewSelectorFilter(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        // context must be set before getLikeFilter, which reads from it.
        this.context = context;
        filterSource = new FilterDataSource(context);
        // Likes are promoted before setDataAdapter, so the items it copies come out liked-first.
        likeFilters = getLikeFilter();
        if (likeFilters != null && likeFilters.length > 0) {
            setLikeFilter(likeFilters);
            likeCount = likeFilters.length;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.stickercamera_sel_filter, this, true);
        srcBitmap = BitmapLoader.loadFromAsset(getResources(), "filter/img_filter_demo.png");
        // The list view must be found before setDataAdapter, which attaches the adapter to it.
        horizontalListView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        setDataAdapter(filterSource);
    }

    public static Bitmap scaleAndCropSquare(Bitmap src, int max_crop_bitmap_size) {
        // Returns null for a null source or a non-positive size, and also when scaling or cropping
        // throws.
        if (src != null && max_crop_bitmap_size > 0) {
            int final_w = max_crop_bitmap_size, final_h = max_crop_bitmap_size;
            int w = src.getWidth();
            int h = src.getHeight();
            // A source no larger than the target on either side is returned as it is, without
            // scaling.
            if (w <= final_w || h <= final_h)
                return src;
            int max = Math.max(w, h);
            int min = Math.min(w, h);
            int new_w, new_h;
            // The shorter side is scaled to the target and the longer side keeps the aspect ratio.
            // Example: 400 by 200 with target 130 gives 260 by 130, then a crop from x 65, y 0
            // yields 130 by 130.
            new_w = w > h ? (max * final_w / min) : final_w;
            new_h = w > h ? final_h : (max * final_h / min);
            Bitmap srcBm = null;
            try {
                srcBm = Bitmap.createScaledBitmap(src, new_w, new_h, true);
            } catch (Exception e) {
                return null;
            }
            int cropx = (new_w - final_w) / 2;
            int cropy = (new_h - final_h) / 2;
            Bitmap srcBm2 = null;
            try {
                srcBm2 = Bitmap.createBitmap(srcBm, cropx, cropy, final_w, final_h);
                // The scaled copy is only an intermediate step and is recycled once the crop
                // exists; src itself is not recycled here.
                srcBm.recycle();
            } catch (Exception e) {
                return null;
            }
            return srcBm2;
        }
        return null;
    }
    private String likeFilterString;
    private String[] likeFilters;
    private int likeCount = 0;
    private Bitmap srcBitmap;
    protected FilterListAdapter filterAdapter;
    private Context context;
    public FilterListAdapter getFilterAdapter(){
        return this.filterAdapter;
    }
    private String[] getLikeFilter(){
        // Also keeps the raw string, which setDataAdapter passes on to the adapter.
        likeFilterString = PrefUtils.getString(context.getApplicationContext(), "setting", "filter_like");
        String[] likes = null;
        if(likeFilterString != null && likeFilterString.length() > 0){
            likes = likeFilterString.split(",");
        }
        // Null when nothing, or empty text, is stored.
        return likes;
    }

    private void setLikeFilter(String[] likes) {
        for (int i = 0; i < likes.length; i++) {
            // Each name goes to the front in turn, so the last stored like ends up first:
            // "Pink,Ice" gives Ice, Pink, Original, and so on.
            filterSource.promoteFilter(likes[i]);
        }
    }

    public void release(){
        if(filterSource != null){
            filterSource = null;
        }

        if(horizontalListView != null){
            // The list is detached before the adapter is recycled.
            horizontalListView.setAdapter(null);
            horizontalListView = null;
        }
        if(filterAdapter != null){
            filterAdapter.recycle();
        }
        filterAdapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // filterAdapter is null after release, which turns clicks into no-ops.
        if(filterAdapter != null){
            filterAdapter.setSelectedPosition(position);
            ItemBase itemBase = (ItemBase) filterAdapter.getItem(position);
            listener.onListViewItemClick(itemBase, "", filterAdapter.getCount(), position);
        }
    }

    @Override
    public void setDataAdapter(ItemProvider dataSource) {
        int count = dataSource.getCount();
        FilterRes[] items = new FilterRes[count];
        for (int i = 0; i < count; ++i) {
            // Items are copied in the source's current order, so promotions made before this call
            // show up in the list.
            items[i] = (FilterRes) dataSource.getItem(i);
            items[i].setSrcBitmap(srcBitmap);
        }
        // The adapter is built only once; later calls reuse it, with its first height and like
        // values, and only reattach it.
        if (filterAdapter == null)
            filterAdapter = new FilterListAdapter(getContext(), items, filterBarHeight, likeFilterString, likeCount);
        horizontalListView.setAdapter(filterAdapter);
        horizontalListView.setOnItemClickListener(this);
    }
    private int filterBarHeight;
    public void setFilterBarHeight(int filterBarHeight) {
        this.filterBarHeight = filterBarHeight;
    }

    public void setLikeSelected(int position){
        if(filterAdapter != null){
            filterAdapter.toggleLike(position);
        }
    }

    public void setPos(int pos) {
    }

    public void setSrcBitmap(Bitmap bitmap){
        if (srcBitmap != null && !srcBitmap.isRecycled()){
            srcBitmap.recycle();
            srcBitmap = null;
        }
        // The previous bitmap is recycled first. A source 130 pixels or less on a side is kept as
        // the caller's own bitmap, and the next call recycles it.
        srcBitmap = scaleAndCropSquare(bitmap,130);
    }
}
