/*
 * Hosts a horizontal filter bar of fixed height whose rows come from its own FilterDataSource
 * through a FilterBarAdapter. An item click records the chosen filter's name and passes the click
 * on to the outer listener. The like button flips the stored like value for that name, updates the
 * comma list of liked names, and moves a newly liked filter to the front. It then refreshes every
 * row so the selected one animates its heart.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import app.callscreen.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import imagelib.core.camera.filter.FilterRes;

public class FilterBarView extends FrameLayout {
	private OnFilterBarItemClickListener clickListener;
	private FilterDataSource filterSource;
	private FilterBarAdapter filterAdapter;
	public FilterBarView(Context context,int verticalHeight) {
		super(context);
		// The field initializer of 150 runs before this body, so the passed height wins.
		// setupViews must come after this line because it reads barHeight.
		this.barHeight = verticalHeight;
		setupViews(context);
	}
	private int barHeight=150;
	private String selectedFilterName;

	private void setupViews(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_filter_bar_theme2, this, true);
		LinearLayout container = (LinearLayout)findViewById(R.id.ly_container);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)container.getLayoutParams();
		lp.height = barHeight;
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		filterSource = new FilterDataSource(context);
		// The adapter shares filterSource.filters, so promoteFilter reorders the very list the bar
		// shows.
		filterAdapter = new FilterBarAdapter(context, filterSource.filters, -1,false);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// 创建一个线性布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayout.HORIZONTAL);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(filterAdapter);
		filterAdapter.setItemClickListener(new FilterBarAdapter.FilterItemClickListener() {

			@Override
			public void onFilterClick(View view, int pos, FilterRes filterResource) {
				// Remembered for the like button, which always acts on the last clicked filter.
				selectedFilterName = filterResource.getName();
				if (pos > 0)
					PrefUtils.getString(context, "camera_filterbar_icon_like", "" + selectedFilterName);
				if (clickListener != null)
					clickListener.onItemClick(view, pos, filterResource);
			}
		});
		findViewById(R.id.ly_camera_filter_like).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between "like" and "unlike"; before any filter is clicked there is
				// nothing to like.
				if (selectedFilterName == null)
					return;
				String like = PrefUtils.getString(context, "camera_filterbar_icon_like", "" + selectedFilterName);
				// liked is the new state: a stored "like" becomes "unlike", and anything else, a
				// missing value included, becomes "like".
				boolean liked = !(like != null && like.equals("like"));
				if (!liked)
					PrefUtils.putString(context, "camera_filterbar_icon_like", "" + selectedFilterName, "unlike");
				else
					PrefUtils.putString(context, "camera_filterbar_icon_like", "" + selectedFilterName, "like");
				if (selectedFilterName != null)
					storeLikeOrder(context, liked);
				// Set before the full refresh so the selected row plays the heart animation when
				// it is rebound.
				filterAdapter.setAnimateLike(true);
				filterAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * A liked filter moves to the front of the bar; the liked names also go to setting/filter_like,
	 * the comma list from which the filter picker (ViewSelectorFilter) puts them first.
	 */
	private void storeLikeOrder(Context context, boolean liked) {
		String likes = PrefUtils.getString(context, "setting", "filter_like");
		List<String> names = new ArrayList<String>();
		// Empty text is skipped because splitting "" would yield one empty name.
		if (likes != null && likes.length() > 0)
			names.addAll(Arrays.asList(likes.split(",")));
		// Removing first keeps each name only once. A repeated like moves the name to the end, and
		// an unlike just drops it; for example, "Pink,Ice" with Pink liked becomes "Ice,Pink".
		names.remove(selectedFilterName);
		if (liked) {
			names.add(selectedFilterName);
			// On unlike nothing moves, so the filter keeps its current place in the bar.
			filterSource.promoteFilter(selectedFilterName);
		}
		PrefUtils.putString(context, "setting", "filter_like", TextUtils.join(",", names));
	}
	public void release(){
		if(filterSource != null){
			filterSource = null;
		}
	}
	public void setBgColor(int color) {
		LinearLayout container = (LinearLayout) findViewById(R.id.ly_container);
		container.setBackgroundColor(color);
	}
	public void setIsPreviewbar (boolean isPreview) {
		// INVISIBLE rather than GONE keeps the pull button's space in the layout.
		if (isPreview)
			findViewById(R.id.btn_filte_pull).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.btn_filte_pull).setVisibility(View.INVISIBLE);
	}
	public void setOnFilterBarItemClickListener(OnFilterBarItemClickListener listener) {
		this.clickListener = listener;
	}
	public void setTextColor(int color) {
		// A full refresh is needed because the color reaches rows only in bind.
		filterAdapter.setTextColor(color);
		filterAdapter.notifyDataSetChanged();
	}

	public interface OnFilterBarItemClickListener
	{
		void onItemClick(View view, int position, FilterRes filterResource);
	}

}
