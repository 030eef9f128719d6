package com.eltaria.flash.color.phone.callerscreen.flashlight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import c.j.a.a.c_2;

/**
 * Overrides drawChild to paint the header and footer backgrounds and clip fixed-behind spinners to
 * the area uncovered by the content.
 */
public class RefreshLayout extends c_2 {
    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A null canvas draws nothing and reports that no invalidation is needed.
        if (canvas == null) return false;
        try {
            View contentView = t0 != null ? t0.getView() : null;
            if (r0 != null && r0.getView() == child) {//Header
                // The header is skipped when header refresh is disabled, or in the layout editor
                // unless preview is on.
                if (!d() || !F && isInEditMode()) {
                    return true;
                }
                if (contentView != null) {
                    // The header background extends at least to the content's padded top plus the
                    // current offset, so the gap revealed by pulling is filled.
                    int bottom = Math.max(contentView.getTop() + contentView.getPaddingTop() + c_4, child.getTop());
                    int backgroundColor = D0;
                    if (backgroundColor != 0 && u0 != null) {
                        u0.setColor(backgroundColor);
                        if (r0.getSpinnerStyle() == c.j.a.a.e.c_2.Scale) {
                            bottom = child.getBottom();
                        } else if (r0.getSpinnerStyle() == c.j.a.a.e.c_2.Translate) {
                            bottom = child.getBottom() + c_4;
                        }
                        canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), bottom, u0);
                    }
                    if (A && r0.getSpinnerStyle() == c.j.a.a.e.c_2.FixedBehind) {
                        // Saving and restoring keeps the clip local to this child, so later
                        // children draw unclipped.
                        canvas.save();
                        canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), bottom);
                        boolean rtn = super.drawChild(canvas, child, drawingTime);
                        canvas.restore();
                        return rtn;
                    }
                }
            }
            if (s0 != null && s0.getView() == child) {//Footer
                if (!c() || !F && isInEditMode()) {
                    return true;
                }
                if (contentView != null) {
                    // Mirrors the header case: the footer fill starts no lower than the content's
                    // padded bottom plus the offset.
                    int top = Math.min(contentView.getBottom() - contentView.getPaddingBottom() + c_4, child.getBottom());
                    int backgroundColor = E0;
                    if (backgroundColor != 0 && u0 != null) {
                        u0.setColor(backgroundColor);
                        if (s0.getSpinnerStyle() == c.j.a.a.e.c_2.Scale) {
                            top = child.getTop();
                        } else if (s0.getSpinnerStyle() == c.j.a.a.e.c_2.Translate) {
                            top = child.getTop() + c_4;
                        }
                        canvas.drawRect(child.getLeft(), top, child.getRight(), child.getBottom(), u0);
                    }
                    if (B && s0.getSpinnerStyle() == c.j.a.a.e.c_2.FixedBehind) {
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
