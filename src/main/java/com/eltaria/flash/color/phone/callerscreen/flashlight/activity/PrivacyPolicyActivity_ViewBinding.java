/*
 * Connects the policy activity's linearLayout field to the center view of a source view, failing
 * if it is missing or not a LinearLayout, and clears the field on unbind. A second unbind throws
 * because the target is already null.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity target;

  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.center, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrivacyPolicyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
