/*
 * A pull-to-refresh layout that replaces SmartRefreshLayout's child drawing, using the library's
 * protected fields. It fills the header and footer background colors up to the current spinner
 * offset and clips FixedBehind headers and footers to the area that is shown. Any RuntimeException
 * thrown while drawing is caught, and that child is reported as not drawn.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class RefreshLayout extends SmartRefreshLayout {
    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // SmartRefreshLayout 2 has no style constructor; the style attribute is not used.
        super(context, attrs);
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A null canvas draws nothing and returns false.
        if (canvas == null) return false;
        try {
            View contentView = mRefreshContent != null ? mRefreshContent.getView() : null;
            if (mRefreshHeader != null && mRefreshHeader.getView() == child) {//Header
                // Returns true without drawing the header when refresh is off, or in edit mode
                // without preview, because && binds tighter than ||.
                if (!mEnableRefresh || !mEnablePreviewInEditMode && isInEditMode()) {
                    return true;
                }
                if (contentView != null) {
                    // The lower edge of the painted header area; e.g. content top 0, padding 0,
                    // mSpinner 120, header top -200 gives 120.
                    int bottom = Math.max(contentView.getTop() + contentView.getPaddingTop() + mSpinner, child.getTop());
                    int backgroundColor = mHeaderBackgroundColor;
                    if (backgroundColor != 0 && mPaint != null) {
                        mPaint.setColor(backgroundColor);
                        // Scale fills the whole header, and Translate extends the fill mSpinner
                        // pixels below the header's bottom.
                        if (mRefreshHeader.getSpinnerStyle() == SpinnerStyle.Scale) {
                            bottom = child.getBottom();
                        } else if (mRefreshHeader.getSpinnerStyle() == SpinnerStyle.Translate) {
                            bottom = child.getBottom() + mSpinner;
                        }
                        canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), bottom, mPaint);
                    }
                    // A FixedBehind header is clipped to the computed area so it does not draw
                    // over the content.
                    if (mEnableClipHeaderWhenFixedBehind && mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                        canvas.save();
                        canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), bottom);
                        boolean rtn = super.drawChild(canvas, child, drawingTime);
                        canvas.restore();
                        return rtn;
                    }
                }
            }
            if (mRefreshFooter != null && mRefreshFooter.getView() == child) {//Footer
                if (!mEnableLoadMore || !mEnablePreviewInEditMode && isInEditMode()) {
                    return true;
                }
                if (contentView != null) {
                    // Mirror of the header case; e.g. content bottom 1000, padding 0, mSpinner
                    // -150, footer bottom 1200 gives top 850.
                    int top = Math.min(contentView.getBottom() - contentView.getPaddingBottom() + mSpinner, child.getBottom());
                    int backgroundColor = mFooterBackgroundColor;
                    if (backgroundColor != 0 && mPaint != null) {
                        mPaint.setColor(backgroundColor);
                        if (mRefreshFooter.getSpinnerStyle() == SpinnerStyle.Scale) {
                            top = child.getTop();
                        } else if (mRefreshFooter.getSpinnerStyle() == SpinnerStyle.Translate) {
                            top = child.getTop() + mSpinner;
                        }
                        canvas.drawRect(child.getLeft(), top, child.getRight(), child.getBottom(), mPaint);
                    }
                    // As with the header, a FixedBehind footer is clipped to the painted area.
                    if (mEnableClipFooterWhenFixedBehind && mRefreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                        canvas.save();
                        canvas.clipRect(child.getLeft(), top, child.getRight(), child.getBottom());
                        boolean rtn = super.drawChild(canvas, child, drawingTime);
                        canvas.restore();
                        return rtn;
                    }
                }
            }
            return super.drawChild(canvas, child, drawingTime);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
