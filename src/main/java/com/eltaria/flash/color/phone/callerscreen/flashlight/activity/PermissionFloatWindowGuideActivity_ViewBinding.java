/*
 * Connects the guide activity's imageView field to the iv_guide view inside a source view, failing
 * if that view is missing or of another type, and clears the field on unbind. Because the first
 * unbind drops the target, a second unbind throws IllegalStateException.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class PermissionFloatWindowGuideActivity_ViewBinding implements Unbinder {
  private PermissionFloatWindowGuideActivity target;

  public PermissionFloatWindowGuideActivity_ViewBinding(PermissionFloatWindowGuideActivity target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PermissionFloatWindowGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
