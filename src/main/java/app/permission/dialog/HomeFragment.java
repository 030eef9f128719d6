/*
 * Shows a two-column grid of themes, reloads the theme list from the network on pull-to-refresh or
 * load-more, and points the user to missing call and notification permissions. The request runs
 * off the main thread and stores the body in the static jsonData and a ConfigFetcher. It then
 * posts a Message to handler, which on the main thread either calls presenter.initRecycle or shows
 * a network-error toast. showThemes, the ThemeListView callback, creates or refreshes the adapter
 * and sends item clicks to startActivity plus an optional click ad. initViews runs from
 * onActivityCreated and sets permissionButton, which onResume then uses.
 */
package app.permission.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.flow.MvpFragment;
import app.theme.flow.ThemeListModel;
import app.theme.flow.ThemeListView;
import app.theme.flow.MainPresenter;
import app.theme.ui.ThemeListAdapter;
import app.video.ConfigFetcher;
import app.callscreen.util.AdGate;
import app.callscreen.util.FirstLaunchHelper;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ScreenUtils;
import app.callscreen.util.ThemeConfig;
import ad.trigger.AdManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.ServerHosts;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

public class HomeFragment extends MvpFragment<HomeFragment, MainPresenter> implements ThemeListView {
    private RecyclerView recyclerView;
    private ThemeListAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Holds the intent from the last theme click; handleIntent starts it.
     */
    private Intent pendingIntent;
    /**
     * Result of AdGate.shouldShowClickAd for the last click, decided again on every click.
     */
    private boolean showClickAd = false;
    public static boolean showGuide = true;
    private boolean fromRefresh;
    private View permissionButton;
    /**
     * Static, so it outlives this fragment instance; once it is true, showFirstPopup no longer
     * shows the popup.
     */
    public static boolean permissionPopupShown = false;
    /**
     * Made fresh in showFirstPopup on every initViews run, and used again by the permission
     * button's click listener.
     */
    private PermissionDialogFragment permissionDialog;
    /**
     * Raw body of the last successful theme-list response, kept in a static field.
     */
    public static String jsonData;

    // arg1: 0 = list loaded, 1 = request failed, 2 = request error
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    // The message arrives after a network round trip, so the activity may be gone
                    // or closing; initRecycle is skipped in that case.
                    if (HomeFragment.this.getActivity() != null && !HomeFragment.this.getActivity().isFinishing()) {
                        presenter.initRecycle(getActivity());
                        return;
                    } else {
                        return;
                    }
                case 1:
                    // isAdded guards getActivity(), which returns null once the fragment is
                    // detached.
                    if (HomeFragment.this != null && HomeFragment.this.isAdded()) {
                        Toast.makeText(HomeFragment.this.getActivity().getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        return;
                    }
                case 2:
                    if (HomeFragment.this != null && HomeFragment.this.isAdded()) {
                        Toast.makeText(HomeFragment.this.getActivity().getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    /**
     * Must run after the fragment's view is in the activity, because every lookup goes through
     * getActivity().findViewById rather than the fragment's own view.
     */
    private void initViews() {
        // Runs first so that permissionDialog exists before the permission button's listener below
        // can use it.
        showFirstPopup();
        Boolean isRequest = PrefUtils.getBoolean("isRequest");
        refreshLayout = (RefreshLayout) getActivity().findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh and load-more both fetch the whole list again from the same URL; neither
                // sends a page or an offset.
                loadJson();
                AdManager.getInstance(getActivity()).updateClickSlideCount(getActivity(), false);
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadJson();
                fromRefresh = true;
                AdManager.getInstance(getActivity()).updateClickSlideCount(getActivity(), false);
            }
        });
        recyclerView = getActivity().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // margin is 5dp and padding is 0dp, so space is 0 and every side starts at 0
                // before the edge margins below are added.
                int margin = ScreenUtils.dpToPx(BaseApplication.getAppContext(), 5);
                int padding = ScreenUtils.dpToPx(BaseApplication.getAppContext(), 0);
                int space = padding / 2;
                outRect.set(space, space, space, space);
                // Positions 0 and 1 form the first row of the two-column grid, so only they get
                // the top margin.
                if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = margin;
                }
                // Bottom margin goes to the last row: with 5 items only position 4, with 6 items
                // positions 4 and 5, because an even count fills the last row.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 || (parent.getAdapter().getItemCount() % 2 == 0 && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2)) {
                    outRect.bottom = margin;
                }
                // Even positions sit in the left column and odd ones in the right, so each cell
                // gets the margin only on its outer side.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = margin;
                } else {
                    outRect.right = margin;
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        // Clears the first-run flag on the first initViews; later runs find it already false.
        if (PrefUtils.getBoolean("firstRequest", true)) {
            PrefUtils.putBoolean("firstRequest", false);
        }
        presenter.restoreService(getContext());
        permissionButton = getActivity().findViewById(R.id.btn_permission);
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded stops this dialog instance from being shown again while it is already on
                // screen; isFinishing blocks showing it over a closing activity.
                if (!HomeFragment.this.permissionDialog.isAdded() && !HomeFragment.this.getActivity().isFinishing()) {
                    HomeFragment.this.permissionDialog.show(HomeFragment.this.getFragmentManager(), PermissionDialogFragment.class.getName());
                    PrefUtils.putBoolean("home_guide", true);
                    FirebaseAnalytics.getInstance(HomeFragment.this.getContext()).logEvent("permission_home_guide_click" + FirstLaunchHelper.getVersionSuffix(), null);
                }
            }
        });
    }

    /**
     * The request is enqueued from a new thread, and OkHttp runs the callbacks on its own threads.
     * Each outcome finishes both indicators and posts a Message to handler, so the UI work happens
     * on the main thread.
     */
    private void loadJson() {
        Log.i("devnet", "HomeFragment refreshJson");
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                // The request goes to the resolved host, while the raw ThemeConfig.themeUrl stays
                // the cache key used below.
                builder.url(ServerHosts.resolve(ThemeConfig.themeUrl));
                Request request = builder.build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An error status is not a theme list: the kept list stays as it was
                        if (!response.isSuccessful()) {
                            // The body is not read on this path, so closing the response releases
                            // its connection.
                            response.close();
                            onError(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        // string() reads the whole body and closes it; it can be called only once
                        // per response.
                        String result = response.body().string();
                        Log.i("devnet", "HomeFragment refreshJson OkHttpClient onResponse");
                        Log.i("devjson", "json_list" + result);
                        jsonData = result;
                        if (BaseApplication.getAppContext() != null) {
                            ConfigFetcher fetcher = new ConfigFetcher(BaseApplication.getAppContext());
                            // The second argument to put is 1 when an entry for this URL already
                            // exists and 0 when it does not.
                            if (fetcher.get(ThemeConfig.themeUrl) != null) {
                                Log.i("devnet", "HomeFragment refreshJson OkHttpClient onResponse putJson  1");
                                fetcher.put(ThemeConfig.themeUrl, 1, jsonData);
                            } else {
                                Log.i("devnet", "HomeFragment refreshJson OkHttpClient onResponse putJson  0");
                                fetcher.put(ThemeConfig.themeUrl, 0, jsonData);
                            }
                        }
                        // The response does not tell refresh from load-more, so both are finished
                        // to end whichever one the user started.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        Message msg = new Message();
                        msg.arg1 = 0;
                        // arg1 0 makes handler call presenter.initRecycle on the main thread.
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("devnet", "HomeFragment refreshJson OkHttpClient onFailure");
                        onError(call, e);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        Message msg = new Message();
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }

                    public void onError(Call call, Exception e) {
                        Log.i("devnet", "HomeFragment refreshJson OkHttpClient onError");
                        e.printStackTrace();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // arg1 2 shows the same network-error toast as arg1 1.
                        Message msg = new Message();
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    private void showAd() {
        String request;
        // Users in their first day get the click_ad_newuser_request key and all others get
        // click_ad_request. The same key is passed to preload and then to onAdShown.
        if (FirstLaunchHelper.isWithinFirstDay()) {
            request = "click_ad_newuser_request";
        } else {
            request = "click_ad_request";
        }
        Log.d("devad", "initAd: showAd show:" + request);
        AdManager.getInstance(BaseApplication.getAppContext()).preload(request);
        AdManager.getInstance(BaseApplication.getAppContext()).onAdShown(request);
    }

    private void handleIntent(Intent intent, Boolean showAd) {
        // A null intent ends the call without starting anything and without an ad.
        if (intent == null) {
            return;
        }
        // The activity starts first, and the ad call follows only when showAd is true.
        startActivity(intent);
        if (showAd) {
            showAd();
        }
    }

    public void showFirstPopup() {
        // A new dialog is made on every call, even when it is not shown, so the permission button
        // always has an instance to show.
        permissionDialog = new PermissionDialogFragment();
        permissionDialog.setCallback(new PermissionDialogFragment.PermissionCallback() {});
        if (!permissionPopupShown) {
            // The popup appears only when at least one of notification-listener access, call
            // permissions or the call feature is missing.
            if (!PhoneCallHelper.isNotificationListenerEnabled() || !PhoneCallHelper.hasCallPermissions() || !PhoneCallHelper.isCallFeatureAvailable()) {
                if (!permissionDialog.isAdded() && !getActivity().isFinishing()) {
                    permissionDialog.show(getFragmentManager(), PermissionDialogFragment.class.getName());
                    PrefUtils.putBoolean("first_popup", true);
                    permissionPopupShown = true;
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_click" + FirstLaunchHelper.getVersionSuffix(), null);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root element are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void showThemes(List list) {
        if (list != null) {
            Log.i("devnet", "HomeFragment setAdapter(List list):" + list.size());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ThemeListAdapter(getActivity(), list);
            // With no RecyclerView yet, the adapter is created but not attached, and later calls
            // only notify it.
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
        // The launcher is replaced on every call, so the newest one handles clicks.
        adapter.setThemeLauncher(new ThemeListAdapter.ThemeLauncher() {
            @Override
            public void launch(Context context, Intent intent) {
                pendingIntent = intent;
                // The ad decision is made on each click and stored before the intent is started.
                showClickAd = AdGate.shouldShowClickAd(context);
                handleIntent(pendingIntent, showClickAd);
            }
        });
    }

    @Override
    public MainPresenter getPresenter() {
        // Returns a new presenter backed by a new ThemeListModel on each call.
        return new MainPresenter(new ThemeListModel());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Clearing the adapter makes the next showThemes after the view is recreated build a
            // new adapter and attach it to the new RecyclerView.
            adapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Immersive window flags are applied only on devices that have a navigation bar.
        if (ScreenUtils.hasNavigationBar(getActivity())) {
            ScreenUtils.applyImmersiveFlags(getActivity().getWindow());
        }
        Log.i("devnet", "onResume MainPresenter initRecycle");
        // Reloads the list through the presenter on every resume, apart from any network refresh.
        presenter.initRecycle(getActivity());
        // The button is visible while any one of the three checks fails, the same condition
        // showFirstPopup uses. permissionButton is set in initViews, which runs in
        // onActivityCreated before the first onResume.
        if (!PhoneCallHelper.isNotificationListenerEnabled() || !PhoneCallHelper.hasCallPermissions() || !PhoneCallHelper.isCallFeatureAvailable()) {
            permissionButton.setVisibility(View.VISIBLE);
        } else {
            permissionButton.setVisibility(View.GONE);
        }
    }
}
