package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.a.a.j;
import c.a.a.o.o.i;
import c.a.a.r.e_2;
import app.theme.flow.WeakHolder;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

/**
 * Shows an animated guide for the float-window permission; any touch closes it.
 */
public class PermissionFloatWindowGuideActivity extends BaseActivity<PermissionFloatWindowGuideActivity, WeakHolder> {

    @BindView(R.id.iv_guide)
    ImageView imageView;

    @Override
    public WeakHolder getPresenter() {
        return new WeakHolder();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finishing on any touch event means the first down event closes the guide.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // Loads the GIF drawable into imageView; the option passed in sets the disk cache
        // strategy.
        j<c.a.a.o.q.g.c_2> requestBuilder = c.a.a.c_2.a(this).e();
        requestBuilder.a(Integer.valueOf(R.drawable.ccf_open_gif));
        requestBuilder.a(new e_2().a(i.a));
        requestBuilder.a(imageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_float_window_permission_guide;
    }

}
