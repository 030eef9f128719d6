/*
 * Supplies list rows for an array of filters, each a square cell of itemSize pixels with an
 * asynchronously loaded thumbnail, the filter's name, a like mark and a divider. getView builds or
 * reuses a row, sizes its parts once at inflation, and records it in viewCache under its position,
 * which lets toggleLike and setSelectedPosition change a row already on screen without a rebind.
 * Liked positions and the selected position are also kept in fields, so a row redrawn later shows
 * the same state. recycle frees the thumbnails of the rows created since it last ran.
 */
package app.filter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import org.cyvirix.lib.view.image.BorderImageView;

import photo.lib.base.bitmap.BitmapLoadCallback;
import photo.lib.base.resource.ItemBase;
import app.callscreen.util.ScreenUtils;
import imagelib.core.camera.filter.FilterRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterListAdapter extends BaseAdapter
{
	/**
	 * Every holder made by getView since the last recycle, so recycle can reach rows no longer on
	 * screen.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	private FilterRes[] filters;
	private Context context; 
	private LayoutInflater inflater;
	
	/**
	 * -1 means no row is selected; a position can be stored before its row exists.
	 */
	private int selectedPosition = -1;
	
	private static class ViewHolder
	{
		public ImageView imageView;
		
		public BorderImageView borderView;
		
		public ImageView likeView;
		
		public TextView nameView;
		
		public View dividerView;
		
		/**
		 * Detaches the bitmap from the view before recycling it, so the view does not draw a
		 * recycled bitmap; a bitmap already recycled is left alone.
		 */
		private void recycleImage(ImageView _imageView)
		{
			if(_imageView != null)
			{
				Drawable drawable = _imageView.getDrawable();
				_imageView.setImageBitmap(null);

				if(drawable != null)
				{
					BitmapDrawable bd = ((BitmapDrawable)drawable);
					bd.setCallback(null);
					Bitmap bitmap = bd.getBitmap();
					if(bitmap != null && !bitmap.isRecycled())
					{
						bitmap.recycle();
					}
				}
			}
		}
		
		/**
		 * Only the thumbnail is this row's own bitmap; the like mark is the layout's shared
		 * drawable and stays.
		 */
		public void recycle()
		{
			recycleImage(imageView);
		}
	}
	
	/**
	 * After this, holders is empty, so a later recycle only reaches rows getView creates
	 * afterwards.
	 */
	public void recycle()
	{
		for(int i = 0; i < holders.size(); i++)
		{
			holders.get(i).recycle();
		}
		
		holders.clear();
	}
	
	private int itemSize;
	
	/**
	 * The divider is shown on position likeIndex - 1 only: 3 puts it on position 2, and 0 or less
	 * shows it on no row.
	 */
	private int likeIndex;
	
	/**
	 * Maps a position to the row view last returned for it; getView keeps one key per view.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	
	public FilterListAdapter(Context _context, FilterRes[] _filters, int _itemSize, String _highLightname, int _likeIndex)
	{
		context = _context;
		itemSize = _itemSize;
		likeIndex = _likeIndex;
		// An empty name is treated like null, so no row is marked by name.
		if(_highLightname != null && _highLightname.length() > 0)
		{
			highlightName = _highLightname;
		}
		
		 
		filters = _filters;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void toggleLike(int position)
	{
		// Only a position whose row is on hand is toggled; a position never drawn, or whose row
		// now shows another filter, has no cached view.
		if(viewCache != null && viewCache.get(position) != null)
		{
			View view = viewCache.get(position);
			ViewHolder holder = (ViewHolder)view.getTag();
			// The mark's visibility, not likedNames, decides the direction; a row shown because
			// its name matches highlightName is hidden here but shows again on its next getView,
			// as the name test still passes.
			if(holder.likeView.getVisibility() == View.VISIBLE)
			{
				// Positions are stored as decimal strings, and these checks keep each at most
				// once.
				if(likedNames.contains("" + position))
				{
					likedNames.remove("" + position);
				}
				holder.likeView.setVisibility(View.INVISIBLE);
			}
			else
			{
				if(!likedNames.contains("" + position))
				{
					likedNames.add("" + position);
				}
				holder.likeView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setSelectedPosition(int position)
	{
		// Stored before the lookup, so a row not yet drawn gets its border when getView reaches
		// it.
		selectedPosition = position;
		
		View view = viewCache.get(position);
		if(view != null)
		{
			ViewHolder holder = (ViewHolder)view.getTag();
			// Only a different previous border is cleared; picking the same row again just redraws
			// its border.
			if(holder.borderView != selectedView)
			{
				if(selectedView != null)
				{
					selectedView.setShowBorder(false);
					selectedView.invalidate();
				}
				
				selectedView = holder.borderView;
			}
			
			if(selectedView != null)
			{
				selectedView.setBorderColor(borderColor);
				selectedView.setShowBorder(true); 
				selectedView.invalidate();
			}
		}
	}

	@Override
	public int getCount()
	{
		return filters != null ? filters.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		if(filters != null)
			return filters[position];
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	private String highlightName = null;
	private List<String> likedNames = new ArrayList<String>();
	
	BorderImageView selectedView;
	
	private int borderColor = Color.argb(185, 87, 215, 194);

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Re-read on every call, so the resource colour replaces the argb default;
		// setSelectedPosition uses the default only if it runs before the first getView.
		borderColor = context.getResources().getColor(R.color.camera_filter_color);
		ViewHolder holder = null;
		ItemBase item = filters[position];
		
		item.setContext(context);
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.stickercamera_adapter_filter_item, parent, false);
			
			ViewGroup childLayout = (ViewGroup) convertView.findViewById(R.id.ly_item);
			ViewGroup.LayoutParams params = childLayout.getLayoutParams();
			params.width = itemSize;
			params.height = itemSize;
			childLayout.setLayoutParams(params);
			
			FrameLayout filterItem = (FrameLayout) convertView.findViewById(R.id.ly_filter_item);
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) filterItem.getLayoutParams();
			// With itemSize 100 the cell is 100 by 100, the thumbnail 80 by 80, and the name 80
			// wide and 20 tall at top margin 60.
			params2.height = (int) (itemSize * 0.8f);
			params2.gravity = Gravity.CENTER_VERTICAL;
			filterItem.setLayoutParams(params2);
			
			BorderImageView imageView = (BorderImageView) convertView.findViewById(R.id.img_main);
			FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			params3.height = (int) (itemSize * 0.8f);
			params3.width = (int) (itemSize * 0.8f);
			imageView.setLayoutParams(params3);

			TextView textView = (TextView) convertView.findViewById(R.id.txt_name);
			FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) textView.getLayoutParams();
			params4.topMargin = (int) (itemSize * 0.6f);
			params4.height = (int) (itemSize * 0.2f);
			params4.width = (int) (itemSize * 0.8f);
			// The text size in dip is the name's height converted to dip and divided by 1.3.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.px2dip(context, itemSize * 0.2f)/1.3f);
			textView.setLayoutParams(params4);
			
			ImageView likeView = (ImageView)convertView.findViewById(R.id.img_like); 
			FrameLayout.LayoutParams cParam = (FrameLayout.LayoutParams) likeView.getLayoutParams();
			likeView.setLayoutParams(cParam);

			View dividerView = convertView.findViewById(R.id.filter_like_divide_line);
			
			ViewGroup main = (ViewGroup) convertView.findViewById(R.id.ly_main);
			RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) main.getLayoutParams();
			params5.addRule(RelativeLayout.CENTER_IN_PARENT);
			main.setLayoutParams(params5);
			
			holder = new ViewHolder();
			
			holder.imageView = imageView;
			holder.likeView = likeView;
			holder.nameView = textView;
			holder.dividerView = dividerView;
			holder.borderView = imageView;
			
			// A fresh row at the selected position becomes selectedView, so the next
			// setSelectedPosition can clear its border.
			if(position == selectedPosition)
			{
				selectedView = holder.borderView; 
				
				holder.borderView.setBorderColor(borderColor);
				holder.borderView.setShowBorder(true);
				holder.borderView.invalidate();
			}
			
			convertView.setTag(holder);
			
			holders.add(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
			holder.borderView.setTag(item);
			// Border state is reset on each reuse, since the view may have shown the selected row
			// before.
			if(position != selectedPosition)
			{
				holder.borderView.setShowBorder(false);
			}
			else
			{
				selectedView = holder.borderView; 
				
				holder.borderView.setBorderColor(borderColor);
				holder.borderView.setShowBorder(true);
			}
			// Cleared so the previous filter's thumbnail does not show while the new one loads.
			holder.borderView.setImageBitmap(null);
		}

		if(holder == null)
			return null;

		if(filters != null)
		{
			holder.recycle();
			FilterRes filter = filters[position];
			
			//像素图
			final ViewHolder itemHolder = holder;
			filter.setContext(context);
			// The callback writes into the holder captured here; a null bitmap leaves the cell
			// empty.
			filter.loadIconBitmap((new BitmapLoadCallback()
			{
				@Override
				public void onBitmapLoaded(Bitmap bitmap)
				{
					//传递BitMap对象，在回调函数中处理
					if(bitmap != null)
					{
						itemHolder.imageView.setImageBitmap(bitmap);
					}
				}
			}));
			
			holder.nameView.setText(filter.getName());
			
			// String.contains is a substring test, so a highlightName of "Warm,Cool" marks a
			// filter named "Cool"; a liked position is marked either way.
			if((highlightName != null && 
				highlightName.contains(filter.getName())) ||
				likedNames.contains("" + position))
			{
				holder.likeView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.likeView.setVisibility(View.INVISIBLE);
			}
			
			if(likeIndex > 0 && position == likeIndex - 1)
			{
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.dividerView.setVisibility(View.INVISIBLE);
			}
		}
		
		// A reused view is first taken off the position it showed before, so each key points at the
		// view showing that row now.
		viewCache.values().remove(convertView);
		viewCache.put(position, convertView);
		
		return convertView;
	}
}
