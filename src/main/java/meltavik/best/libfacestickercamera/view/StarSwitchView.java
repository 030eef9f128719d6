/*
 * Vertical slider that draws a background bitmap and a star thumb whose image shows one, two or
 * three stars depending on its height. Touch events move the thumb to the finger's y, report a 0
 * to 1 progress to OnProgressListener and request a redraw. onDraw then clamps the thumb within
 * the track and picks the star image. onLayout fills the inset and track size that all positions
 * are measured against, so it must run before drawing or touches give sensible values. Scale
 * animations enlarge the thumb while it is pressed and shrink it on release.
 */
package meltavik.best.libfacestickercamera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.IOException;
import java.io.InputStream;

public class StarSwitchView extends FrameLayout {

    private Paint paint;
    /**
     * Decoded once in initView. The stars are drawn with backgroundRect as their source, so each
     * star image is sampled over the background bitmap's width and height.
     */
    private Bitmap starOneBitmap;
    private Bitmap starTwoBitmap;
    private Bitmap starThreeBitmap;
    private Bitmap backgroundBitmap;
    private Rect backgroundRect;
    private RectF trackRect;

    private Context context;
    private int trackWidth;
    private int trackHeight;
    /**
     * Margin on every side between the view edge and the track, computed in onLayout.
     */
    private int inset;
    private int currentX;
    /**
     * -1 means no position yet; the first onDraw replaces it with the default progress.
     */
    private int currentY = -1;
    private int starLevel = 1;

    private OnProgressListener listener;

    ValueAnimator scaleUpAnimator;
    ValueAnimator scaleDownAnimator;
    private RectF scaledRect = new RectF();
    private float scale = 1;
    /**
     * Used only on the first draw; set it before the view first draws to place the thumb.
     */
    private float defaultProgress;

    public StarSwitchView(Context context) {
        this(context, null);
    }

    public StarSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StarSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * BitmapFactory returns null for data it cannot decode. An IOException from the resource
     * stream is only printed, and null is then returned.
     */
    private Bitmap loadBitmap(int id) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getResources().openRawResource(
                    id);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.star_switch_ly, this, true);
        // context must be stored before the loadBitmap calls below, which read it.
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        starOneBitmap = loadBitmap(R.drawable.icon_onestar);
        starTwoBitmap = loadBitmap(R.drawable.icon_twostar);
        starThreeBitmap = loadBitmap(R.drawable.icon_threestar);
        backgroundBitmap = loadBitmap(R.drawable.bg_star_switch);
        // FrameLayout skips onDraw by default; this enables it so the track and thumb get painted.
        setWillNotDraw(false);
        backgroundRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        Log.i("lucattt", "init");
    }


    private void updateProgress(int currentPoint) {
        // Progress is the y offset inside the track divided by the track height, clamped to 0..1.
        // With inset 20 and height 400, y = 220 gives 0.5 and y = 5 gives 0; a smaller y (higher
        // up) means smaller progress.
        float smoothPoint = (currentPoint - inset) / (trackHeight * 1.0f);
        if (smoothPoint <= 0) {
            smoothPoint = 0;
        }
        if (smoothPoint >= 1) {
            smoothPoint = 1;
        }
        listener.onProgressChanged(smoothPoint);
    }

    /**
     * Starts a fresh 800 ms animation from 1 to 1.2; each frame stores the value in scale and
     * redraws.
     */
    public void animateScaleUp() {
        scale = 1f;
        scaleUpAnimator = ValueAnimator.ofFloat(1f, 1.2f);
        scaleUpAnimator.setDuration(800);
        scaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleUpAnimator.start();
    }

    public void animateScaleDown() {
        // Starts from the enlarged size and cancels any running scale-up, so the two animators do
        // not both write scale.
        scale = 1.2f;
        if (scaleUpAnimator != null) {
            scaleUpAnimator.cancel();
        }
        scaleDownAnimator = ValueAnimator.ofFloat(1.2f, 1f);
        scaleDownAnimator.setDuration(600);
        scaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleDownAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (currentY == -1) {
            // Places the thumb at the default progress, e.g. progress 0.5 with height 400 and
            // inset 20 gives y = 220.
            currentY = (int) (trackHeight * defaultProgress + inset);
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(backgroundBitmap, backgroundRect, new Rect(0 + inset, 0 + inset, trackWidth + inset, trackHeight + inset), paint);

        Log.i("lucaview", "onDraw " + " currentX:" + currentX + " currentY:" + currentY);

        // keep the star inside the track
        if (currentY < trackHeight * 0.115384616F + inset) {
            currentY = (int) (trackHeight * 0.115384616F + inset);
        }
        if (currentY > trackHeight * 0.88461536F + inset) {
            currentY = (int) (trackHeight * 0.88461536F + inset);
        }

        // The star level comes from bands of the track height. With height 400 and inset 20, y up
        // to 158 gives three stars, 159 to 250 gives two, and 251 or more gives one.
        if (currentY <= trackHeight * 0.34615386F + inset) {
            starLevel = 3;
        } else if (currentY < trackHeight * 0.5769231F + inset
                && currentY > trackHeight * 0.34615386F + inset) {
            starLevel = 2;
        } else if (currentY >= trackHeight * 0.5769231F + inset) {
            starLevel = 1;
        }

        // The thumb box is a square as wide as the track, centred on currentY.
        trackRect = new RectF(0 + inset, currentY - 0.5f * trackWidth, trackWidth + inset, currentY + 0.5f * trackWidth);

        Matrix matrix = new Matrix();
        // Scaling about the thumb's centre grows it evenly; at 1.2 a 100 px square becomes 120 px
        // with the same centre.
        matrix.setScale(scale, scale, trackWidth * 0.5f + inset, currentY);
        matrix.mapRect(scaledRect, trackRect);
        switch (starLevel) {
            case 1:
                canvas.drawBitmap(starOneBitmap, backgroundRect, scaledRect, paint);
                break;
            case 2:
                canvas.drawBitmap(starTwoBitmap, backgroundRect, scaledRect, paint);
                break;
            case 3:
                canvas.drawBitmap(starThreeBitmap, backgroundRect, scaledRect, paint);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        trackWidth = getWidth();
        // The same inset is removed from every side. Width 120 gives inset 19 and a track width of
        // 82, and the height loses the same 38 px.
        inset = (int) (trackWidth * 0.1666F);
        trackWidth = trackWidth - inset * 2;
        trackHeight = getHeight() - inset * 2;
        Log.i("lucattt", "onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("lucattt", "onMeasure");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is compared unmasked, so multi-touch pointer events fall to the default case
        // and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentX = (int) event.getX();
                currentY = (int) event.getY();

                // Set here right away, but onDraw recomputes it after clamping, so the drawn star
                // follows the clamped position.
                if (currentY <= trackHeight * 0.34615386F + inset) {
                    starLevel = 3;
                } else if (currentY < trackHeight * 0.5769231F + inset
                        && currentY > trackHeight * 0.34615386F + inset) {
                    starLevel = 2;
                } else if (currentY >= trackHeight * 0.5769231F + inset) {
                    starLevel = 1;
                }

                // Progress uses the raw touch y, before onDraw clamps it, so it can reach 0 or 1
                // even though the thumb stops short of the ends.
                updateProgress(currentY);
                invalidate();
                animateScaleUp();
                break;
            case MotionEvent.ACTION_UP:
                currentX = (int) event.getX();
                currentY = (int) event.getY();

                Log.i("lucaview", "ACTION_UP " + " currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                invalidate();
                animateScaleDown();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                currentY = (int) event.getY();

                Log.i("lucaview", "ACTION_MOVE " + " currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                invalidate();
                break;
            default:

        }
        return true;
    }

    /**
     * Receives the clamped 0..1 progress on every down, move and up.
     */
    public interface OnProgressListener {
        void onProgressChanged(float progress);
    }

    public void setDefaultProgress(float progress) {
        this.defaultProgress = progress;
    }

    /**
     * Must be set before the first touch, because updateProgress calls it without a null check.
     */
    public void setOnStarSwitchViewListener(OnProgressListener listener) {
        this.listener = listener;
    }
}
