/*
 * Draws a square grid cell with a photo thumbnail, a selection cover, and a corner badge that
 * shows the selection number. initViews runs in the constructor, so the child views exist before
 * any other call. loadImage shows a bitmap that ImageLoader returns at once, or one delivered
 * later through its callback. With a GridView set, the callback finds its target by tag and
 * recycles bitmaps that have no matching view.
 */
package org.cyvirix.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import photo.lib.core.image.ImageLoadCallback;
import photo.lib.core.image.ImageLoader;
import photo.lib.core.media.MediaItem;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class PhotoItemView extends FrameLayout
{
	public PhotoItemView(Context context)
	{
		super(context);
		initViews();
	}
	private FrameLayout selectedCover;
	private FrameLayout cornerLayout;
	public void clearImage()
	{
		imageView.setImageBitmap(null);
		if(bitmap != null && !bitmap.isRecycled())
    	{
    		bitmap.recycle();
    	}
    	bitmap = null;
	}
	private Bitmap bitmap;
	public void loadImage(MediaItem mediaItem,int width,int height)
	{
		if(mediaItem == null)
			return ;
		clearImage();
		// A bitmap returned here is set directly. The callback covers a load that finishes later.
		Bitmap loaded = ImageLoader.getInstance().loadImage(getContext(), mediaItem,width, height,new ImageLoadCallback() {
			
			@Override
			public void onImageLoaded(final Bitmap bm, final String id) {
				ImageView imgView = null;
				if(gridView != null)
				{
					// The target view is found through the grid rather than this instance, because
					// the cell may be reused for another item before the load ends. When no view
					// matches, the bitmap is recycled.
					imgView = (ImageView) gridView.findViewWithTag("GridViewImageView"+id);
					if(bm != null && !bm.isRecycled() && imgView != null)
					{
						
						imgView.setImageBitmap(bm);
					}
					else
					{
						if(bm != null && !bm.isRecycled())
						{
							bm.recycle();
						}
					}
				}
				else
				{
					imgView =imageView;
					imgView.setImageBitmap(bm);

				}
				
				
			}
		});
		if(loaded != null && !loaded.isRecycled())
		{
			imageView.setImageBitmap(loaded);
		}
	}
	
	public void updateSelection(boolean isSelection,int selectNum)
	{
		if(isSelection)
		{
			selectedCover.setVisibility(View.VISIBLE);
			cornerLayout.setVisibility(View.VISIBLE);
			
		}
		else
		{
			// INVISIBLE rather than GONE keeps the overlays' space in the layout, so the cell does
			// not reflow when selection changes.
			selectedCover.setVisibility(View.INVISIBLE);
			cornerLayout.setVisibility(View.INVISIBLE);
		}
		numberView.setText(String.valueOf(selectNum));
		
	}
	
	public void cancelLoading()
	{
		// This goes through the same ImageLoader.getInstance() that loadImage uses, not a per-view
		// loader.
		ImageLoader.getInstance().cancelAll();
	}
	public void setCoverVisible(boolean isShowCover,int position)
	{
		if(isShowCover)
		{
			selectedCover.setVisibility(View.VISIBLE);
		}
		else
		{
			selectedCover.setVisibility(View.INVISIBLE);
		}
		// The corner badge is hidden whatever isShowCover is, unlike updateSelection, which shows
		// it along with the cover.
		cornerLayout.setVisibility(View.INVISIBLE);
	}
	
	private ImageView imageView;
	private void initViews()
	{
		// The layout is inflated with this view as its root, so the lookups below search this
		// view's own children.
		ViewGroup viewGroup = (ViewGroup) View.inflate(getContext(), R.layout.view_common_photo_item, this);
		imageView = (ImageView) viewGroup.findViewById(R.id.imgView);
		selectedCover = (FrameLayout) viewGroup.findViewById(R.id.ly_selected_cover);
		numberView = (TextView) viewGroup.findViewById(R.id.txt_select_number);
		cornerLayout =  (FrameLayout) viewGroup.findViewById(R.id.ly_corner);
	}
	 // Keeps the item square: the height is measured from the width
	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	        int childWidthSize = getMeasuredWidth();
	        int childHeightSize = getMeasuredHeight();
	        // Example: for a 300px-wide cell, both children are measured at exactly 300 by 300,
	        // whatever height the parent offered.
	        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	 private TextView numberView;
	 private GridView gridView = null;
	 public GridView getGridView()
	 {
		 return gridView;
	 }
	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}
}
