/*
 * Gives selector strips a horizontal list view, a listener slot and an abstract way to receive
 * their data. Because the class is abstract and does not define onItemClick, each subclass must
 * supply both onItemClick and setDataAdapter.
 */
package imagelib.core.camera.view.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

import imagelib.core.base.res.provider.ItemProvider;
import photo.lib.base.resource.ItemBase;

/**
 * A selector strip: a horizontal list of items from a provider that reports the picked one.
 */
public abstract class ViewSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Protected so subclasses can fill and use it; nothing here creates it.
     */
    protected WBHorizontalListView horizontalListView;
    protected OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        /**
         * Receives the picked item along with a category name, a count and the item's position.
         */
        void onListViewItemClick(ItemBase item, String category, int count, int position);
    }

    public ViewSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public abstract void setDataAdapter(ItemProvider dataSource);
}
