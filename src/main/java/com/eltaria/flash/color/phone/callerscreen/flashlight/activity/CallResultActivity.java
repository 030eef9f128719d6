/*
 * Drives the after-call result page: it reads call details from the launching intent, shows the
 * caller and an answered, dialed or missed status line, and fills a carousel of themes chosen by
 * network state. setupContent does all of this once from initData, after initViews has bound the
 * views. Tapping a theme, the try-it button or the more button, or reaching the last page, opens
 * the loading dialog. When the dialog finishes, the page starts MainActivity or a theme preview,
 * closes itself and asks AdManager to show an ad slot. Two AdManager slots are loaded when the
 * page is built, and their listeners are cleared in onDestroy.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;


import base.lib.common.util.NetworkUtils;
import app.resource.tracking.ClickLogger;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import ad.trigger.AdManager;
import ad.trigger.EventTracker;
import ad.trigger.LoadingDialog;
import app.theme.ui.CallResultPagerAdapter;
import app.theme.flow.WeakHolder;
import app.callscreen.util.AdGate;
import app.callscreen.util.AvatarUtils;
import app.callscreen.util.ScreenUtils;
import app.callscreen.util.ThemeItem;
import app.video.VideoManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CallResultActivity extends BaseActivity<BackActivity, WeakHolder> implements View.OnClickListener {

    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.recall)
    ImageView recall;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.tryit)
    ImageView tryit;
    @BindView(R.id.vp_source)
    ViewPager vp_source;
    @BindView(R.id.vp_parent)
    FrameLayout vp_parent;

    /**
     * True for incoming calls; it picks between the accepted and dial status text and sets the
     * incall or outcall prefix of every tracked event.
     */
    private boolean isFromRinging;
    private List<ThemeItem> themes;
    /**
     * Network state sampled once in setupContent; it chooses the theme list and is passed to
     * launchTheme as the download flag.
     */
    private boolean isOnline = false;
    /**
     * Decided once from remote config; it selects the button images and the event names for the
     * more and try-it taps.
     */
    private boolean showTryIt;

    private boolean isOnlineThemes;
    private LoadingDialog loadingDialog;
    private long endCallTime;
    private long firstCallTime;
    private long answerCallTime;
    private boolean isAcceptCall;
    private String phoneNumber;
    private String phoneName;
    private Bitmap phonePhoto;
    /**
     * Static, so shared by every instance. currentPage is the last page the ViewPager reported as
     * selected and picks the theme for the try-it button, while pageCount is the adapter size used
     * to detect the last page.
     */
    static int currentPage = 0;
    static int pageCount = 0;

    @Override
    public WeakHolder getPresenter() {
        return new WeakHolder<CallResultActivity>();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupContent();
    }

    private void setupContent() {
        Intent intent = getIntent();
        isAcceptCall = intent.getBooleanExtra("isAcceptCall", false);
        isFromRinging = intent.getBooleanExtra("isFromRinging", false);
        // Time extras default to the current time when absent, so a missing time stamp yields a
        // duration near zero.
        firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        answerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
        endCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());
        phonePhoto = intent.getParcelableExtra("phonePhoto");
        phoneNumber = intent.getStringExtra("phoneNum");
        phoneName = intent.getStringExtra("phoneName");
        // A null or empty name falls back to the number.
        if (!TextUtils.isEmpty(phoneName)) {
            number.setText(phoneName);
        } else {
            number.setText(phoneNumber);
        }

        close.setOnClickListener(this);
        recall.setOnClickListener(this);
        more.setOnClickListener(this);
        tryit.setOnClickListener(this);
        if (phonePhoto != null) {
            head.setImageBitmap(phonePhoto);
        } else {
            AvatarUtils.loadAvatar(this, head);
        }

        // Created before any click handler can run, since the theme, more and scroll-end actions
        // all go through it.
        loadingDialog = new LoadingDialog(this, "call_result_loading_show");
        EventTracker.logResult(this, isFromRinging ? "n_result_incall" : "n_result_outcall");
        // An answered incoming call shows "Accepted call", an answered outgoing call shows "Dial
        // call", and any unanswered call shows "Missed call" whatever its direction.
        if (isAcceptCall) {
            if (isFromRinging) {
                showAcceptedCallInfo();
            } else {
                showDialCallInfo();
            }
        } else {
            showMissedCallInfo();
        }
        // Offline, only the display list is used; online, the pending list is shown.
        // isOnlineThemes applies the matching pending check for each case and only changes which
        // analytics event names are sent.
        isOnline = NetworkUtils.isNetworkAvailable(this);
        VideoManager.getInstance().loadVideos(this);
        if (!isOnline) {
            themes = VideoManager.getInstance().getDisplayVideos();
        } else {
            themes = VideoManager.getInstance().getPendingVideos();
        }
        isOnlineThemes = isOnline ? VideoManager.getInstance().hasPendingVideoItems() : VideoManager.getInstance().hasPendingItems();
        EventTracker.logResult(this, isOnlineThemes ? "n_result_mshow_ol" : "n_result_mshow_local");
        registerAdListeners();
        vp_source.setOffscreenPageLimit(3);

        // Pages keep a 9:16 portrait ratio: on a 1920 px tall screen at density 3, 272 dp is 816
        // px, giving a page 1104 px high and 621 px wide.
        final int pageHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dpToPx(this, 272.0F);
        final int pageWidth = (int) (pageHeight * 9.0F / 16.0F);
        vp_source.getLayoutParams().height = pageHeight;
        vp_source.getLayoutParams().width = pageWidth;

        CallResultPagerAdapter resultPagerAdapter = new CallResultPagerAdapter(this, themes);
        // pageCount comes from the adapter rather than from themes, so the last-page check follows
        // whatever count the adapter reports.
        pageCount = resultPagerAdapter.getCount();
        // Shrinks the pages beside the current one and pulls them slightly inward
        vp_source.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float MIN_SCALE = 0.85f;
                // At position 0 the scale is 1.0, and at ±1 it is 0.85. Pages past ±1 are fixed at
                // 0.85.
                if (Math.abs(position) <= 1) {
                    // At position 0.5, scaleFactor is 0.85 + 0.15 × 0.5 = 0.925.
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    page.setScaleX(scaleFactor);
                    // Side pages are nudged about 2 px toward the center: a page on the right
                    // moves left and a page on the left moves right. The current page, at exactly
                    // 0, keeps whatever translation it already had.
                    if (position > 0) {
                        page.setTranslationX(-scaleFactor * 2);
                    } else if (position < 0) {
                        page.setTranslationX(scaleFactor * 2);
                    }
                    page.setScaleY(scaleFactor);
                } else {
                    page.setScaleX(MIN_SCALE);
                    page.setScaleY(MIN_SCALE);
                }
            }
        });
        vp_source.setAdapter(resultPagerAdapter);
        resultPagerAdapter.setOnResultItemClickListener(new CallResultPagerAdapter.OnResultItemClickListener() {
            @Override
            public void onItemSelected(ThemeItem themeItem) {
                trackEvent("_theme");
                onThemeClick(themeItem);
            }
        });

        vp_source.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Arriving on the last page counts as scrolling to the end, and the page leaves
                // for MainActivity through the loading dialog.
                if (position == pageCount - 1) {
                    onScrollEnd();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the second page; because the listener is already registered, this jump is
        // reported to onPageSelected and sets currentPage.
        vp_source.setCurrentItem(1);

        // A config value of 0 shows the try-it variant on about half of the visits, 1 shows it
        // always, and any other value never shows it.
        int tryIt = AdManager.getInstance(this).getConfigInt("call_result_try_it");
        showTryIt = false;
        if (tryIt == 0) {
            showTryIt = new Random().nextInt(100) < 50;
        } else if (tryIt == 1) {
            showTryIt = true;
        }

        // The two variants swap both images: showTryIt pairs ccf_try_b with ccf_callresult_more,
        // and otherwise ccf_callresult_try is paired with ccf_more_a.
        if (showTryIt) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(R.drawable.ccf_try_b);
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(tryit);
            requestBuilder = Glide.with(this).load(R.drawable.ccf_callresult_more);
            requestBuilder.into(more);
        } else {
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(R.drawable.ccf_callresult_try);
            requestBuilder.apply(new RequestOptions());
            requestBuilder.into(tryit);
            requestBuilder = Glide.with(this).load(R.drawable.ccf_more_a);
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(more);
        }
    }

    private void onScrollEnd() {
        trackEvent("scrollend");
        goMainActivity();
    }

    @Override
    protected void initViews() {
        FirebaseAnalytics.getInstance(this).logEvent("call_result_show", null);
        // Runs before setupContent, so the views are bound by the time setupContent writes to
        // them.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity's onCreate calls getLayoutId just before setContentView, so immersive mode
        // is applied before the layout is inflated.
        ScreenUtils.enableImmersiveMode(this);
        return R.layout.activity_call_result;
    }

    /**
     * Logs the tap to three analytics sinks, then waits for the loading dialog to finish before
     * opening the theme, passing the network state sampled at setup as the download flag.
     */
    void onThemeClick(ThemeItem themeItem) {
        FirebaseAnalytics.getInstance(this).logEvent("call_result_click_time", null);
        EventTracker.logResult(this, isOnlineThemes ? "n_result_mclick_ol" : "n_result_mclick_local");
        Map<String, String> param = new HashMap<>();
        param.put("call_result_theme_click", themeItem.getName());
        FlurryAgent.logEvent("call_result_theme_click", param);
        loadingDialog.showWithListener(new LoadingDialog.AdShowListener() {
            @Override
            public void onFinished() {
                launchTheme(themeItem, isOnline);
            }
        });
    }

    /**
     * Starting MainActivity with SINGLE_TOP reuses it if it is already on top; this page then
     * closes and the more-ad slot is offered.
     */
    private void goMainActivity() {
        loadingDialog.showWithListener(new LoadingDialog.AdShowListener() {
            @Override
            public void onFinished() {
                Intent intent = new Intent(CallResultActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                showMoreAd();
            }
        });
    }

    /**
     * Back closes the page without the loading dialog or any navigation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                ClickLogger.log("call_result_close", false);
                trackEvent("_close");
                onBackPressed();
                break;
            case R.id.recall:
                // The recall icon depends on the call: after an answered call it opens a contact
                // picker, and after a missed call it redials the number.
                if (isAcceptCall) {
                    FirebaseAnalytics.getInstance(this).logEvent("call_result_view", null);
                    ClickLogger.log("call_result_view", false);
                    try {
                        startActivity(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI));
                        finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.tips_not_installed_contact_apps,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    FirebaseAnalytics.getInstance(this).logEvent("call_result_recall", null);
                    ClickLogger.log("call_result_recall", false);
                    // Without CALL_PHONE, the tap only requests the permission with code 100; the
                    // call is placed only on a tap made while the permission is held.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CallResultActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                    } else {
                        // Dials directly with a tel: URI built from the phoneNum extra.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
                        finish();
                    }
                }
                break;
            case R.id.more:
                ClickLogger.log("call_result_more", false);
                trackEvent(showTryIt ? "_more" : "_moregif");
                if (showTryIt) {
                    FirebaseAnalytics.getInstance(this).logEvent("call_result_more", null);
                } else {
                    FirebaseAnalytics.getInstance(this).logEvent("call_result_moregif", null);
                }
                goMainActivity();
                break;
            case R.id.tryit:
                ClickLogger.log("call_result_try", false);
                trackEvent(showTryIt ? "_try" : "_trygif");
                if (showTryIt) {
                    FirebaseAnalytics.getInstance(CallResultActivity.this).logEvent("call_result_try_it", null);
                } else {
                    FirebaseAnalytics.getInstance(CallResultActivity.this).logEvent("call_result_try_it_gif", null);
                }
                // The guard keeps a selected page index past the end of themes from being used as
                // a list index; such pages go to MainActivity instead.
                if (currentPage < themes.size()) {
                    onThemeClick(themes.get(currentPage));
                } else {
                    goMainActivity();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ad slots get a null listener when the page is destroyed, replacing the listeners
        // registered in registerAdListeners.
        AdManager.getInstance(this).setAdListener("resultpage_click", null);
        AdManager.getInstance(this).setAdListener("resultpage_click_more", null);
    }

    /**
     * Requests ads for the two slots that showResultAd and showMoreAd use later, each with a
     * listener that logs the results.
     */
    private void registerAdListeners() {
        AdManager.getInstance(this).loadAd("resultpage_click", new AdListener() {
            @Override
            public void onAdClosed() {
                // After an ad closes, the same slot is loaded again with this same listener, so
                // the listener stays attached for the next load.
                AdManager.getInstance(CallResultActivity.this).loadAd("resultpage_click", this);
                FirebaseAnalytics.getInstance(CallResultActivity.this).logEvent("result_click_load_inadclose", null);
            }

            @Override
            public void onAdLoaded() {
                Log.d("CallResult", "result_click_onAdLoaded: ");
                FirebaseAnalytics.getInstance(CallResultActivity.this).logEvent("resultpage_click_succeed", null);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("CallResult", "result_click_onAdFailedToLoad: " + errorCode);
                FirebaseAnalytics.getInstance(CallResultActivity.this).logEvent("resultpage_click_failed", null);
            }
        });

        FirebaseAnalytics.getInstance(this).logEvent("result_click_load_inactcreat", null);
        AdManager.getInstance(this).loadAd("resultpage_click_more", new AdListener() {
            @Override
            public void onAdClosed() {
                AdManager.getInstance(CallResultActivity.this).loadAd("resultpage_click_more", this);
                Log.d("CallResult", "result_click_more_onAdClosed");
            }

            @Override
            public void onAdLoaded() {
                Log.d("CallResult", "result_click_more_onAdFailedToLoad");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("CallResult", "result_click_more_onAdFailedToLoad");
            }
        });
    }

    private void showAcceptedCallInfo() {
        state.setText("Accepted call");
        Calendar answerDate = Calendar.getInstance();
        answerDate.setTimeInMillis(answerCallTime);
        recall.setImageResource(R.drawable.ccf_callresult_view);
        // hh:mm gives a zero-padded 12-hour clock and the AM/PM comes from Calendar, so answering
        // at 14:05 and hanging up 65,400 ms later reads "02:05 PM,Calling 65 seconds".
        detail.setText(String.format("%s %s,Calling %d seconds", new SimpleDateFormat("hh:mm").format(new Date(answerCallTime)), answerDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - answerCallTime) / 1000));
    }

    /**
     * Missed calls also log call_hangup_new, and the ring time runs from the first ring to the end
     * of the call.
     */
    private void showMissedCallInfo() {
        FirebaseAnalytics.getInstance(this).logEvent("call_hangup_new", null);
        state.setText("Missed call");
        Calendar firstDate = Calendar.getInstance();
        firstDate.setTimeInMillis(firstCallTime);
        recall.setImageResource(R.drawable.ccf_callresult_call);
        detail.setText(String.format("%s %s,Ring %d seconds", new SimpleDateFormat("hh:mm").format(new Date(firstCallTime)), firstDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - firstCallTime) / 1000));
    }

    /**
     * Identical to showAcceptedCallInfo apart from the status text; both measure from answer to
     * end.
     */
    private void showDialCallInfo() {
        state.setText("Dial call");
        Calendar answerDate = Calendar.getInstance();
        answerDate.setTimeInMillis(answerCallTime);
        recall.setImageResource(R.drawable.ccf_callresult_view);
        detail.setText(String.format("%s %s,Calling %d seconds", new SimpleDateFormat("hh:mm").format(new Date(answerCallTime)), answerDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - answerCallTime) / 1000));
    }

    /**
     * Runs after launchTheme has started the preview and finished this page; the slot is shown
     * only when AdGate.checkWithChance approves, using its three config keys.
     */
    private void showResultAd() {
        FirebaseAnalytics.getInstance(this).logEvent("result_clickad_show_1", null);
        if (AdGate.checkWithChance(this, "call_result_click_first_time", "call_result_click_time", "call_result_click_n")) {
            AdManager.getInstance(this).preload("resultpage_click");
            FirebaseAnalytics.getInstance(this).logEvent("result_clickad_show_2", null);
            AdManager.getInstance(this).onAdShown("resultpage_click");
        }
    }

    /**
     * Offered after leaving for MainActivity, and shown only when AdGate.shouldShowAd approves the
     * call_result_more_n key.
     */
    private void showMoreAd() {
        if (AdGate.shouldShowAd("call_result_more_n")) {
            AdManager.getInstance(this).preload("resultpage_click_more");
            AdManager.getInstance(this).onAdShown("resultpage_click_more");
        }
    }

    /**
     * Starts MainActivity and the preview together, so the preview is on top and MainActivity sits
     * beneath it for Back. The download extra is "needdownload" when online and empty otherwise.
     */
    private void launchTheme(ThemeItem themeItem, boolean needDownload) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent intent = new Intent(this, ThemePreviewActivity.class);
        intent.putExtra("key_download_from_call_reuslt_page", needDownload ? "needdownload" : "");
        intent.putExtra("theme", themeItem);
        startActivities(new Intent[]{mainIntent, intent});
        finish();
        showResultAd();
    }

    /**
     * Event names are the direction prefix plus the suffix: an incoming call with "_close" gives
     * "n_result_incall_status_close", while "scrollend" on an outgoing call gives
     * "n_result_outcall_statusscrollend".
     */
    private void trackEvent(String eventName) {
        EventTracker.logResult(this, (isFromRinging ? "n_result_incall_status" : "n_result_outcall_status") + eventName);
    }
}
