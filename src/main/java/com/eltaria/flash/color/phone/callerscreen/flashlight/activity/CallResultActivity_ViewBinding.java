/*
 * Connects CallResultActivity's ten view fields, including the theme ViewPager and its parent
 * frame, to views looked up by id under a root view, and releases them on unbind. Binding must
 * happen before any field is read, which CallResultActivity ensures by binding in initViews ahead
 * of setupContent.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class CallResultActivity_ViewBinding implements Unbinder {
    private CallResultActivity target;

    public CallResultActivity_ViewBinding(CallResultActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing from the layout or the view
        // is not of the requested class, so a layout mismatch fails here rather than at first use.
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
        target.recall = Utils.findRequiredViewAsType(source, R.id.recall, "field 'recall'", ImageView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
        target.tryit = Utils.findRequiredViewAsType(source, R.id.tryit, "field 'tryit'", ImageView.class);
        target.vp_source = Utils.findRequiredViewAsType(source, R.id.vp_source, "field 'vp_source'", ViewPager.class);
        target.vp_parent = Utils.findRequiredViewAsType(source, R.id.vp_parent, "field 'vp_parent'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CallResultActivity target = this.target;
        // Clearing target first makes a repeated unbind throw IllegalStateException rather than
        // null the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head = null;
        target.state = null;
        target.number = null;
        target.close = null;
        target.detail = null;
        target.recall = null;
        target.more = null;
        target.tryit = null;
        target.vp_source = null;
        target.vp_parent = null;
    }
}
