/*
 * A FrameLayout that, from each of its three constructors, inflates the view_grid_view layout into
 * itself.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class CameraGridView extends FrameLayout{

    public CameraGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraGridView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as true adds the inflated tree directly as this view's children.
        inflater.inflate(R.layout.view_grid_view, this, true);
    }
}
