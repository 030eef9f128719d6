/*
 * Connects the notification guide activity's frameLayout and imageView fields to the frame_layout
 * and iv_guide views of a source view, failing if either is missing or has the wrong type. unbind
 * nulls both fields and the target, so a second unbind throws IllegalStateException.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class PermissionNotificationGuideActivity_ViewBinding implements Unbinder {
  private PermissionNotificationGuideActivity target;

  public PermissionNotificationGuideActivity_ViewBinding(PermissionNotificationGuideActivity target,
      View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PermissionNotificationGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.imageView = null;
  }
}
