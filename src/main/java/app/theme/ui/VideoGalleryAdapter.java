package app.theme.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callscreen.util.ClickObserver;
import app.callscreen.util.ItemInfo;
import app.callscreen.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.GalleryViewHolder> {
    private List<ItemInfo> videos;
    private int itemSize;

    private Context context;
    private OnVideoSelectedListener listener;

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        TextView durationText;

        /**
         * @return_v none
         * @param_v view View instance for each item
         * @function none
         * Constructor
         */
        public GalleryViewHolder(View view) {
            super(view);
            previewImage = view.findViewById(R.id.video_preview);
            durationText = view.findViewById(R.id.video_duration);
        }
    }

    /**
     * @return_v none
     * @param_v context Instantiated context object
     * @function none
     * Constructor
     */
    public VideoGalleryAdapter(Context context) {
        this.context = context;
    }

    // Formats milliseconds as "mm:ss "; a clip under one second is shown as one second
    private String formatDuration(long duration) {
        // Example: 65,000 ms gives "01:05 ", 60,000 ms gives "01:00 " and 500 ms gives "00:01 ".
        // The minute part is not capped at 59.
        int totalSeconds = (int) (duration / 1000);
        int min = totalSeconds / 60;
        int second = totalSeconds - (min * 60);
        int shownSeconds = totalSeconds == 0 ? 1 : second;
        return (min < 10 ? Integer.toString(0) + Integer.toString(min) : Integer.toString(min)) + ":" + (shownSeconds < 10 ? Integer.toString(0) + Integer.toString(shownSeconds) : Integer.toString(shownSeconds)) + " ";
    }

    /**
     * @return_v none
     * @param_v onVideoSelectedListener Video select listener
     * @function setListener
     * set video select listener
     */
    public void setListener(OnVideoSelectedListener onVideoSelectedListener) {
        this.listener = onVideoSelectedListener;
    }

    /**
     * @return_v none
     * @param_v galleryViewHolder galleryViewHolder Instantiated view holder
     * @param_v position item position
     * @function onBindViewHolder
     * Loading each video item view
     */
    @Override
    public void onBindViewHolder(GalleryViewHolder galleryViewHolder, int position) {
        ItemInfo item = this.videos.get(position);
        RequestBuilder<Drawable> videoPreviewLoader = Glide.with(this.context).load(item.getPath());
        // The preview is requested at the item size computed by setSpanCount.
        videoPreviewLoader.apply(new RequestOptions().override(itemSize));
        videoPreviewLoader.into(galleryViewHolder.previewImage);

        galleryViewHolder.durationText.setText(formatDuration(item.getDuration()));
        // Clicks are throttled to one per 200 microseconds, as the unit given here says, before
        // the listener is told.
        Observable.create(new ClickObserver(galleryViewHolder.itemView)).throttleFirst(200L, TimeUnit.MICROSECONDS).subscribe(new Consumer<View>() {
            /**
             * @return_v none
             * @param_v view Clicked view object
             * @function accept
             * call onVideoSelected method of the listener
             */
            @Override
            public void accept(View view) {
                if (VideoGalleryAdapter.this.listener != null) {
                    VideoGalleryAdapter.this.listener.onVideoSelected(item);
                }
            }
        });
    }

    /**
     * @return_v none
     * @param_v itemInfos Video ItemInfo List
     * @function setVideos
     * set video list
     */
    public void setVideos(List<ItemInfo> itemInfos) {
        this.videos = itemInfos;
    }

    /**
     * @return_v int
     * @param_v none
     * @function getItemCount
     * return video count
     */
    @Override
    public int getItemCount() {
        // Until setVideos is called, the list is empty rather than null.
        return this.videos != null ? this.videos.size() : 0;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_gallery_item, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(this.itemSize, this.itemSize);
        } else {
            layoutParams.width = this.itemSize;
            layoutParams.height = this.itemSize;
        }
        inflate.setLayoutParams(layoutParams);
        return new GalleryViewHolder(inflate);
    }

    /**
     * @return_v none
     * @param_v spanCount Grid layout span count
     * @function setSpanCount
     * size items to fill the screen width for the given span count
     */
    public void setSpanCount(int spanCount) {
        if (spanCount == 0) {
            spanCount = 1;
        }
        // setSpanCount must run before views are created, or itemSize stays 0; a span count of 0
        // is treated as 1.
        this.itemSize = ScreenUtils.getScreenWidth(this.context) / spanCount;
    }

    public List<ItemInfo> getVideos() {
        return this.videos;
    }

    public void shrinkItemSize(int spacing) {
        // Reduces the size by 1.5 times spacing pixels; it is not clamped at zero.
        this.itemSize = (int) (((float) this.itemSize) - (((float) spacing) * 1.5f));
    }

    /**
     * @Overview Video gallery item selection listener
     *
     */
    public interface OnVideoSelectedListener {
        void onVideoSelected(ItemInfo itemInfo);
    }
}
