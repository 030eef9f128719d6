package com.eltaria.flash.color.phone.callerscreen.flashlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows an empty view in its place while its adapter has no items. An empty
 * view without a parent is added to this view's parent.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only inserts, removes and full changes can alter the item count; range changes and moves
     * keep it, so they are not observed.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        // A view already in a layout stays where it is. Before this view has a parent, the empty
        // view is added nowhere.
        if (view.getParent() == null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so changes in the old adapter no
        // longer toggle the views.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    // Before an adapter is set nothing is known yet, so the empty view stays hidden.
    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() != null && getAdapter().getItemCount() == 0;
        // This view and the empty view are always shown opposite each other.
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
