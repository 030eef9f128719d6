package org.cyvirix.lib.sysphotoselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.cyvirix.lib.view.PhotoItemView;

import photo.lib.core.media.MediaItem;

/**
 * Thumbnail cells that also show how often each picture has been picked (SelectionTracker).
 */
public class SelectableImageAdapter extends ThumbnailImageAdapter {

	/**
	 * The column count is the grid's; cells take their width from setItemParams.
	 */
	public SelectableImageAdapter(Context context, int columns) {
		// The columns argument is not used.
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemView cell = (PhotoItemView) super.getView(position, convertView, parent);
		String path = ((MediaItem) getItem(position)).getPath();
		SelectionTracker tracker = SelectionTracker.getInstance();
		// The pick state is read only when the cell is bound. After the tally changes,
		// notifyDataSetChanged is needed to show it.
		cell.updateSelection(tracker.contains(path), tracker.getCount(path));
		return cell;
	}
}
