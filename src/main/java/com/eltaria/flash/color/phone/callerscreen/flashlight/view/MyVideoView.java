package com.eltaria.flash.color.phone.callerscreen.flashlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video view of the theme preview.
 */
public class MyVideoView extends VideoView {

    /**
     * Only the layout-inflation constructor exists.
     */
    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
