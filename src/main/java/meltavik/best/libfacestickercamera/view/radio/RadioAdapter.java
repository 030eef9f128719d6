/*
 * Shows ratio items in a RecyclerView and tracks a single selected position. Each bound row gets
 * its position as a tag and a width chosen from its item name. The selected row is shown in full
 * color and every other row is dimmed by a color matrix. A tap reports the item to the listener,
 * then moves the selection and rebinds the old and new rows so that only the new one appears
 * selected.
 */
package meltavik.best.libfacestickercamera.view.radio;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import photo.lib.base.resource.ItemBase;
import photo.lib.base.resource.RadioItem;

import app.callscreen.util.ScreenUtils;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {
    private Context context;
    private List<RadioItem> items;
    private OnRadioItemClickListener listener;
    /**
     * A value of -1 means nothing is selected, and bind then dims every row because no position
     * matches.
     */
    private int selectedPosition = -1;

    public RadioAdapter(Context context, List<RadioItem> items, int selectedPosition, boolean flag) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnRadioItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_camera_raido_item, parent, false);
        RadioViewHolder holder = new RadioViewHolder(view);
        return holder;
    }

    public interface OnRadioItemClickListener {
        public void onItemClick(View view, int position, RadioItem radioItem);
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout container;
        View layout;
        ColorMatrix matrix;

        public RadioViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_main);
            container = view.findViewById(R.id.ly_container);
            layout = view.findViewById(R.id.ly_mian);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in bind picks the item, while getAdapterPosition gives the
                    // position that is passed on and stored as the new selection.
                    int pos = (int) v.getTag();
                    RadioItem radioItem = items.get(pos);
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition(), radioItem);
                    }
                    // The old row is refreshed before selectedPosition changes and the new row
                    // after, so both rebind; with 0 selected, tapping 2 redraws row 0 dimmed and
                    // row 2 in full color.
                    RadioAdapter.this.notifyItemChanged(selectedPosition);
                    getOuterAdapter().selectedPosition = getAdapterPosition();
                    RadioAdapter.this.notifyItemChanged(selectedPosition);
                }
            });
            // dims unselected items to 40% opacity
            matrix = new ColorMatrix();
            matrix.set(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 0.4f, 0});
        }

        final RadioAdapter getOuterAdapter() {
            return RadioAdapter.this;
        }


        public void bind(List<RadioItem> items, int position) {
            // Stores the position for the click handler, which reads it back as an int.
            layout.setTag(position);
            ItemBase radioItem = items.get(position);
            image.setImageBitmap(radioItem.getIconBitmap());
            FrameLayout.LayoutParams layoutParams = null;
            // A row named layout_line becomes a narrow 20 dp spacer, and any other item gets a 55
            // dp slot.
            if (radioItem.getName().equals("layout_line")) {
                layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPx(context, 20.0f);
                container.setLayoutParams(layoutParams);
            } else {
                layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPx(context, 55.0f);
                container.setLayoutParams(layoutParams);
            }
            // The selected row has its filter cleared unless it is layout_line, in which case its
            // filter is left as it was.
            if (selectedPosition == position) {
                if (selectedPosition >= 0) {
                    if (!radioItem.getName().equals("layout_line")) {
                        image.clearColorFilter();
                    }
                }
            } else {
                // Each bind of an unselected row creates a new filter from the holder's matrix.
                image.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
        }
    }
}
