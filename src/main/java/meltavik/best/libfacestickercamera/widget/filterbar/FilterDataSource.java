/*
 * Supplies a fixed set of 22 camera filters as FilterRes items: "Original" with no curve file, and
 * each of the rest with an .acv curve file path. filters is the live, possibly reordered list that
 * views show and that getItem reads. originalFilters is a shallow copy of the starting order, used
 * only to look filters up by name when promoteFilter moves one to the front of filters. The views
 * here build their own instance with the constructor, so a promotion in one does not reorder
 * another's list, while getInstance keeps one shared instance.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;

import photo.lib.base.resource.ItemBase;
import photo.lib.base.resource.ItemBase.ItemSource;
import imagelib.core.base.res.provider.ItemProvider;
import imagelib.core.camera.filter.FilterRes;

import org.cyvirix.lib.filter.gpu.FilterType;

import java.util.ArrayList;
import java.util.List;

public class FilterDataSource implements ItemProvider {

	private static FilterDataSource instance;

	/**
	 * Double-checked locking builds the shared instance once, and that instance holds the
	 * application context rather than the one passed in.
	 */
	public static FilterDataSource getInstance(Context context) {
		if (instance == null) {
			synchronized (FilterDataSource.class) {
				if (instance == null) {
					instance = new FilterDataSource(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Initialized before the constructor body runs. The list is public and handed out by
	 * reference, so callers see, and can change, its order.
	 */
	public List<FilterRes> filters=new ArrayList<FilterRes>();
	private Context context;
	public FilterDataSource(Context context){
		this.context=context;
		filters.clear();

		filters.add(createFilter("Original", "filter/camera_icon/normal.png", FilterType.NOFILTER));
		filters.add(createFilter("Romance","filter/camera_icon/romance.png", "filter/camera_filter/6romance.acv",FilterType.NOFILTER));
		filters.add(createFilter("Memory", "filter/camera_icon/memory.png", "filter/camera_filter/1memory.acv", FilterType.NOFILTER));
		filters.add(createFilter("Audrey", "filter/camera_icon/audrey.png", "filter/camera_filter/11angel.acv",FilterType.NOFILTER));
		filters.add(createFilter("Pink", "filter/camera_icon/pink.png", "filter/camera_filter/3pink.acv", FilterType.NOFILTER));
		filters.add(createFilter("Chocolate", "filter/camera_icon/chocolate.png", "filter/camera_filter/4chocolate.acv", FilterType.NOFILTER));
		filters.add(createFilter("Princess", "filter/camera_icon/princess.png", "filter/camera_filter/8princess.acv", FilterType.NOFILTER));
		filters.add(createFilter("Ice", "filter/camera_icon/ice.png", "filter/camera_filter/15ice.acv",FilterType.NOFILTER));
		filters.add(createFilter("Sunshine", "filter/camera_icon/sunshine.png", "filter/camera_filter/17sunshine.acv",FilterType.NOFILTER));
		filters.add(createFilter("Baby", "filter/camera_icon/baby.png", "filter/camera_filter/18baby.acv", FilterType.NOFILTER));
		filters.add(createFilter("Love", "filter/camera_icon/love.png", "filter/camera_filter/21love.acv",FilterType.NOFILTER));

		filters.add(createFilter("Angel", "filter/camera_icon/angel.png", "filter/camera_filter/11angel.acv",FilterType.NOFILTER));
		filters.add(createFilter("Grace", "filter/camera_icon/grace.png", "filter/camera_filter/Suri.acv",FilterType.NOFILTER));
		filters.add(createFilter("Judy", "filter/camera_icon/judy.png", "filter/camera_filter/Alsa.acv", FilterType.NOFILTER));
		filters.add(createFilter("Taylor", "filter/camera_icon/taylor.png", "filter/camera_filter/Taylor.acv", FilterType.NOFILTER));
		filters.add(createFilter("Sophia", "filter/camera_icon/sophia.png", "filter/camera_filter/Sophia.acv",FilterType.NOFILTER));
		filters.add(createFilter("Monroe", "filter/camera_icon/monroe.png", "filter/camera_filter/Monroe.acv",FilterType.NOFILTER));
		filters.add(createFilter("Shirley", "filter/camera_icon/shirley.png", "filter/camera_filter/Shirley.acv", FilterType.NOFILTER));
		filters.add(createFilter("Garbo", "filter/camera_icon/garbo.png", "filter/camera_filter/Garbo.acv",FilterType.NOFILTER));
		filters.add(createFilter("Hepburn", "filter/camera_icon/hepburn.png", "filter/camera_filter/Hepburn.acv",FilterType.NOFILTER));
		filters.add(createFilter("Joan", "filter/camera_icon/joan.png", "filter/camera_filter/Miho.acv",FilterType.NOFILTER));
		filters.add(createFilter("Marlene", "filter/camera_icon/marlene.png", "filter/camera_filter/Lily.acv", FilterType.NOFILTER));

		// A shallow copy holding the same FilterRes objects, so promoteFilter's remove finds them
		// in filters while reordering filters leaves this order intact. The originalFilters
		// initializer below runs before the constructor body, so it does not undo this assignment.
		originalFilters = (List<FilterRes>) ((ArrayList<FilterRes>)filters).clone();
	}
	private List<FilterRes> originalFilters = new ArrayList<FilterRes>();
	/**
	 * Used only for the entry with no curve file; the name and the label are the same text.
	 */
	protected FilterRes createFilter(String name, String resPath, FilterType filterType) {
		FilterRes filter = new FilterRes();
		filter.setContext(context);
		filter.setName(name);
		filter.setIconFileName(resPath);
		filter.setIconType(ItemSource.ASSERT);
		filter.setFilterType(filterType);
		filter.setEnabled(true);
		filter.setLabel(name);
		return filter;
	}
	/**
	 * Same as the other overload plus the curve file path; label fills both the name and the
	 * label.
	 */
	private FilterRes createFilter(String label,String icon,String filterResPath, FilterType filterType){
		FilterRes filter = new FilterRes();
		filter.setContext(context);
		filter.setName(label);
		filter.setIconFileName(icon);
		filter.setIconType(ItemSource.ASSERT);
		filter.setFilterType(filterType);
		filter.setEnabled(true);
		filter.setLabel(label);
		filter.setCurveFile(filterResPath);
		return filter;
	}
	
	@Override
	public ItemBase getItem(int idx) {
		
		// The index is into the current order, so it points to a different filter after
		// promotions.
		return filters.get(idx);
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	public List<FilterRes> getFilters(){
		return filters;
	}

	/**
	 * Moves the named filter to index 0. An unknown name, such as a stale stored like, changes
	 * nothing.
	 */
	public void promoteFilter(String filterName)
	{
		int i=0;
		// The search runs over the original order, so a name is found wherever it currently sits.
		for(;i<originalFilters.size();i++)
		{
			if(originalFilters.get(i).getName().equals(filterName))
			{
				break;
			}
		}
		if (i == originalFilters.size())
			return;

		// Removing and then inserting at index 0 keeps a single copy. From the starting order,
		// promoting Ice moves it from index 7 to 0 and shifts Original through Princess down by
		// one.
		filters.remove(originalFilters.get(i));
		filters.add(0, originalFilters.get(i));

	}


}
