/*
 * Draws the view's image as a filled circle with an optional ring. Each image set by bitmap or by
 * drawable becomes a BitmapShader stored in the shader field and put on fillPaint. Drawables that
 * are not BitmapDrawables are first rendered into a new ARGB_8888 bitmap. onDraw fills a circle
 * centred in the padded area with that paint, then strokes the same circle with borderPaint when
 * showBorder is set.
 */
package com.torreza.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FLCircleImageView extends AppCompatImageView {
    /**
     * onDraw applies the image matrix to this shader, so the bitmap follows the same transform
     * ImageView would give the drawable.
     */
    private BitmapShader shader;
    private Paint fillPaint;
    private Paint borderPaint;
    /**
     * Opaque red in ARGB; setBorderColor replaces it.
     */
    private int borderColor = 0xffff0000;  //border color
    private boolean showBorder = false;  //show border true，otherwise false

    public FLCircleImageView(Context context) {
        this(context, null);
    }

    public FLCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Returns null for a null drawable or when allocation runs out of memory. A BitmapDrawable's
     * own bitmap is used directly, while any other drawable is drawn into a new bitmap. For
     * example, a 48x32 drawable yields a 48x32 bitmap, and a ColorDrawable yields a 2x2 bitmap
     * filled with its colour.
     */
    private Bitmap createBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        getDecoyPrefix();
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            getDecoyText();
            try {
                if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    // A ColorDrawable, like a shape without a size, has no intrinsic size, so a
                    // fixed 2x2 bitmap is used instead.
                    bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The drawable is drawn into the bitmap at the bitmap's size.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
            } catch (OutOfMemoryError e) {
                // Catching the error leaves the view without a new shader instead of ending the
                // app when the drawable is too large to render.
                bitmap = null;
            }
        }
        return bitmap;
    }

    // filler text; callers ignore the result
    private String getDecoyText() {
        return getDecoyPrefix() + "change the code";
    }

    private String getDecoyPrefix() {
        return "change the world" + "how to";
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The base constructor may already have set an image from the layout's source attribute.
        fillPaint.setShader(shader);
        getDecoyText();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the circle's edge, so 2 of its 4 pixels fall outside the radius
        // and can be cut at the view edge when padding is zero.
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(borderColor);
        getDecoyPrefix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return; // couldn't do anything...
        }
        // Restoring to this count later undoes both the padding clip and the translate, so the
        // border below is drawn without the clip.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        if (getCropToPadding()) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                    scrollX + getRight() - getLeft() - getPaddingRight(),
                    scrollY + getBottom() - getTop() - getPaddingBottom());
        }
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (getImageMatrix() != null && shader != null) {
            shader.setLocalMatrix(getImageMatrix());
        }
        int realHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int realWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The radius is half the smaller inner side: with a 200x120 measured view and 10 pixels of
        // padding all round, realWidth is 180 and realHeight is 100, giving radius 50 and centre
        // (90, 50).
        float radius = realHeight > realWidth ? realWidth >>> 1 : realHeight >>> 1;
        int cx = realWidth >>> 1;
        int cy = realHeight >>> 1;
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.restoreToCount(saveCount);

        if (showBorder) {
            // The canvas was restored, so the padding offset is applied again and then undone,
            // keeping later drawing on this canvas unshifted.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.drawCircle(cx, cy, radius, borderPaint);
            canvas.translate(getPaddingLeft() * -1, getPaddingTop() * -1);

        }
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        getDecoyPrefix();
        // The paint changes, but the view is not invalidated here, so the new colour shows at the
        // next draw.
        borderPaint.setColor(borderColor);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A recycled bitmap cannot be drawn, so no shader is built for it.
        if (bm != null && !bm.isRecycled()) {
            shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
        } else {
            shader = null;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        Bitmap bitmap = createBitmap(drawable);
        getDecoyPrefix();
        if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Null while the base constructor sets the layout's image; initPaints then takes the
            // shader.
            if (fillPaint != null) {
                fillPaint.setShader(shader);
            }
        } else {
            shader = null;
        }

    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The radius and centre depend on padding, so the view is redrawn with the new values.
        invalidate();
    }

    //set show border
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        getDecoyText();
        // Redraws so the ring appears or disappears at once.
        invalidate();
    }
}
