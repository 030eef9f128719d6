package com.torreza.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal lists of the flashlight screen: the light modes and the skins.
 */
public class FLRedefineRecyclerView extends RecyclerView {

    /**
     * Only the layout-inflation constructor; nothing is added to RecyclerView.
     */
    public FLRedefineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
