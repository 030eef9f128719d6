/*
 * Shows a guide screen that plays an animated GIF in the bound image view and closes on a touch.
 * ButterKnife binds the view in initViews, and only then does Glide load the GIF into it, with
 * every disk cache strategy enabled.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import app.theme.flow.WeakHolder;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class PermissionFloatWindowGuideActivity extends BaseActivity<PermissionFloatWindowGuideActivity, WeakHolder> {

    @BindView(R.id.iv_guide)
    ImageView imageView;

    @Override
    public WeakHolder getPresenter() {
        return new WeakHolder();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
        requestBuilder.load(R.drawable.ccf_open_gif);
        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
        requestBuilder.into(imageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_float_window_permission_guide;
    }

}
