/*
 * Draws a circular capture button: a filled disc, a centered icon, an outline ring and a clockwise
 * progress arc that starts at the top. A private Drawable, set as the image, does all the drawing
 * and reads the view's fields at draw time, so each setter only stores a value and asks for a
 * redraw. The view measures itself square, and the drawable uses its width for the height too. The
 * icon switches between two decoded bitmaps based on videoOk, and the arc's sweep is process out
 * of total.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import app.callscreen.util.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;

public class CircularProgressView extends AppCompatImageView {
    private Context context;
    /**
     * strokeWidth starts as 4 in dp and initDrawing overwrites it with its pixel value; at a
     * density of 3 it becomes 12 px.
     */
    private int strokeWidth = 4,
            process = 0;
    /**
     * One Paint is shared by every draw step, so draw resets its style and color before each
     * shape.
     */
    private Paint paint;
    private boolean video = false;
    private int total = 100;
    private Drawable drawable;
    private int normalColor = 0xfff49315;
    private int secondColor = 0xffff3c5f;
    private int videoColor = 0xffbebebe;
    private int videoProcessColor = 0xffff3c5f;
    /**
     * -90 degrees puts the arc's start at twelve o'clock, because Canvas angles start at three
     * o'clock and run clockwise.
     */
    private int startAngle = -90;
    /**
     * rectf bounds the progress arc and rect2 bounds the icon; both are built on the first draw
     * from the width at that moment and reused after that.
     */
    private RectF rectf;
    private RectF rect2;
    private Bitmap videoIcon;
    private Bitmap stopIcon;

    public CircularProgressView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The field is set before initDrawing because loadBitmap reads context to open the icon
        // resources.
        this.context = context;
        initDrawing();
    }

    private void initDrawing() {
        strokeWidth = ScreenUtils.dpToPx(getContext(), strokeWidth);
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        videoIcon = loadBitmap(R.drawable.icon_videonow);
        stopIcon = loadBitmap(R.drawable.icon_stopvideo);
        drawable = new ProgressDrawable();
        setImageDrawable(drawable);
    }

    public int getProcess() {
        return process;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSecondColor() {
        return secondColor;
    }

    public int getVideoColor() {
        return videoColor;
    }

    public int getVideoProcessColor() {
        return videoProcessColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // keeps the view square
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // With a WRAP_CONTENT width the height spec drives both sides; otherwise the width
            // spec does, so both dimensions get the same constraint.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private Bitmap loadBitmap(int res) {
        Bitmap bitmap = null;
        try {
            // decodeStream returns null if it cannot decode the data; an IOException from close is
            // only printed, and any bitmap already decoded is still returned.
            InputStream inputStream = context.getResources().openRawResource(res);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setBottomWhite(boolean isShow) {
    }

    private boolean videoOk = false;

    public void setIsVideoOk(boolean ok) {
        videoOk = ok;
    }

    public void setProcess(int process) {
        this.process = process;
        // The invalidation is posted so the redraw request runs on the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setStroke(float st) {
        // The value is converted from dp to pixels here, and draw sets the paint width from this
        // field again on every pass.
        strokeWidth = ScreenUtils.dpToPx(getContext(), st);
        paint.setStrokeWidth(strokeWidth);
        drawable.invalidateSelf();
    }

    public void setTotal(int total) {
        // total is the divisor of the arc sweep, so a process equal to total draws a full circle.
        this.total = total;
        drawable.invalidateSelf();
    }

    public void setVideo(boolean video) {
        this.video = video;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setVideoColor(int videoColor) {
        this.videoColor = videoColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setVideoProcessColor(int videoProcessColor) {
        this.videoProcessColor = videoProcessColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    private class ProgressDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            // Only the width is read, because the square measure from onMeasure lets it stand for
            // the height.
            int width = getWidth();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.setAntiAlias(true);
            paint.setDither(true);
            // Half the stroke plus one pixel keeps the ring's outer edge inside the view; with a
            // 12 px stroke and a width of 120, padding is 7 and the radius is 53.
            int padding = strokeWidth / 2 + 1;
            paint.setStyle(Paint.Style.FILL);
            if (video) {
                paint.setColor(normalColor);
            } else {
                paint.setColor(normalColor);
            }
            canvas.drawCircle(width / 2, width / 2, width / 2 - padding, paint);

            if (rectf == null) {
                rectf = new RectF(padding, padding, width - padding, width - padding);
            }
            if (rect2 == null) {
                // The icon fills the middle two thirds; for a width of 120 it is scaled into about
                // 20 to 100 on both axes.
                rect2 = new RectF(width * 0.1666f, width * 0.1666f, width * 0.8333f, width * 0.8333f);
            }

            Bitmap bitmap;
            Rect rect;
            // The record icon shows until videoOk is set, and then the stop icon replaces it.
            if (!videoOk) {
                bitmap = videoIcon;
                rect = new Rect(0, 0, videoIcon.getWidth(), videoIcon.getHeight());
            } else {
                bitmap = stopIcon;
                rect = new Rect(0, 0, stopIcon.getWidth(), stopIcon.getHeight());
            }
            canvas.drawBitmap(bitmap, rect, rect2, paint);


            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            if (video) {
                paint.setColor(secondColor);
            } else {
                paint.setColor(secondColor);
            }
            // The full ring is drawn first as a track, and the progress arc is then drawn over it.
            canvas.drawCircle(width / 2, width / 2, width / 2 - padding, paint);
            if (video) {
                paint.setColor(videoProcessColor);
            } else {
                paint.setColor(secondColor);
            }
            // process*360 is computed as an int and then divided by total as a float; a process of
            // 25 out of 100 gives 90 degrees, a quarter arc clockwise from the top.
            canvas.drawArc(rectf, startAngle, (float) (process * 360) / total, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

    }
}
