/*
 * Shows the privacy policy page in a WebView placed over a background drawable. The URL goes
 * through ServerHosts.resolve before it is loaded. The settings fit the page to the screen width
 * and allow pinch zoom without on-screen zoom buttons.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config.ServerHosts;
import app.theme.flow.WeakHolder;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class PrivacyPolicyActivity extends BaseActivity<PrivacyPolicyActivity, WeakHolder> {

    @BindView(R.id.center)
    LinearLayout linearLayout;
    @Override
    public WeakHolder getPresenter() {
        return new WeakHolder();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        linearLayout.setBackgroundResource(R.drawable.background);
        WebView webView = findViewById(R.id.webview);
        // Software layering is applied on KitKat and later; older versions keep the default layer
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);  //使网页缩放至全屏
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.loadUrl(ServerHosts.resolve("http://203.0.113.10/Policy/Android/App/PrivacyPolicy.html"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }
}
