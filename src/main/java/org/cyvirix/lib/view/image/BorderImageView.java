package org.cyvirix.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can draw a border around itself (square or round-cornered), a shadow picture
 * behind its image and clip its corners round ("fillet").
 */
public class BorderImageView extends ImageView {
    private boolean showBorder;
    /**
     * Defaults give a white 2 px border once showBorder is switched on.
     */
    private int borderColor = Color.WHITE;
    private float borderWidth = 2;
    private boolean shadow;
    private Bitmap shadowBitmap;
    private boolean round;
    private float roundRadius;
    private boolean fillet;
    /**
     * One paint reused on every draw; colour and width are set on it in onDraw, so setters only
     * need to store the value.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setShadow(boolean shadow, Bitmap shadowBitmap) {
        this.shadow = shadow;
        this.shadowBitmap = shadowBitmap;
        invalidate();
    }

    /** Round corners of the border, of the given radius in px. */
    public void setRound(boolean round, float radius) {
        this.round = round;
        this.roundRadius = radius;
        invalidate();
    }

    /** Clips the view to corners rounded by a tenth of its width. */
    public void setFilletState(boolean fillet) {
        this.fillet = fillet;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // Example: a 200 px wide view gets 20 px corners on both axes, whatever its height.
        if (fillet) {
            Path clip = new Path();
            clip.addRoundRect(bounds, getWidth() / 10f, getWidth() / 10f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // Drawing a recycled bitmap throws, so a shadow recycled elsewhere is skipped instead.
        if (shadow && shadowBitmap != null && !shadowBitmap.isRecycled()) {
            // A null source rectangle stretches the whole shadow picture over the view, ignoring
            // its aspect ratio.
            canvas.drawBitmap(shadowBitmap, null, bounds, null);
        }
        super.onDraw(canvas);
        if (showBorder) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path: inset by half so all of it is inside the view.
            bounds.inset(borderWidth / 2, borderWidth / 2);
            if (round) {
                canvas.drawRoundRect(bounds, roundRadius, roundRadius, borderPaint);
            } else {
                canvas.drawRect(bounds, borderPaint);
            }
        }
    }
}
