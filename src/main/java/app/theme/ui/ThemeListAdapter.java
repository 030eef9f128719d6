/*
 * Binds theme items into fixed-size grid cells, each showing a caller name and avatar picked by
 * position, a preview image over a placeholder colour, and music, new and hot icons. A cell counts
 * as the applied theme only when applying is switched on, notification listener access is enabled,
 * the theme's video is on disk and its local path equals the path the application is applying.
 * That cell shows a use icon, runs the shared slide animation on the answer overlay and plays the
 * local video muted and looping, with the preview as its background until frames render. Tapping a
 * cell logs analytics and passes a preview intent to the ThemeLauncher, so setThemeLauncher must
 * be called before any cell is tapped.
 */
package app.theme.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.analytics.AnalyticsLogger;
import app.callscreen.util.AvatarUtils;
import app.callscreen.util.PathUtils;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ScreenUtils;
import app.callscreen.util.ShakeAnimation;
import app.callscreen.util.ThemeItem;
import app.resource.tracking.ClickLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.MainActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.ThemePreviewActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.jalmezo.calllibrate.AdPrefs;
import com.torreza.ui.FlashLightFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import ad.trigger.EventTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Overview Main theme list adapter
 *
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {
    /**
     * Holds the caller's list itself, since the constructor assigns it without copying, so changes
     * the caller makes show up after a notify call.
     */
    private List<ThemeItem> themes;

    /**
     * Cell size in pixels, fixed once in the constructor and applied to every cell in
     * onCreateViewHolder.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Placeholder colours picked by position modulo four, so positions 0, 4 and 8 share the first
     * colour.
     */
    private ColorDrawable[] tintColors={
            new ColorDrawable(-16280),
            new ColorDrawable(-9961520),
            new ColorDrawable(-91906),
            new ColorDrawable(-8344065)
    };

    private Context context;
    /**
     * Built once and shared by every holder; it may be null, so both places that use it check
     * first.
     */
    private TranslateAnimation slideAnimation;

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        TextView callerName;

        RelativeLayout videoContainer;
        VideoView videoView;
        ImageView overlayAnswer;
        ImageView hotIcon;
        ImageView newIcon;
        ImageView musicIcon;

        ImageView smallImage;
        ImageView useIcon;

        /**
         * @return_v none
         * @param_v view Instantiated view
         * @function none
         * store view and initialize onclick listener
         */
        @SuppressLint("ResourceAsColor")
        public ThemeViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.video_relative);
            videoView = itemView.findViewById(R.id.video_view);
            overlayAnswer = itemView.findViewById(R.id.item_overlay_answer);

            hotIcon = itemView.findViewById(R.id.item_hot);
            newIcon = itemView.findViewById(R.id.item_new);
            musicIcon = itemView.findViewById(R.id.item_music);

            // The video container is the only view given this listener, so taps on the cell reach
            // onClick through it.
            videoContainer.setOnClickListener(this);
            callerName = itemView.findViewById(R.id.item_overlay_caller_name);

            useIcon = itemView.findViewById(R.id.item_use);
            smallImage = itemView.findViewById(R.id.small_image);
            avatar = itemView.findViewById(R.id.overlay_caller_avatar);
        }

        /**
         * Logs one functional_click event whose map marks the click as coming from the call flash
         * list.
         */
        private void trackFunctionalClick() {
            Map<String, String> map = new HashMap<>();
            map.put("functional_click_rate", "callFlash");
            FlurryAgent.logEvent("functional_click", map);
        }

        /**
         * @return_v none
         * @param_v view Clicked view object
         * @function onClick
         * hand the theme preview intent to the launcher
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.item_overlay_refuse) {
                Toast.makeText(context.getApplicationContext(), "click", Toast.LENGTH_SHORT).show();
            } else if (viewId == R.id.video_relative) {
                try {
                    // The holder's adapter position.
                    int position = getAdapterPosition();
                    // No position (-1) or one past the list is ignored.
                    if (position < 0 || position >= themes.size()) {
                        return;
                    }
                    FirebaseAnalytics.getInstance(context).logEvent("call_flash_theme_click_times", null);
                    AdPrefs.incrementUseTime(context.getApplicationContext());
                    AdPrefs.incrementClickTime(context.getApplicationContext());
                    // The in-app result event is logged only while the application reports recent
                    // activity.
                    if (BaseApplication.isRecentlyActive()) {
                        EventTracker.logResult(context, "n_result_inapp_click");
                    }

                    // Reads the theme by the position checked above, so the intent always carries
                    // an item that exists in the list.
                    ThemeItem currentTheme = themes.get(position);
                    ClickLogger.log(currentTheme.getName(), false);

                    Intent intent = new Intent(context, ThemePreviewActivity.class);
                    intent.putExtra("theme", currentTheme);
                    intent.putExtra("position", position);

                    trackFunctionalClick();
                    AnalyticsLogger.logEvent("theme_click", "default", currentTheme.getName());
                    MainActivity.themeClickTimes += 1;

                    // Appends to a static string, so the marker builds up with each click for as
                    // long as the process lives.
                    FlashLightFragment.openPath += "-callFlash_clickTheme(" + position + ")";

                    // Opening the preview is left to the launcher; the adapter does not start the
                    // activity itself.
                    launcher.launch(context, intent);

                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        }
    }

    /**
     * @return_v none
     * @param_v context Instantiated context object
     * @param_v themeList main theme list
     * @function none
     * Constructor
     */
    public ThemeListAdapter(Context context, List<ThemeItem> themeList) {
        this.themes = new ArrayList();
        this.context = context;

        // Two columns share the screen width minus 10 dp; for example, 1080 px wide at density 3
        // gives (1080 - 30) / 2 = 525 px.
        this.itemWidth = (this.context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(context, 10)) / 2;
        // Height is 1.7 times the width, truncated: 525 px wide gives 892 px, since 892.5 is cut
        // down.
        this.itemHeight = (int) (((double) this.itemWidth) * 1.7d);

        this.themes = themeList;
        // Passes false to createShake; the result is kept only to start and clear it on the answer
        // overlay.
        this.slideAnimation = ShakeAnimation.createShake(false);
    }

    /**
     * A theme counts as downloaded when the local file that PathUtils maps its video URL to
     * exists.
     */
    private boolean isThemeDownloaded(ThemeItem item) {
        return new File(PathUtils.getLocalPath(item.getVideoUrl())).exists();
    }

    /**
     * @return_v void
     * @param_v holder ThemeViewHolder instance
     * @param_v position Item index in themes list
     * @function onBindViewHolder
     * bind theme data to each item view
     */
    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        if (position >= 0 && position < themes.size()) {
            ThemeItem themeItem = themes.get(position);
            // Names and avatars cycle with the position, so with five names position 7 shows the
            // third name.
            holder.callerName.setText(AvatarUtils.avatarNames[position % AvatarUtils.avatarNames.length]);

            RequestBuilder<Drawable> avatarLoader = Glide.with(context).load(Integer.valueOf(AvatarUtils.avatarResIds[position % AvatarUtils.avatarResIds.length]));
            // Falls back to the default avatar if the avatar resource fails to load.
            avatarLoader.apply(new RequestOptions().error(R.drawable.ccf_default_avatar1));
            avatarLoader.into(holder.avatar);

            ColorDrawable color = tintColors[position % 4];
            if (!TextUtils.isEmpty(themeItem.getPreviewUrl())) {
                RequestBuilder<Drawable> previewLoader = Glide.with(this.context).load(themeItem.getPreviewUrl());
                previewLoader.apply(new RequestOptions().placeholder(color));
                previewLoader.into(holder.smallImage);
            }

            // Each icon shows only when its flag is exactly 1; any other value hides it.
            holder.musicIcon.setVisibility(themeItem.getMusicFlag() == 1 ? View.VISIBLE : View.GONE);
            holder.newIcon.setVisibility(themeItem.getNewFlag() == 1 ? View.VISIBLE : View.GONE);
            holder.hotIcon.setVisibility(themeItem.getHotFlag() == 1 ? View.VISIBLE : View.GONE);

            // Applying counts only when the stored flag is true and notification listener access
            // is enabled.
            boolean apply = PrefUtils.getBoolean("apply", false) && PhoneCallHelper.isNotificationListenerEnabled();

            // Failing any one of the three tests sends the cell down the plain branch.
            if (!apply || !isThemeDownloaded(themeItem) || !BaseApplication.getApplyingUriPath().equals(PathUtils.getLocalPath(themeItem.getVideoUrl()))) {
                // Holders are recycled, so one that played a video for another theme must be
                // paused and hidden here.
                if (holder.videoView.isPlaying()) {
                    holder.videoView.pause();
                }
                if (this.slideAnimation != null) {
                    holder.overlayAnswer.clearAnimation();
                }

                holder.videoView.setVisibility(View.GONE);
                holder.useIcon.setVisibility(View.GONE);
            } else {
                holder.useIcon.setVisibility(View.VISIBLE);
                if(this.slideAnimation != null) {
                    holder.overlayAnswer.startAnimation(this.slideAnimation);
                }
                holder.videoView.setVisibility(View.VISIBLE);

                // The preview image is loaded as the video view's background and is shown until
                // the first frame renders.
                RequestBuilder<Drawable> videoLoader = Glide.with(context).load(themeItem.getPreviewUrl());
                videoLoader.apply(new RequestOptions().error(R.drawable.item));
                videoLoader.into(new ViewTarget<View, Drawable>(holder.videoView) {
                    /**
                     * @return_v none
                     * @param_v drawable Drawable instance
                     * @param_v transition Animation transition
                     * @function onResourceReady
                     * set the loaded drawable as the video view's background
                     */
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // getCurrent uses the drawable's current state or frame instead of the
                        // container drawable.
                        view.setBackground(drawable.getCurrent());
                    }
                });

                // Plays from the local file, never from the remote URL.
                holder.videoView.setVideoURI(Uri.parse(PathUtils.getLocalPath(themeItem.getVideoUrl())));
                holder.videoView.setOnPreparedListener(new VideoPreparedListener(this, holder));

                holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    /**
                     * @return_v boolean true
                     * @param_v mediaPlayer Media player object
                     * @param_v what Error what code
                     * @param_v extra Error extra code
                     * @function onError
                     * Recover Video player
                     */
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        // Resets the player and prepares it again on the same file; prepareAsync
                        // then fires the prepared listener, which starts playback again.
                        mediaPlayer.reset();
                        try {
                            // Uses the position captured when the cell was bound, not the holder's
                            // current adapter position.
                            mediaPlayer.setDataSource(context, Uri.parse(PathUtils.getLocalPath(themes.get(position).getVideoUrl())));
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * @return_v int themes length
     * @param_v none
     * @function getItemCount
     * return themes length
     */
    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public ThemeListAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The cell is inflated without attaching it to the parent, then the computed size replaces
        // its layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_recycler, viewGroup, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        return new ThemeViewHolder(view);
    }

    /**
     * @return_v none
     * @param_v themeLauncher Theme launcher
     * @function setThemeLauncher
     * set theme lanucher
     */
    public void setThemeLauncher(ThemeLauncher themeLauncher) {
        // Replaces any earlier launcher; clicks use whichever one is set at that moment.
        this.launcher = themeLauncher;
    }

    /**
     * @Overview Interface for ThemeListAdapter, launches the theme preview intent
     *
     */
    public interface ThemeLauncher {
        void launch(Context context, Intent intent);
    }

    private ThemeLauncher launcher;

    /**
     * Keeps the holder so the nested info listener can reach that cell's video view after
     * preparing.
     */
    static class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        final ThemeViewHolder holder;

        /**
         * @return_v none
         * @param_v adapter Outer class instance
         * @param_v viewHolder Theme item view holder instance
         * @function none
         * Constructor
         */
        VideoPreparedListener(ThemeListAdapter adapter, ThemeViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        /**
         * @param_v mediaPlayer Media player object
         * @function onPrepared
         * when video player ready, start muted looping playback and listen on playback info
         */
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The video plays muted and in a loop, so a cell acts as a silent moving preview.
            mediaPlayer.setVolume(0.0f, 0.0f);
            // Set before start so the first rendered frame is reported to the info listener.
            mediaPlayer.setOnInfoListener(new VideoInfoListener(this));
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }

        static class VideoInfoListener implements MediaPlayer.OnInfoListener {
            final VideoPreparedListener owner;

            /**
             * @return_v none
             * @param_v videoPreparedListener outer class for VideoInfoListener instance
             * @function none
             * Constructor
             */
            VideoInfoListener(VideoPreparedListener videoPreparedListener) {
                this.owner = videoPreparedListener;
            }

            /**
             * @param_v mediaPlayer media player object
             * @param_v what video play info
             * @param_v extra video play info extra value
             * @function onInfo
             * clear the background once video rendering starts
             */
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Only the rendering-start event is consumed; every other info code returns false
                // and is left to the player.
                boolean result = false;
                // Clearing the background once rendering starts stops the still image from
                // covering the video.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    this.owner.holder.videoView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    result = true;
                }
                return result;
            }
        }
    }
}
