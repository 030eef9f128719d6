/*
 * Shows a permission guide screen with the same GIF as the float-window guide and closes on a
 * touch that reaches the activity. initViews binds the frame and image views with ButterKnife,
 * gives the frame a click listener that shows a short toast, and then loads the GIF into the image
 * with every disk cache strategy enabled.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import app.theme.flow.WeakHolder;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class PermissionNotificationGuideActivity extends BaseActivity<PermissionNotificationGuideActivity, WeakHolder> {

    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;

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
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"this is on use code",Toast.LENGTH_SHORT).show();
            }
        });
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
        requestBuilder.load(R.drawable.ccf_open_gif);
        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

        requestBuilder.into(imageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_guide;
    }
}
