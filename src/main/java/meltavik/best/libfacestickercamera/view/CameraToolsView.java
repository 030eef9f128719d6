/*
 * Inflates a four-entry tool layout into this view and exposes each entry's container, icon and
 * label as public fields, so a caller can set images, text and click handlers on them directly.
 * All twelve fields are looked up once, during construction, so they can be used as soon as the
 * view exists.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class CameraToolsView extends FrameLayout {
    /**
     * Each container holds the matching icon and label below. findViewById returns null for an id
     * the inflated layout lacks, so a field can be null if that layout changes.
     */
    public FrameLayout countdownLayout, vignetteLayout, gridlineLayout, touchLayout;
    public ImageView countdownImage, vignetteImage, gridlineImage, touchImage;
    public TextView countdownText, vignetteText, gridlineText, touchText;

    public CameraToolsView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attach set to true makes the layout's views children of this
        // FrameLayout. That is why the findViewById calls on this can then locate them.
        inflater.inflate(R.layout.view_camera_tools, this, true);

        countdownLayout = (FrameLayout) findViewById(R.id.ly_camera_tools_countdown);
        vignetteLayout = (FrameLayout) findViewById(R.id.ly_camera_tools_vignette);
        gridlineLayout = (FrameLayout) findViewById(R.id.ly_camera_tools_gridline);
        touchLayout = (FrameLayout) findViewById(R.id.ly_camera_tools_touch);

        countdownImage = (ImageView) findViewById(R.id.img_camera_tools_countdown);
        vignetteImage = (ImageView) findViewById(R.id.img_camera_tools_vignette);
        gridlineImage = (ImageView) findViewById(R.id.img_camera_tools_gridline);
        touchImage = (ImageView) findViewById(R.id.img_camera_tools_touch);

        countdownText = (TextView) findViewById(R.id.txt_camera_tools_countdown);
        vignetteText = (TextView) findViewById(R.id.txt_camera_tools_vignette);
        gridlineText = (TextView) findViewById(R.id.txt_camera_tools_gridline);
        touchText = (TextView) findViewById(R.id.txt_camera_tools_touch);
    }
}
