package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.a.a.j;
import c.a.a.o.o.i;
import c.a.a.r.e_2;
import app.theme.flow.WeakHolder;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

/**
 * Guide screen for the notification permission, showing an animated GIF; a touch outside the frame
 * closes it.
 */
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
        // Clicks on the frame show a toast and are consumed there, so only touches outside the
        // frame reach onTouchEvent and close the screen.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"this is on use code",Toast.LENGTH_SHORT).show();
            }
        });
        // Same GIF and cache option as the float-window guide.
        j<c.a.a.o.q.g.c_2> requestBuilder = c.a.a.c_2.a(this).e();
        requestBuilder.a(Integer.valueOf(R.drawable.ccf_open_gif));
        requestBuilder.a(new e_2().a(i.a));

        requestBuilder.a(imageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_guide;
    }
}
