/*
 * A ConstraintLayout of twelve ImageViews that it fills with evenly spaced frames from a video.
 * setDataSource waits until the view is measured, then runs FrameExtractor on the computation
 * scheduler. FrameExtractor opens the source with MediaMetadataRetriever and emits one FrameResult
 * per slot, and each bitmap is placed by index on the main thread. Completion and error both end
 * in onExtractionFinished, which subclasses override to react.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.SoftReference;

public class VideoFrameStrip extends ConstraintLayout {

    /**
     * Twelve slots, matching frameIds, the loop in initViews and the frame count passed to the
     * extractor.
     */
    private ImageView[] frameViews = new ImageView[12];
    private int[] frameIds = new int[] {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4,
            R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_8,
            R.id.img_9, R.id.img_10, R.id.img_11, R.id.img_12};

    public VideoFrameStrip(Context context) {
        super(context);
        initViews();
    }

    public VideoFrameStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoFrameStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View container = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_frame, this, true);
        for (int i = 0; i < 12; i++) {
            frameViews[i] = container.findViewById(frameIds[i]);
        }
    }

    // Called when frame extraction completes or fails; subclasses may override.
    public void onExtractionFinished() {

    }

    public void setDataSource(final String dataSource) {
        post(new Runnable() {
            @Override
            @SuppressLint("CheckResult")
            public void run() {
                // Read inside the posted runnable so the sizes are measured; each frame gets one
                // twelfth of the width and the full height.
                int viewWidth = getMeasuredWidth();
                int viewHeight = getMeasuredHeight();
                FrameExtractor extractor = new FrameExtractor();
                extractor.setParams(dataSource, 12, viewWidth / 12, viewHeight);
                Observable
                    .create(extractor)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<FrameResult>() {
                        @Override
                        public void accept(FrameResult frameResult) {
                            // The index picks the slot. A bitmap that is null, because extraction
                            // found no frame or the soft reference was cleared, leaves that slot
                            // unchanged.
                            ImageView target = frameViews[frameResult.index];
                            if (frameResult.bitmapRef.get() != null) {
                                target.setImageBitmap(frameResult.bitmapRef.get());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            // An error ends the stream through the same callback as completion, so
                            // subclasses get the signal either way.
                            VideoFrameStrip.this.onExtractionFinished();
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            VideoFrameStrip.this.onExtractionFinished();
                        }
                    });
            }
        });
    }

    public void setScaleStyle(ImageView.ScaleType scaleType) {
        // Uses the views found in initViews, so it works right after construction.
        for (ImageView imageView : frameViews) {
            imageView.setScaleType(scaleType);
        }
    }

    static class FrameExtractor implements ObservableOnSubscribe<FrameResult> {
        private String dataPath;
        private int frameWidth;
        private int frameHeight;
        private int frameCount;


        /**
         * Above API 26 the frame is returned at the size the retriever gives; at 26 and below it
         * is scaled to the output size and the full-size frame is recycled. Both paths try the
         * nearest sync frame first, then the closest frame.
         */
        public synchronized Bitmap extractFrame(MediaMetadataRetriever retriever, long timeUs, int outputWidth, int outputHeight) {
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT > 26) {
                bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap == null) {
                    bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                }
            } else {
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                if (frame != null) {
                    bitmap = Bitmap.createScaledBitmap(frame, outputWidth, outputHeight, false);
                    if (!frame.isRecycled()) {
                        frame.recycle();
                    }
                }
            }
            return bitmap;
        }

        @Override
        public void subscribe(ObservableEmitter<FrameResult> emitter) throws IOException {
            MediaMetadataRetriever retriever =  new MediaMetadataRetriever();
            try {
                retriever.setDataSource(dataPath);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Step in microseconds; e.g. 24000 ms over 12 frames gives 2,000,000 µs, so frames
                // are taken at 0 s, 2 s, and so on up to 22 s. If no duration is found, every
                // frame is taken at time 0.
                long timeSeq = (duration == null ? 0 : Long.parseLong(duration)) * 1_000 / frameCount;
                for (int i = 0; i < frameCount; i++) {
                    FrameResult result = new FrameResult();
                    result.index = i;
                    Bitmap frame = extractFrame(retriever, i * timeSeq, frameWidth, frameHeight);
                    result.bitmapRef = new SoftReference<>(frame);
                    emitter.onNext(result);
                }
            } finally {
                // The retriever's native resources go back on every path, errors included.
                retriever.release();
            }
            // Reached only after the loop ends; an exception from setDataSource or parsing
            // propagates out of subscribe, and RxJava delivers it to the error consumer.
            emitter.onComplete();
        }

        public void setParams(String dataSource, int frameCount, int outWidth, int outHeight) {
            this.dataPath = dataSource;
            this.frameCount = frameCount;
            this.frameWidth = outWidth;
            this.frameHeight = outHeight;
        }
    }

    /**
     * A slot index and a softly held frame, so memory pressure can drop the bitmap before it is
     * shown.
     */
    static class FrameResult {
        int index;
        SoftReference<Bitmap> bitmapRef;
    }
}
