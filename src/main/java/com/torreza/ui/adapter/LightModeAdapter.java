package com.torreza.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

/**
 * The ten light modes as an endless strip: adapter position p shows mode p % 10. A mode's
 * frequency is 0 for a steady light, n for n blinks a second, -1 for SOS and -2 for the pattern.
 */
public class LightModeAdapter extends RecyclerView.Adapter<LightModeAdapter.ModeHolder> {
    /**
     * Index i is mode i, in the order of the class comment; labels and highlighting depend on it.
     */
    private static final int[] FREQUENCIES = {0, 1, 2, 3, 4, 5, 6, 7, -1, -2};

    /** False while SOS runs: taps on a mode are then ignored. */
    public static boolean modeSelectable = true;

    private final LayoutInflater inflater;
    /**
     * Only stored and returned here.
     */
    private int lightModeIndex;
    private int selectedMode;
    private OnModeClickListener onModeClickListener;

    public interface OnModeClickListener {
        void onModeClick(View view, int position);
    }

    public LightModeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public int getLightModeIndex() {
        return lightModeIndex;
    }

    public void setLightModeIndex(int lightModeIndex) {
        this.lightModeIndex = lightModeIndex;
    }

    /** Marks the mode at this position as the chosen one. */
    public void setSelectedMode(int position) {
        // Stores the mode, not the position, so every copy of it in the strip is highlighted:
        // positions 3, 13 and 23 all mark mode 3.
        selectedMode = position % FREQUENCIES.length;
        notifyDataSetChanged();
    }

    public int getFrequency(int position) {
        return FREQUENCIES[position % FREQUENCIES.length];
    }

    public void setOnModeClickListener(OnModeClickListener onModeClickListener) {
        this.onModeClickListener = onModeClickListener;
    }

    @Override
    public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeHolder(inflater.inflate(R.layout.fl_item_light_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(final ModeHolder holder, int position) {
        int frequency = getFrequency(position);
        // -2 shows "~", -1 "SOS", 0 "ON", any other value its blink count.
        holder.label.setText(frequency == -2 ? "~" : frequency == -1 ? "SOS" : frequency == 0 ? "ON" : String.valueOf(frequency));
        holder.label.setTextColor(position % FREQUENCIES.length == selectedMode ? Color.rgb(255, 152, 0) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onModeClickListener != null) {
                    // The position is read at tap time because a recycled holder moves. It can be
                    // RecyclerView.NO_POSITION (-1) during a layout change.
                    onModeClickListener.onModeClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE items make the strip practically endless; each position is folded with
        // % 10.
        return Integer.MAX_VALUE;
    }

    static class ModeHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ModeHolder(View itemView) {
            super(itemView);
            // The root of fl_item_light_mode must be a TextView, or this cast fails.
            label = (TextView) itemView;
        }
    }
}
