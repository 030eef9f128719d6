/*
 * Binds an array of ItemBase entries to cells built from one layout: a bordered icon, a text
 * label, download and like badges and a progress bar. getView either reuses a recycled cell
 * through the ViewHolder in its tag or inflates a new one and sizes it from this adapter's dp
 * settings. It then marks the cell at selectedPosition, either with a border on the icon or with
 * the selected text colours, depending on selectionHighlight. ColorItem entries only paint a
 * background colour; every other item supplies a bitmap, directly or through an async callback,
 * which makeCircle can crop to a disc. Bitmaps left in a reused holder are recycled before it is
 * rebound, unless they are the placeholderBitmap.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.callscreen.util.ScreenUtils;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import common.base.lib.bitmap.BitmapLoader;
import photo.lib.base.bitmap.BitmapLoadCallback;
import photo.lib.base.resource.ItemBase;
import photo.lib.base.resource.RadioItem;
import shared.app.lib.item.ColorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.view.image.BorderImageView;

public class SelectItemAdapter extends ArrayAdapter<ItemBase>
{

	/**
	 * getView compares this value with each position it binds, so -1 marks no cell, and a new
	 * value only shows on cells bound after it is set.
	 */
	public int selectedPosition = -1;
	private LayoutInflater inflater;
	private Context context;
	private int borderColor = Color.rgb(0, 235, 232);
	 

	/**
	 * Maps a position to the cell last returned for it; it is written at the end of every
	 * successful bind and read by the handler's failure branch.
	 */
	HashMap<Integer, View> itemViews = new HashMap<Integer, View>();

	/**
	 * Holder of the cell most recently bound at selectedPosition; both the reuse branch and the
	 * inflate branch assign it.
	 */
	ViewHolder selectedHolder;

	/**
	 * Sizes below are in dp and converted with ScreenUtils.dpToPx only when a cell is inflated, so
	 * changing them later affects only newly inflated cells.
	 */
	private int itemWidth = 52;
	private int itemHeight = 52;
	private int rowHeight = 60;
	private int textBottomMargin = 0;

	/**
	 * Every newly inflated holder is appended here; the shown code never removes one.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	
	private int textColor = Color.BLACK;
	/**
	 * Zero means "not set": inflation skips applying it, but reused unselected cells in
	 * selectionHighlight mode get it applied directly.
	 */
	private int textBackgroundColor = 0;
	
	private int selectedTextColor = Color.WHITE;
	private int selectedTextBackground = Color.GRAY;
	
	private int textWidth = 52;
	/**
	 * Applied as the label height only when positive; -1 leaves the layout's own height.
	 */
	private int textHeight = -1;
	private int textSize = 11;
	
	
	/**
	 * fixedWidth overrides the computed cell width when positive, and autoAdjustWidth then widens
	 * the result further. secondScaleType starts as FIT_CENTER and, when useItemScaleType is set,
	 * is applied after scaleType, so it wins.
	 */
	private boolean autoAdjustWidth = false;
	private int fixedWidth = 0;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private ImageView.ScaleType secondScaleType = scaleType;
	private boolean scaleTypeEnabled = false;
	
	private boolean filletEnabled = false;
	/**
	 * False marks the selected cell with an icon border (colour, width, shadow, optional
	 * rounding); true marks it only through the label's text and background colours.
	 */
	private boolean selectionHighlight= false;
	
	/**
	 * Width in dp of the selection background image, applied only when positive.
	 */
	private int iconWidth = -1;
	
	
	
	private boolean roundEnabled = false;
	private float roundRadius = 500;
	
	float borderWidth = 5;
	
	private boolean useItemScaleType = false;
	
	private int iconBottomMargin = 6;
	
	
	private boolean shadowEnabled = false;
	/**
	 * Passed together with shadowEnabled to the selected cell's image.
	 */
	private Bitmap shadowBitmap = null;
	
	
	/**
	 * Set to the synchronous icon of the last async-loading item bound; a holder bitmap identical
	 * to it is never recycled.
	 */
	private Bitmap placeholderBitmap;

	public SelectItemAdapter(Context context, ItemBase[] values) {
		super(context, R.layout.res_view_widget_selectitem, values);
		// The Handler uses the calling thread's Looper, so the constructor must run on a thread
		// that has one. Message what 1 carries a position whose text form is parsed as an int;
		// what 0 does nothing.
		new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:

					break;

				case 1:
					// 下载失败，恢复该项的下载图标
					int pos = Integer.parseInt(message.obj.toString());

					// A position that was never bound has no stored cell, and the message is then
					// ignored without a toast.
					View view = itemViews.get(pos);
					if (view != null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.progressBar.setVisibility(View.INVISIBLE);
						holder.backgroundIcon.setVisibility(View.VISIBLE);
						holder.downloadIcon.setVisibility(View.VISIBLE);

						Toast.makeText(SelectItemAdapter.this.context, "Download failed!",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}

		};
		// Obtained once here and reused for every inflation in getView.
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	// 获取圆形图标
	private Bitmap makeCircle(Bitmap source) {
		// Null or recycled input yields null. Otherwise the bitmap is squared to its shorter side
		// and capped at 90 px, e.g. 200x120 becomes 90x90 and 60x80 becomes 60x60. The input is
		// recycled whenever BitmapLoader.scale returns a bitmap, so callers must treat the
		// argument as consumed.
		if (source != null && !source.isRecycled()) {
			Bitmap tmp = null;
			int width, height;
			if (source.getWidth() > source.getHeight()) {
				width = source.getHeight();
			} else {
				width = source.getWidth();
			}
			height = width;

			if (width > 90) {
				width = 90;
				height = 90;
			}

			tmp = BitmapLoader.scale(source, width, height);
			if (tmp != null) {
				if (source != null && !source.isRecycled()) {
					source.recycle();
				}
				source = tmp;
			}

			try {
				Bitmap result = Bitmap.createBitmap(source.getWidth(),
						source.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas;
				// If a Canvas cannot wrap the new bitmap, a mutable ARGB_8888 copy of the scaled
				// source is drawn on instead.
				try {
					canvas = new Canvas(result);
				} catch (Exception e) {
					e.printStackTrace();
					if (result != null && !result.isRecycled()) {
						result.recycle();
					}
					result = source.copy(Bitmap.Config.ARGB_8888, true);
					canvas = new Canvas(result);
				}

				Rect rect = new Rect(0, 0, width, height);
				Paint paint = new Paint();

				paint.setAntiAlias(true);

				canvas.drawARGB(0, 255, 255, 255);
				paint.setColor(0xff424242);
				// A grey disc inset 10 px on each side is drawn first; SRC_IN then keeps source
				// pixels only inside it. For 90x90 the disc spans 10 to 80.
				RectF rectF = new RectF(10, 10, source.getWidth() - 10,
						source.getHeight() - 10);
				canvas.drawArc(rectF, 0, 360, true, paint);

				paint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.SRC_IN));

				canvas.drawBitmap(source, rect, rect, paint);

				Paint paint2 = new Paint();
				paint2.setAntiAlias(true);
				paint2.setStrokeWidth(3);
				paint2.setStyle(Paint.Style.STROKE);
				paint2.setColor(0xffffffff);

				// The white 3 px ring is centred on the square at radius width/2 - 5; for 90 px
				// that is centre 45 and radius 40, just outside the 35 px disc.
				float radius = source.getWidth() / 2.0f;

				canvas.drawCircle(radius, radius, radius - 5, paint2);

				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * A zero-length AlphaAnimation from to to with fillAfter leaves the view drawn at that alpha
	 * indefinitely, independent of its visibility; for example, 0.5 draws the download icon half
	 * transparent.
	 */
	private void fadeView(View view, float to) {
		AlphaAnimation anim = new AlphaAnimation(to, to);
		anim.setDuration(0);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	
	/**
	 * Affects only cells inflated after the call, because sizes are applied at inflation.
	 */
	public void setItemSize(int itemWidth,int itemHeight){
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}
	
	/**
	 * A first try block obtains or builds the holder and applies the selection and badges; a
	 * second loads the icon and label. A failure in the first returns the view as it stands, while
	 * a failure in the second still returns the cell.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemBase item;
		View rowView = convertView;
		// Items that are not RadioItem count as downloaded, so their download badges stay hidden.
		boolean isDown = true;
		boolean needLike = false;
		ViewHolder holder;

		try {
			item = getItem(position);
			item.setContext(context);
			if (item instanceof RadioItem) {
				isDown = ((RadioItem) item).isDownloaded(getContext());
			}

			if (item instanceof RadioItem&& ((RadioItem)item).isLiked()) {
				
				needLike = true;
			}


			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
				// The async icon callback compares this tag with its own item to detect that the
				// cell was rebound meanwhile.
				holder.image.setTag(item);

				if (selectedPosition != position) {
					if(!selectionHighlight){
						holder.image.setShowBorder(false);
					}else{
						if(holder.titleText!=null){
							holder.titleText.setTextColor(textColor);
							holder.titleText.setBackgroundColor(textBackgroundColor);
						}
					}
				} else {
					selectedHolder = holder;
					if(!selectionHighlight){
						holder.image
								.setBorderColor(borderColor);
						
						holder.image.setShowBorder(true);
						
						holder.image.setBorderWidth(borderWidth);
						holder.image.setShadow(shadowEnabled,
								shadowBitmap);
						
						if(roundEnabled){
							holder.image.setRound(roundEnabled,
									roundRadius);
						}
					}else{
						if(selectedHolder!=null){
							if(selectedHolder.titleText!=null){
								selectedHolder.titleText.setTextColor(selectedTextColor);
								selectedHolder.titleText.setBackgroundColor(selectedTextBackground);
							}
						}
					}
					
					
				}

				// The image is cleared before the old bitmap is recycled, so the view never draws
				// a recycled bitmap.
				holder.image.setImageBitmap(null);
				if ((holder.bitmap != placeholderBitmap)
						&& holder.bitmap != null && !holder.bitmap.isRecycled()) {
					holder.bitmap.recycle();
				}
				holder.bitmap = null;

				ImageView downloadIcon = holder.downloadIcon;
				ProgressBar progressBar = holder.progressBar;

				// The progress bar is hidden only for downloaded items; for others, its visibility
				// is left as it was.
				if (downloadIcon != null) {
					if (isDown) {
						downloadIcon.setVisibility(View.INVISIBLE);
						holder.backgroundIcon.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
					} else {
						downloadIcon.setVisibility(View.VISIBLE);
						holder.backgroundIcon.setVisibility(View.VISIBLE);
					}
				}

				if(needLike){
					holder.likeIcon.setVisibility(View.VISIBLE);
				}else{
					holder.likeIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				rowView = inflater.inflate(R.layout.res_view_widget_selectitem,
						parent, false);
				BorderImageView image = (BorderImageView) rowView
						.findViewById(R.id.item_icon);

				if(filletEnabled){
					image.setFilletState(filletEnabled);
				}
				if(scaleTypeEnabled){
					image.setScaleType(scaleType);
				}
				//设置条目的大小
				ViewGroup.LayoutParams layoutParam = rowView.getLayoutParams();
				// The cell height is rowHeight dp, and its width is raised to at least itemWidth +
				// 8 dp, e.g. 60 dp for the default 52.
				if (layoutParam != null) {
					layoutParam.height = ScreenUtils.dpToPx(getContext(),
							rowHeight);
					if (ScreenUtils.dpToPx(getContext(), itemWidth+8) 
							> layoutParam.width) {
						layoutParam.width = ScreenUtils.dpToPx(getContext(),  itemWidth+8);
					}

					if (fixedWidth > 0) {
						layoutParam.width = ScreenUtils.dpToPx(getContext(),
								fixedWidth);
					}
					// Widens the cell a pixel at a time until screen width / w has a fractional
					// part strictly between 0.4 and 0.6. For example, on a 1080 px screen w = 180
					// gives 6.0 and 192 gives 5.625, so the loop stops at 193 (5.596), leaving
					// about half a cell at the edge.
					if (autoAdjustWidth) {
						float width = ScreenUtils.getScreenWidth(context);
						int w = layoutParam.width;
						while (true) {
							float x = width / w;
							int y = (int) x;
							double z = x - y;

							if (z <= 0.4 || z >= 0.6) {
								w++;
							} else {
								layoutParam.width = w;
								break;
							}
						}
					}
				}

				// The icon and its enclosing FrameLayout both get itemWidth by itemHeight dp.
				FrameLayout.LayoutParams layoutParam2 = (android.widget.FrameLayout.LayoutParams) image.getLayoutParams();
				if (layoutParam2 != null) {
					layoutParam2.width = ScreenUtils.dpToPx(getContext(),
							itemWidth);
					layoutParam2.height = ScreenUtils.dpToPx(getContext(),
							itemHeight);
							
				}
				if(useItemScaleType){
					image.setScaleType(secondScaleType);
				}

				//帧布局宽度参数
				FrameLayout frameLayout = (FrameLayout) rowView
						.findViewById(R.id.item_layout);
				FrameLayout.LayoutParams frameParams = (android.widget.FrameLayout.LayoutParams) frameLayout
						.getLayoutParams();
				if (frameParams != null) {
					frameParams.width = ScreenUtils.dpToPx(getContext(),
							itemWidth);
					frameParams.height = ScreenUtils.dpToPx(getContext(),
							itemHeight);
				}

				// When the item shows text, the icon and its frame are raised by iconBottomMargin
				// dp.
				if(item.isShowText()){
					layoutParam2.bottomMargin = ScreenUtils.dpToPx(getContext(), iconBottomMargin);
					frameParams.bottomMargin = ScreenUtils.dpToPx(getContext(), iconBottomMargin);
					
				}

				ProgressBar progressBar = (ProgressBar) rowView
						.findViewById(R.id.progressBar);
				ImageView downloadIcon = (ImageView) rowView
						.findViewById(R.id.imageDownload);

				ImageView backgroundIcon = (ImageView) rowView
						.findViewById(R.id.imageBackGround);
				
				ImageView backgroundIconSel = (ImageView) rowView
						.findViewById(R.id.imgItemSelect);

				ImageView likeIcon = (ImageView) rowView
						.findViewById(R.id.imageLike);
				TextView textView = (TextView) rowView
						.findViewById(R.id.textView1);
				// Label styling is applied only here at inflation; reused cells keep it except for
				// the colour changes made by selection and by items.
				if (textView != null) {
					textView.setTextColor(textColor);
					if(textBackgroundColor!=0){
						textView.setBackgroundColor(textBackgroundColor);
					}
					
					textView.setWidth(ScreenUtils.dpToPx(getContext(), textWidth));
					textView.setTextSize(textSize);
					if(textHeight>0){
						textView.setHeight(ScreenUtils.dpToPx(getContext(), textHeight));
					}

					
					if(item.isShowText()){
						textView.setVisibility(View.VISIBLE);
					}else{
						textView.setVisibility(View.INVISIBLE);
					}
					
					if(textBottomMargin!=0){
						
						android.widget.FrameLayout.LayoutParams layParams = (android.widget.FrameLayout.LayoutParams) textView
								.getLayoutParams();
						layParams.bottomMargin = ScreenUtils.dpToPx(getContext(), textBottomMargin);
						textView.setLayoutParams(layParams);
					}
				}
				
				
				if(iconWidth >0){
					android.widget.FrameLayout.LayoutParams layParams = (android.widget.FrameLayout.LayoutParams) backgroundIconSel
							.getLayoutParams();
					layParams.width = ScreenUtils.dpToPx(getContext(), iconWidth);
					backgroundIconSel.setLayoutParams(layParams);
				}

				image.setTag(item);

				holder = new ViewHolder();
				holder.image = image;
				holder.progressBar = progressBar;
				holder.downloadIcon = downloadIcon;
				holder.backgroundIcon = backgroundIcon;
				holder.likeIcon = likeIcon;
				holder.titleText = textView;
				// selectedHolder follows the row bound to the selected position, inflated here or
				// recycled above.
				if (selectedPosition == position) {
					selectedHolder = holder;
					if(!selectionHighlight){
						holder.image.setBorderColor(borderColor);
						
						holder.image
								.setShowBorder(true);
						holder.image.setBorderWidth(borderWidth);
						
						holder.image.setShadow(shadowEnabled,
								shadowBitmap);
						
						if(roundEnabled){
							holder.image.setRound(roundEnabled,
									roundRadius);
						}
						
						holder.image.invalidate();
					}else{
						if(selectedHolder!=null){
							if(selectedHolder.titleText!=null){
								selectedHolder.titleText.setTextColor(selectedTextColor);
								selectedHolder.titleText.setBackgroundColor(selectedTextBackground);
							}
						}
						
					}
					
				}

				// Both visibility and the fade alpha are set here; the alpha is applied again
				// after the icon loads for every cell.
				if (isDown) {
					downloadIcon.setVisibility(View.INVISIBLE);
					holder.backgroundIcon.setVisibility(View.INVISIBLE);
					fadeView(downloadIcon, 0);
					fadeView(backgroundIcon, 0);
				} else {
					downloadIcon.setVisibility(View.VISIBLE);
					holder.backgroundIcon.setVisibility(View.VISIBLE);
					fadeView(downloadIcon, 0.5f);
					fadeView(backgroundIcon, 0.2f);
				}
				
				if(needLike){
					holder.likeIcon.setVisibility(View.VISIBLE);
				}else{
					holder.likeIcon.setVisibility(View.INVISIBLE);
				}

				// Storing the holder as the tag is what lets the reuse branch skip all the lookups
				// above.
				rowView.setTag(holder);

				holders.add(holder);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return rowView;
		}

		try {
			// 从Item中装取图标
			if (item instanceof ColorItem) {
				// A colour item shows only a background colour; nulling holder.bitmap means
				// nothing is recycled on the next bind. An item text colour of 0 keeps the label's
				// current colour.
				ColorItem colorItem = (ColorItem) item;
				holder.image.setBackgroundColor(colorItem
						.getColor());
				holder.bitmap = null;

				if (holder.titleText != null) {

					if (item.isShowText()) {
						if (item.getTextColor() != 0) {
							holder.titleText.setTextColor(item.getTextColor());
						}

						holder.titleText.setText(item.getName());
					} else {
						holder.titleText.setText("");
					}

				}
			} else {
				Bitmap bitmap = holder.bitmap;
				Bitmap tmpBitmap = item.getIconBitmap();

				if ((bitmap != placeholderBitmap) && bitmap != null
						&& !bitmap.isRecycled()) {
					holder.image.setImageBitmap(null);
					bitmap.recycle();
				}

				if (holder.titleText != null) {

					if (item.isShowText()) {
						if (item.getTextColor() != 0) {
							holder.titleText.setTextColor(item.getTextColor());
						}
						holder.titleText.setText(item.getName());
					} else {
						holder.titleText.setText("");
					}

				}

				// The item's synchronous bitmap becomes the shared placeholder and is not set on
				// the image; the loaded bitmap arrives later through the callback.
				if (item.isAsyncLoad()) {
					placeholderBitmap = tmpBitmap;
					item.loadIconAsync(new BitmapLoadCallback() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap) {
							// A row rebound to another item meanwhile keeps that item's icon.
							if (bitmap != null && holder.image.getTag() == item) {
								Bitmap newBitmap = null;
								// When cropping succeeds, the raw bitmap is recycled and the disc
								// shown; when makeCircle returns null, the raw bitmap is shown
								// instead.
								if (item.isCircleIcon()) {
									newBitmap = makeCircle(bitmap);
									if (newBitmap != null
											&& !newBitmap.isRecycled()) {
										if (bitmap != null
												&& !bitmap.isRecycled()) {
											bitmap.recycle();
										}
										bitmap = newBitmap;
									}

								}
								holder.image.setImageBitmap(bitmap);
								holder.bitmap = bitmap;
							}
						}
					});

				} else {
					// Same circle handling as the async path, done inline; the shown bitmap is
					// stored so the next bind can recycle it.
					Bitmap bitmap2 = tmpBitmap;
					Bitmap tmp = null;
					if (item.isCircleIcon()) {
						tmp = makeCircle(tmpBitmap);
						if (tmp != null && !tmp.isRecycled()) {
							if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
								tmpBitmap.recycle();
							}

							bitmap2 = tmp;
						}

					}

					holder.image.setImageBitmap(bitmap2);
					holder.bitmap = bitmap2;
				}

			}

			// Re-applied on every bind, so reused cells get the fade level matching the current
			// item's download state.
			if (isDown) {
				fadeView(holder.downloadIcon, 0);
				fadeView(holder.backgroundIcon, 0);
			} else {
				fadeView(holder.downloadIcon, 0.5f);
				fadeView(holder.backgroundIcon, 0.2f);
			}

			// Recorded only after a successful bind, keyed by the position just bound.
			itemViews.put(position, rowView);

	

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rowView;
	}

	/**
	 * Caches a cell's subviews, and in bitmap, the icon this adapter last set on the image, which
	 * is recycled on the next bind unless it is the placeholderBitmap.
	 */
	private class ViewHolder {
		public BorderImageView image;
		public Bitmap bitmap;
		public ProgressBar progressBar;
		public ImageView downloadIcon;
		public ImageView backgroundIcon;
		public ImageView likeIcon;
		public TextView titleText;
		
	}

}
