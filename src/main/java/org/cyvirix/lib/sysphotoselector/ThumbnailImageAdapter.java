package org.cyvirix.lib.sysphotoselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import org.cyvirix.lib.view.PhotoItemView;

import photo.lib.core.image.ImageLoader;
import photo.lib.core.media.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells for a list of pictures; each cell is a PhotoItemView loading its thumbnail.
 */
public class ThumbnailImageAdapter extends BaseAdapter {

	private final Context context;
	private List<MediaItem> items = new ArrayList<MediaItem>();
	/**
	 * Every cell ever created is kept so recycle() can reach them all. The list grows with created
	 * cells, not with items.
	 */
	private final List<PhotoItemView> cells = new ArrayList<PhotoItemView>();
	private GridView gridView;
	private int itemWidth;

	public ThumbnailImageAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<MediaItem> items) {
		// The given list itself is kept, not a copy.
		this.items = items;
		notifyDataSetChanged();
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * cellWidth is the size thumbnails are decoded at; the preload count is not used.
	 */
	public void setItemParams(int cellWidth, int preloadCount) {
		itemWidth = cellWidth;
		notifyDataSetChanged();
	}

	/**
	 * Clears the cells; they load their thumbnails again when next shown.
	 */
	public void recycle() {
		for (PhotoItemView cell : cells) {
			cell.clearImage();
		}
	}

	/**
	 * Clears the cells and cancels the pending loads.
	 */
	public void release() {
		recycle();
		ImageLoader.getInstance().cancelAll();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes the grid hands back only views this adapter made.
		PhotoItemView cell = (PhotoItemView) convertView;
		if (cell == null) {
			cell = new PhotoItemView(context);
			// Only new cells are recorded; reused ones are already in the list.
			cells.add(cell);
		}
		MediaItem item = items.get(position);
		cell.setGridView(gridView);
		// PhotoItemView shows a late thumbnail only in the image view tagged with its path
		cell.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getPath());
		// Cells are square at itemWidth, which stays 0 until setItemParams is called.
		cell.loadImage(item, itemWidth, itemWidth);
		return cell;
	}
}
