/*
 * Shows MediaItem thumbnails in a GridView whose column count and spacing the host can set, and
 * forwards each tap to an ItemClickListener with no selection limit. onCreateView inflates one of
 * two layouts, applies columns and spacing, and attaches a ThumbnailImageAdapter. setImages
 * replaces that adapter with one holding the given items. onCreateView, setImages and
 * setNumColumns compute thumbnail width and preload count from screen size, spacing and column
 * count by the same formula. The adapter is released before replacement and in onDestroy.
 */
package org.cyvirix.lib.sysphotoselector;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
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

public class ThumbnailGridFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * Registered on every adapter this fragment creates, both in onCreateView and in setImages.
	 */
	class AdapterDataObserver extends DataSetObserver {

		@Override
		public void onChanged() {
		}

		@Override
		public void onInvalidated() {
		}
	}
	/**
	 * Stores the width under "thumbPicWidth"; onCreate reads it back but the value is not kept.
	 */
	public static ThumbnailGridFragment newInstance(int widthTh) {
		ThumbnailGridFragment  fragment = new ThumbnailGridFragment();
		Bundle args = new Bundle();
		args.putInt("thumbPicWidth", widthTh);
		fragment.setArguments(args);
		return fragment;
	}
	private ThumbnailImageAdapter adapter;
	private GridView gridView;
	private ItemClickListener listener;
	private Context context;
	private boolean singleImage = false;

	/**
	 * Used as the divisor in every width calculation, so it must be at least 1.
	 */
	private int columnCount = 4;
	/**
	 * Subtracted from the screen width once per gap, that is columnCount + 1 times, and also
	 * applied to the grid itself.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	public ThumbnailGridFragment() {
		super();
	}

	public void releaseAdapter() {
		ThumbnailImageAdapter imageAdapter = adapter;
		if (imageAdapter != null) {
			imageAdapter.release();
		}
	}

	public void recycleAdapter() {
		ThumbnailImageAdapter imageAdapter = adapter;
		if (imageAdapter != null) {
			imageAdapter.recycle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A context given through setContext takes precedence over getActivity().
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
		gridView.setNumColumns(columnCount);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setHorizontalSpacing(horizontalSpacing);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (listener != null) {
					// The listener is skipped when null, and no count or limit is applied to taps.
					MediaItem item = (MediaItem) adapter.getItem(position);
					listener.onItemSelected(item, view);
				}
			}
		});

		// An adapter created by an earlier setImages call is kept, so its items survive view
		// creation.
		if (adapter == null) {
			adapter = new ThumbnailImageAdapter(getActivity());
			adapter.registerDataSetObserver(new ThumbnailGridFragment.AdapterDataObserver());
		}
		adapter.setGridView(gridView);
		// thumbnail width and the number of items to preload for one screen
		int width = (ScreenUtils.getScreenWidth(context) - horizontalSpacing * (columnCount + 1)) / columnCount;
		int columns = ScreenUtils.getScreenHeight(context) / width + 2;
		adapter.setItemParams(width, columns * columnCount + 3);
		gridView.setAdapter(adapter);
		return view;
	}

	/**
	 * The new spacing is applied to a live grid at once. The thumbnail width is not recomputed
	 * until setNumColumns, setImages or the next onCreateView.
	 */
	public void setSpacing(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		if (gridView != null) {
			gridView.setVerticalSpacing(this.verticalSpacing);
			gridView.setHorizontalSpacing(this.horizontalSpacing);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setImages(List<MediaItem> items, boolean isMultiPick) {
		releaseAdapter();
		// Built from the context field, so setContext or onCreateView must have run first. If no
		// view exists yet, the adapter holds the items and is attached and sized only later, in
		// onCreateView.
		adapter = new ThumbnailImageAdapter(context);
		adapter.setGridView(gridView);
		adapter.registerDataSetObserver(new ThumbnailGridFragment.AdapterDataObserver());
		adapter.setItems(items);
		if (gridView != null) {
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columnCount);
			gridView.setVerticalSpacing(verticalSpacing);
			gridView.setHorizontalSpacing(horizontalSpacing);
			int width = (ScreenUtils.getScreenWidth(context) - horizontalSpacing * (columnCount + 1)) / columnCount;
			int columns = ScreenUtils.getScreenHeight(context) / width + 2;
			adapter.setItemParams(width, columns * columnCount + 3);
		}
	}

	public void setListener(ThumbnailGridFragment.ItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);

		// When the fragment was built with the constructor instead of newInstance, getArguments()
		// returns null. The resulting exception is caught and printed, so creation still succeeds.
		try {
			Bundle bundle = getArguments();
			int width = bundle.getInt("thumbPicWidth");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		releaseAdapter();
		super.onDestroy();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * With a live grid and adapter, the sizing is redone at once. Otherwise the count is only
	 * stored for onCreateView or setImages.
	 */
	public void setNumColumns(int columnCount) {
		this.columnCount = columnCount;
		if (gridView != null) {
			gridView.setNumColumns(columnCount);
			if (adapter != null) {
				int width = (ScreenUtils.getScreenWidth(context) - horizontalSpacing * (this.columnCount + 1)) / this.columnCount;
				int columns = ScreenUtils.getScreenHeight(context) / width + 2;
				adapter.setItemParams(width, columns * this.columnCount + 3);
			}
		}
	}

	/**
	 * Read only in onCreateView, so it must be set before the view is created to choose the
	 * single-image layout.
	 */
	public void setSingleImage(boolean singleImage) {
		this.singleImage = singleImage;
	}

	/**
	 * Implemented by the host, which gets the tapped item and its cell view on every tap.
	 */
	public interface ItemClickListener {

		public void onItemSelected(MediaItem item, View view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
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
