/*
 * Inflates a horizontal strip of aspect-ratio choices and passes item taps on to one outer
 * listener. The items come from RadioItemProvider and are shown through RadioAdapter, with the
 * first one selected at the start. A tap reaches the listener set by
 * setOnCameraRadioViewItemClickListener, or is dropped when none is set.
 */
package meltavik.best.libfacestickercamera.view.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import photo.lib.base.resource.RadioItem;

public class CameraRadioView extends FrameLayout {
    private Context context;
    private OnCameraRadioViewItemClickListener itemClickListener;

    public CameraRadioView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this FrameLayout, so recycler_view can be found on this view
        // right after.
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_radio, this, true);
        this.context = context;
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RadioItemProvider radioItemProvider = new RadioItemProvider(this.context);
        // the first ratio starts out selected
        RadioAdapter mAdapter = new RadioAdapter(context, radioItemProvider.getItems(), 0, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // The listener field is read at tap time, so a listener set after construction still
        // receives taps.
        mAdapter.setOnItemClickListener(new RadioAdapter.OnRadioItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RadioItem radioItem) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, radioItem);
                }
            }
        });
    }

    public void setOnCameraRadioViewItemClickListener(OnCameraRadioViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnCameraRadioViewItemClickListener {
        void onItemClick(View view, int position, RadioItem radioItem);
    }
}
