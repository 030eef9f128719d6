/*
 * Connects the activity's bound view fields to the inflated layout and later releases them. The
 * constructor looks up each id in source and assigns the view to its field. unbind clears the
 * target reference first and then nulls every field it set.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.torreza.ui.FLCircleImageView;
import com.eltaria.flash.color.phone.callerscreen.flashlight.view.MyVideoView;

public class ThemePreviewActivity_ViewBinding implements Unbinder {
  private ThemePreviewActivity target;

  /**
   * Each required lookup throws IllegalStateException naming the field when the id is missing, and
   * the typed lookups also throw when the found view is not of the expected class. A layout
   * without any of these views therefore fails at bind time rather than later.
   */
  public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_theme_preview, "field 'progressBar'", ProgressBar.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.item_overlay_answer, "field 'answer'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", FrameLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MyVideoView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button_theme_preview, "field 'mButton'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.item_overlay_relative, "field 'mBg'", RelativeLayout.class);
    target.voiceChooseLayout = Utils.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseClose = Utils.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
    target.voiceChooseSystem = Utils.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
    target.overlay_caller_avatar = Utils.findRequiredViewAsType(source, R.id.overlay_caller_avatar, "field 'overlay_caller_avatar'", FLCircleImageView.class);
    target.ly_flag_voice = Utils.findRequiredView(source, R.id.ly_flag_voice, "field 'ly_flag_voice'");
    target.item_overlay_caller_name = Utils.findRequiredViewAsType(source, R.id.item_overlay_caller_name, "field 'item_overlay_caller_name'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frameLayout'", FrameLayout.class);
  }

  /**
   * The target is cleared before the fields are nulled, so a second unbind throws instead of
   * silently repeating. Nulling the fields lets the views be collected while the activity object
   * survives.
   */
  @Override
  public void unbind() {
    ThemePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.answer = null;
    target.back = null;
    target.mVideoView = null;
    target.mButton = null;
    target.mBg = null;
    target.voiceChooseLayout = null;
    target.voiceChooseClose = null;
    target.voiceChooseSystem = null;
    target.voiceChooseVideo = null;
    target.overlay_caller_avatar = null;
    target.ly_flag_voice = null;
    target.item_overlay_caller_name = null;
    target.frameLayout = null;
  }
}
