/*
 * Shows a framework dialog with a horizontal list of skins read from "flash_light/config.json",
 * and passes a tapped skin to the listener set by the host. A "location_y" argument sets how far
 * down the wrap-content window sits from the top, pinned to the end edge. onCreateView finds the
 * views, onActivityCreated builds the adapter, and onStart wires the close button and item clicks,
 * so onStart relies on the two earlier steps. The listener is read at tap time, so it may be set
 * at any point before a tap.
 */
package com.torreza.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.callscreen.util.ScreenUtils;
import app.resource.ViewIds;
import app.resource.skin.Skin;
import app.resource.skin.SkinConfigReader;
import com.torreza.ui.skin.SkinAdapter;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.util.List;

public class FLRedefinePopSelectWindow extends DialogFragment {
    //自定义RecycleView控件
    private FLRedefineRecyclerView skinRecycler;
    //自定义配置信息的RecycleView适配器
    private SkinAdapter skinAdapter;
    //皮肤选中的事件监听接口
    private OnSkinSelectedListener selectionListener;
    //关闭按钮
    private ImageView closeButton;

    /**
     * Vertical window offset in pixels, taken from the arguments; 0 when there are no arguments or
     * no such key.
     */
    private int locationY;
    FrameLayout bbsLayout;


    public void setOnSkinSelectedListener(OnSkinSelectedListener listener) {
        selectionListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取弹窗数据信息
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.getInt("location_x", 0);
            locationY = bundle.getInt("location_y", 0);
        }
        // The immersive flags are applied on create and on stop, each time only when there is a
        // navigation bar.
        if (ScreenUtils.hasNavigationBar(getActivity())) {
            ScreenUtils.applyImmersiveFlags(getActivity().getWindow());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去除dialogFragment的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //DialogFragment的界面布局
        View view = inflater.inflate(R.layout.fl_pop_window, container, false);
        //关闭按钮
        closeButton = view.findViewById(ViewIds.change_skin);
        closeButton.setBackgroundColor(Color.TRANSPARENT);

        bbsLayout = view.findViewById(ViewIds.fl_pw_bbs);
        // The bbs area is hidden as soon as the view is built.
        bbsLayout.setVisibility(View.GONE);

        //皮肤的RecycleView
        skinRecycler = view.findViewById(ViewIds.recycler_skin);

        // The dialog and its window already exist here, because DialogFragment creates the Dialog
        // before calling onCreateView.
        Window window = getDialog().getWindow();


        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP gravity, y counts down from the top edge, so a location_y of 120 places the
        // window 120 pixels below the top, against the end side.
        params.gravity = Gravity.END | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = locationY;
        window.setAttributes(params);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //皮肤配置信息（获取皮肤配置信息）
        List<Skin> skins = SkinConfigReader.readSkins(getActivity(), "flash_light/config.json");

        //皮肤列表适配器
        skinAdapter = new SkinAdapter(getActivity(), skins);

        //皮肤列表（设置显示方式）
        skinRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        //皮肤列表（设置适配器）
        skinRecycler.setAdapter(skinAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗口
                dismiss();

            }
        });

        // The animation style and gravity below are set on the host activity's window, not on the
        // dialog's.
        Window window = getActivity().getWindow();
        window.setWindowAnimations(R.style.ccf_MyDialogStyleBottom);
        window.setGravity(Gravity.CENTER_VERTICAL);

        //给选择皮肤注册接口
        skinAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Skin skin) {
                // Taps made before any listener is set are ignored.
                if (selectionListener != null) {
                    selectionListener.onSkinSelected(skin);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ScreenUtils.hasNavigationBar(getActivity())) {
            ScreenUtils.applyImmersiveFlags(getActivity().getWindow());
        }
    }

    /**
     * Package-private, so only classes in com.torreza.ui can implement it.
     */
    interface OnSkinSelectedListener {
        void onSkinSelected(Skin skin);
    }
}
