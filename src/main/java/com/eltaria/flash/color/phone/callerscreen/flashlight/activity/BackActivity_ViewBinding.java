/*
 * Connects BackActivity's seven view fields to views found by id under a given root view, and
 * later clears them. The constructor assigns every field, and unbind sets them all to null and may
 * run only once.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class BackActivity_ViewBinding implements Unbinder {
  private BackActivity target;

  public BackActivity_ViewBinding(BackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has a different type, so a layout change surfaces at bind time.
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.downImage = Utils.findRequiredViewAsType(source, R.id.downloadImgVew, "field 'downImage'", ImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  public void unbind() {
    BackActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.state = null;
    target.number = null;
    target.detail = null;
    target.button = null;
    target.downImage = null;
    target.close = null;
  }
}
