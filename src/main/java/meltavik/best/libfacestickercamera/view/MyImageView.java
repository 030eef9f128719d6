/*
 * An ImageView that catches and logs failures thrown while drawing instead of letting them
 * propagate, tagging the log with an optional name and location the caller sets.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private String location, name;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions go to the first handler; other Throwables, such as Errors, reach the second,
        // which also logs the view id. The location is logged only together with a non-empty name.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            if (name != null && !name.equals("")) {
                if (location != null && !location.equals(""))
                    Log.i("Lidow", "ImageView_Recycle_Error:" + name + ",location:" + location);
                else Log.i("Lidow", "ImageView_Recycle_Error:" + name);
            }
        } catch (Throwable e) {
            if (name != null && !name.equals("")) {
                if (location != null && !location.equals(""))
                    Log.i("Lidow", "ImageView_Recycle_Error:" + name + ",location:" + location);
                else Log.i("Lidow", "ImageView_Recycle_Error:" + name);
            }
            Log.i("Lidow", "ImageView_Recycle_Error:" + getId());
        }
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }
}
