/*
 * Shows a grid of MediaItem thumbnails and turns taps into selections counted by the shared
 * SelectionTracker. onCreateView inflates one of two layouts, wires the click handler and attaches
 * a SelectableImageAdapter sized for the screen. setImages later replaces that adapter with one
 * holding the given items. Each tap either reports the item through the SelectionListener and adds
 * one to its path's count, or reports that the limit is reached. The adapter is released before it
 * is replaced and when the fragment is destroyed.
 */
package org.cyvirix.lib.sysphotoselector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.callscreen.util.ScreenUtils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import photo.lib.core.media.MediaItem;

import java.util.List;

public class PhotoGridFragment extends Fragment {

	/**
	 * setImages replaces this wholesale. onCreateView keeps an existing one, so items given before
	 * the view exists are not lost.
	 */
	private SelectableImageAdapter adapter;
	private GridView gridView;
	private SelectionListener listener;
	private Context context;
	private boolean singleImage = false;
	/**
	 * Passed to each new SelectableImageAdapter, so setNumColumns takes effect only for the next
	 * adapter created.
	 */
	private int columnCount = 1;
	/**
	 * Used only in the single-image sizing in setImages, both as the divisor and in the spacing
	 * term.
	 */
	private int multiColumnCount = 3;

	public PhotoGridFragment() {
		super();
	}

	public void releaseAdapter() {
		SelectableImageAdapter imageAdapter = adapter;
		if (imageAdapter != null) {
			imageAdapter.release();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A context given through setContext takes precedence over the one from getActivity().
		if (context == null) {
			context = getActivity();
		}
		View view = null;
		if (singleImage) {
			view = inflater.inflate(R.layout.single_image_grid_fragment, container, false);
		} else {
			view = inflater.inflate(R.layout.mult_image_grid_fragment, container, false);
		}
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Taps are ignored while no listener is set, and the tracker is then left
				// untouched.
				if (listener != null) {
					// The check runs before the increment, so with the limit of 9 the ninth tap is
					// still accepted and the tenth gets onLimitReached.
					if (SelectionTracker.getInstance().canSelectMore()) {
						MediaItem item = (MediaItem) adapter.getItem(position);
						// The listener runs before the count is raised, so inside onItemSelected
						// the tracker still shows the count from before this tap. The same path
						// can be tapped again, and its count rises each time.
						listener.onItemSelected(item, view);
						SelectionTracker.getInstance().increment(item.getPath());
						adapter.notifyDataSetChanged();
					} else {
						listener.onLimitReached();
					}
				}
			}
		});

		if (adapter == null) {
			adapter = new SelectableImageAdapter(getActivity(), columnCount);
		}
		adapter.setGridView(gridView);
		// thumbnail width and the number of items to preload for one screen
		if (singleImage) {
			// On a 1080 by 1920 screen: width = (1080 - 30) / 3 = 350, columns = 1920 / 350 + 2 =
			// 7, and 7 * 3 + 3 = 24 items are preloaded.
			int width = (ScreenUtils.getScreenWidth(context) - 30) / 3;
			int columns = ScreenUtils.getScreenHeight(context) / width + 2;
			adapter.setItemParams(width, columns * 3 + 3);
		} else {
			// The thumbnail width is fixed at 90 while the estimate uses 80-wide cells. A 1080 by
			// 1920 screen gives 1080 / 80 + 1 = 14 and 1920 / 80 + 1 = 25, so 350 items are
			// preloaded.
			int width = 90;
			int screenWidth = ScreenUtils.getScreenWidth(context);
			int gridWidth = 80;
			int columns = screenWidth / gridWidth + 1;
			int rows = ScreenUtils.getScreenHeight(context) / gridWidth + 1;
			int preLoadCount = rows * columns;
			adapter.setItemParams(width, preLoadCount);
		}
		gridView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setImages(List<MediaItem> items, boolean isMultiPick) {
		// The old adapter is released first. The new one is built from the context field, which
		// setContext or onCreateView must already have set.
		releaseAdapter();
		adapter = new SelectableImageAdapter(context, columnCount);
		adapter.setGridView(gridView);
		adapter.setItems(items);
		// Before the view exists gridView is null, so the new adapter holds the items but is
		// neither attached nor sized. onCreateView later reuses it and does both.
		if (gridView != null) {
			gridView.setAdapter(adapter);
			int width = 0;
			if (singleImage) {
				// Unlike onCreateView, the gap here comes from dpToPx of (3 + 1) * 5 = 20 dp, so
				// four 5 dp gaps are taken from the width before it is divided among three
				// columns.
				width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, (multiColumnCount + 1) * 5)) / multiColumnCount;
				int columns = ScreenUtils.getScreenHeight(context) / width + 2;
				adapter.setItemParams(width, columns * multiColumnCount + 3);
			} else {
				width = 90;
				int screenWidth = ScreenUtils.getScreenWidth(context);
				int gridWidth = 80;
				int columns = screenWidth / gridWidth + 1;
				int rows = ScreenUtils.getScreenHeight(context) / gridWidth + 1;
				int preLoadCount = rows * columns;
				adapter.setItemParams(width, preLoadCount);
			}
		}
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment adds no items to the options menu.
		setHasOptionsMenu(false);
	}

	@Override
	public void onDestroy() {
		releaseAdapter();
		super.onDestroy();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setNumColumns(int columnCount) {
		this.columnCount = columnCount;
	}

	/**
	 * Implemented by the host to receive taps. onItemSelected gets the tapped item and its cell
	 * view before the count is raised. onLimitReached is called for a tap made once the tracker's
	 * total has reached its maximum.
	 */
	public interface SelectionListener {

		public void onItemSelected(MediaItem item, View view);

		public void onLimitReached();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
