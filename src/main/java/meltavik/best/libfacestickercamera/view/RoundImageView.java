/*
 * Image view that clips its drawing to a rounded rectangle whose corner size comes from a
 * dimension resource. onLayout stores the current size, and onDraw builds a path of four straight
 * edges joined by quadratic curves, clips the canvas to it, and then lets normal image drawing run
 * inside the clip. Below API 18 the view uses a software layer, because clipPath was not
 * hardware-accelerated there.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class RoundImageView extends AppCompatImageView {

    float viewWidth;
    float viewHeight;
    float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        cornerRadius = context.getResources().getDimension(R.dimen.round_imgview_corner);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is skipped until the view is larger than the radius in both directions. Before
        // the first layout both sizes are 0, so the image then draws unclipped.
        if (viewWidth > cornerRadius && viewHeight > cornerRadius){
            Path path = new Path();
            path.moveTo(cornerRadius, 0); // 此点为多边形的起点
            path.lineTo(viewWidth - cornerRadius, 0);
            // Each quadTo uses the corner point itself as control point, curving from one edge to
            // the next. With a 200 px width and a 20 px radius, this goes from (180,0) to
            // (200,20).
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            path.lineTo(viewWidth, viewHeight - cornerRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
