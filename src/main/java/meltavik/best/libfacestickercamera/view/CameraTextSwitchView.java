package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that switches to a page when the finger is lifted over a child, in addition to normal
 * swiping.
 */
public class CameraTextSwitchView extends ViewPager {

    private int lastScreenX = 0;

    public CameraTextSwitchView(Context context) {
        super(context);
    }

    public CameraTextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断Touch屏幕的点，是否在view本身区域，用来提供手动点击view时，执行该view的点击事件
     * 
     * @param ev
     * @return 特定的子View
     */
    private View findChildAt(MotionEvent ev) {
        View result = null;
        int childCount = getChildCount();
        int[] viewLocationArr = new int[2];
        // This pager's screen x is cached as an offset. Touch x is view-relative, so adding the
        // offset brings it into screen coordinates for the comparison.
        getLocationOnScreen(viewLocationArr);
        lastScreenX = viewLocationArr[0];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(viewLocationArr);

            // 当前子View的边界区域
            int left = viewLocationArr[0];
            // The vertical bounds are this pager's own height, compared with the view-relative
            // touch y.
            int top = 0;
            int right = viewLocationArr[0] + child.getWidth();
            int bottom = getHeight();

            float x = ev.getX() + lastScreenX;
            float y = ev.getY();

            // Strict comparisons mean a touch exactly on an edge matches no child.
            if (x > left && x < right && y > top && y < bottom) {
                result =  child;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View targetView = findChildAt(ev);

            if (targetView != null) {
                int targetIndex = indexOfChild(targetView);
                // Only switches when the lifted-over child is not the current item. The event is
                // still passed on either way.
                if (this.getCurrentItem() != targetIndex)
                    this.setCurrentItem(indexOfChild(targetView));
            }
        }

        return super.dispatchTouchEvent(ev);
    }

}
