/*
 * Binds a list of Skin objects to image items. Each item gets the skin's colour as its background
 * and its asset picture loaded by Glide. A tap reports the Skin object itself, not its position.
 */
package com.torreza.ui.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resource.skin.Skin;

import com.bumptech.glide.Glide;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.util.List;

/**
 * The skin picker's list: each skin's picture, framed in its colour.
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinHolder> {
    private final Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up only after
     * it notifies the adapter.
     */
    private final List<Skin> skins;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Skin skin);
    }

    public SkinAdapter(Context context, List<Skin> skins) {
        this.context = context;
        this.skins = skins;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SkinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SkinHolder(LayoutInflater.from(context).inflate(R.layout.fl_item_skin, parent, false));
    }

    @Override
    public void onBindViewHolder(SkinHolder holder, int position) {
        // Final so the click listener below captures the skin bound here; the tap then reports
        // this skin even if the position changes later.
        final Skin skin = skins.get(position);
        // The colour shows wherever the loaded picture leaves the image view uncovered, which
        // gives the frame.
        holder.image.setBackgroundColor(skin.getColor());
        Glide.with(context).load("file:///android_asset/" + skin.getImagePath()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(skin);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skins.size();
    }

    static class SkinHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        SkinHolder(View itemView) {
            super(itemView);
            // The item layout's root view must itself be an ImageView, or this cast throws
            // ClassCastException.
            image = (ImageView) itemView;
        }
    }
}
