/*
 * Common base for the app's full-screen activities. onCreate applies the full-screen flags,
 * inflates the subclass layout, obtains a WeakHolder from getPresenter and attaches this activity
 * to it, then calls initViews before initData so data is written into views that are already
 * bound. onDestroy detaches that holder.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.theme.flow.PresenterProvider;
import app.theme.flow.WeakHolder;

public abstract class BaseActivity<V, P extends WeakHolder> extends AppCompatActivity implements PresenterProvider<P> {

    protected P presenter;

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(getLayoutId());

        presenter = getPresenter();

        if (!presenter.isAttached()) {
            presenter.setRef(this);
        }
        initViews();
        initData(savedInstanceState);
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature throws AndroidRuntimeException once content has been added, so the
        // exception is ignored in that case and only the fullscreen flag takes effect.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (AndroidRuntimeException ignored) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
