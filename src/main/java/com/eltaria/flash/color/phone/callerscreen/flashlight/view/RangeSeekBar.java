/*
 * A horizontal video-thumbnail strip with a left handle, a right handle and a center block that
 * the user drags to pick a time window of the clip. setDuration must be called once the view has a
 * size. It works out how many pixels make the 3 s minimum and the 15 s maximum, and places the
 * right handle at the 15 s mark. ViewDragHelper passes touches to dragCallback, which clamps each
 * handle, rewrites the ConstraintLayout margins and converts handle positions into start and end
 * milliseconds for the listener. When the inherited frame extraction finishes, the handles and
 * masks are made visible and the initial range is reported.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import androidx.customview.widget.ViewDragHelper;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class RangeSeekBar extends VideoFrameStrip {

    private ConstraintLayout container;

    private View leftDrag;
    private View rightDrag;
    private View centerDrag;
    private View leftMask;
    private View rightMask;
    /**
     * Clip length in milliseconds, set by setDuration; every pixel-to-time conversion below scales
     * by it.
     */
    private long duration;

    // width in pixels of the longest allowed range (15 s)
    private float maxRangeWidth;
    // width in pixels of the shortest allowed range (3 s)
    private float minRangeWidth;

    /**
     * Receives the touches forwarded from onInterceptTouchEvent and onTouchEvent, and drives
     * dragCallback.
     */
    private ViewDragHelper dragHelper;
    private RangeChangeListener rangeListener;

    public RangeSeekBar(Context context) {
        super(context);
        initViews();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root passed in, which is this view, so the
        // cast holds because RangeSeekBar is itself a ConstraintLayout.
        container = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_range_seek_bar, this, true);
        leftMask = container.findViewById(R.id.left_mask);
        rightMask = container.findViewById(R.id.right_mask);
        leftDrag = container.findViewById(R.id.left_drag);
        rightDrag = container.findViewById(R.id.right_drag);
        centerDrag = container.findViewById(R.id.center_drag);
        // dragCallback is a field initializer, which runs before the constructor body, so it is
        // already non-null when initViews is called.
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * Runs after VideoFrameStrip finishes or fails extracting frames; the reset range is capped at
     * 15000 ms, e.g. a 40000 ms clip reports (0, 15000) and an 8000 ms clip reports (0, 8000).
     */
    @Override
    public void onExtractionFinished() {
        leftDrag.setVisibility(VISIBLE);
        leftMask.setVisibility(VISIBLE);
        rightMask.setVisibility(VISIBLE);
        rightDrag.setVisibility(VISIBLE);
        rightDrag.setVisibility(VISIBLE);
        centerDrag.setVisibility(VISIBLE);
        if (rangeListener != null) {
            rangeListener.onRangeReset(0, duration > 15000 ? 15000 : duration);
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int finalLeft;
            if (child == rightDrag) {
                int min = leftDrag.getRight();
                int max = getWidth() - rightDrag.getWidth();
                finalLeft = Math.min(Math.max(min, left), max);
            } else if (child == leftDrag) {
                int min = 0;
                int max = rightDrag.getLeft() - leftDrag.getWidth();
                finalLeft = Math.min(Math.max(left, min), max);
            } else {
                int min = leftDrag.getWidth();
                int max = getWidth() - centerDrag.getWidth() - rightDrag.getWidth();
                finalLeft = Math.min(Math.max(min, left), max);
            }
            return finalLeft;
        }

        @Override
        public void onViewReleased(View capturedChild, float xvel, float yvel) {
            if (rangeListener != null) {
                // Milliseconds per pixel of the track between the handles; e.g. width 1000,
                // handles 50 each and duration 45000 give 45000 / 900 = 50 ms/px.
                float millisecondsPerPixel = duration * 1f / (getWidth() - leftDrag.getWidth() - rightDrag.getWidth());
                // With 50 ms/px, a left handle at 100 px gives start 5000, and a right handle
                // ending at 700 px leaves 300 px, so end is 45000 - 15000 = 30000.
                long startTime = (long) (leftDrag.getLeft() * millisecondsPerPixel);
                long endTime = duration - (long) (millisecondsPerPixel * (getWidth() - rightDrag.getRight()));
                rangeListener.onRangeReleased(startTime, endTime);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Cloning the current constraints means only the margins set below change when applyTo
            // lays the children out again.
            ConstraintSet set = new ConstraintSet();
            set.clone(container);
            if (changedView == rightDrag) {
                // Distance from the handle's right edge to the view's end, e.g. width 1000, handle
                // 50, left 800 gives 150.
                int rightMargin = getWidth() - rightDrag.getWidth() - left;
                float gap = left - leftDrag.getRight();
                // When the range grows wider than maxRangeWidth, the excess is pushed onto the opposite
                // handle so the selection slides instead of exceeding 15 s.
                int extraGap = (int) (gap - maxRangeWidth);
                // Example: a gap of 350 px with maxRangeWidth 300 gives extraGap 50, so the left
                // handle's start margin grows by 50 and the window keeps its maximum width.
                if (extraGap > 0) {
                    set.setMargin(leftDrag.getId(), ConstraintSet.START, leftDrag.getLeft() + extraGap);
                    set.setMargin(rightDrag.getId(), ConstraintSet.END, rightMargin);
                } else if (gap >= minRangeWidth) {
                    set.setMargin(rightDrag.getId(), ConstraintSet.END, rightMargin);
                }
            } else if (changedView == leftDrag) {
                // Space between the left handle's right edge at its new position and the right
                // handle's left edge.
                float gap = rightDrag.getLeft() - left - leftDrag.getWidth();
                int extraGap = (int) (gap - maxRangeWidth);
                if (extraGap > 0) {
                    set.setMargin(rightDrag.getId(), ConstraintSet.END, getWidth() - rightDrag.getRight() + extraGap);
                    set.setMargin(leftDrag.getId(), ConstraintSet.START, left);
                } else if (gap >= minRangeWidth) {
                    set.setMargin(leftDrag.getId(), ConstraintSet.START, left);
                }
            } else if (changedView == centerDrag) {
                // The center block sits just right of the left handle, so subtracting that
                // handle's width gives the left handle's new start margin.
                left -= leftDrag.getWidth();
                int dLeft = left - leftDrag.getLeft();
                // The right margin shrinks by the same shift dLeft, so both handles move together
                // and the window width is kept.
                int rightMargin = getWidth() - rightDrag.getRight() - dLeft;
                set.setMargin(rightDrag.getId(), ConstraintSet.END, rightMargin);
                set.setMargin(leftDrag.getId(), ConstraintSet.START, left);
            }
            set.applyTo(container);
            if (rangeListener != null) {
                // Same conversion as on release, but reported on every move while dragging.
                float millisecondsPerPixel = duration * 1f / (getWidth() - leftDrag.getWidth() - rightDrag.getWidth());
                long startTime = (long) (leftDrag.getLeft() * millisecondsPerPixel);
                long endTime = duration - (long) (millisecondsPerPixel * (getWidth() - rightDrag.getRight()));
                rangeListener.onRangeChanged(startTime, endTime);
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the two handles and the center block can be captured; masks and frames ignore
            // drags.
            return child == rightDrag || child == leftDrag || child == centerDrag;
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture after ACTION_DOWN coming to this view.
        return true;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Posting waits until the view has been laid out, so getWidth and the handle widths are
        // real sizes rather than 0.
        post(new Runnable() {
            @Override
            public void run() {
                int parentWidth = getWidth();
                int leftDragWidth = rightDrag.getWidth();
                int rightDragWidth = rightDrag.getWidth();
                long maxRangeDuration = RangeSeekBar.this.duration > 15000 ? 15000 : RangeSeekBar.this.duration;
                float availableRange = parentWidth - leftDragWidth - rightDragWidth;
                float pixelsPerMillisecond = 1f * availableRange / RangeSeekBar.this.duration;
                // Pixels past the 15 s cap: with 900 px over 45000 ms that is 30000 * 0.02 = 600
                // px, leaving maxRangeWidth = 300 px.
                float rightShadowRange = (RangeSeekBar.this.duration - maxRangeDuration) * pixelsPerMillisecond;
                // For clips of 15000 ms or less, rightShadowRange is 0 and the whole track is
                // allowed.
                maxRangeWidth = availableRange - rightShadowRange;
                // The 3 s minimum in pixels; at 0.02 px/ms that is 60 px.
                minRangeWidth = pixelsPerMillisecond * 3000;
                ConstraintSet set = new ConstraintSet();
                set.clone(container);
                // An end margin of rightShadowRange starts the right handle at the 15 s mark.
                set.setMargin(rightDrag.getId(), ConstraintSet.END, (int) rightShadowRange);
                set.applyTo(container);
            }
        });
    }

    public void setRangeStateChangeListener(RangeChangeListener rangeStateChangeListener) {
        this.rangeListener = rangeStateChangeListener;
    }

    /**
     * Times are in milliseconds: reset after frame extraction, changed on each drag step, released
     * when the finger lifts.
     */
    public interface RangeChangeListener {
        void onRangeReset(long startTime, long endTime);

        void onRangeReleased(long startTime, long endTime);

        void onRangeChanged(long startTime, long endTime);
    }
}
