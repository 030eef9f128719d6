/*
 * Shows one list row per photo bucket, where a bucket is a list of MediaItem whose first element
 * supplies the name and id. Each row gets its title, its item count in parentheses and a cover
 * bitmap. The cover comes from bitmapCache, or else is requested from PhotoBucketLoader, and the
 * async callback finds its row again through the image view's tag. setData must run before the
 * list asks for rows, because buckets stays null until then. recycleBitmaps frees every bitmap
 * held by row holders and by the cache.
 */
package org.cyvirix.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import photo.lib.core.media.MediaItem;
import photo.lib.core.media.PhotoBucketLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class BucketListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
     private Context context;
     PhotoBucketLoader photoLoader;
    public BucketListAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    List<List<MediaItem>> buckets;
    public String getBucketName(int pos)
    {
    	// Every bucket must hold at least one item. If the first item has no name, the second
    	// item's name is used when there is one, so a one-item bucket with no name returns null.
    	String name =buckets.get(pos).get(0).getBucketName();
    	if(name == null && buckets.get(pos).size() > 1)
    	{
    		name =buckets.get(pos).get(1).getBucketName();
    	}
    	return name;
    }
    HashMap<String,Bitmap> bitmapCache = new HashMap<String,Bitmap>();
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    /**
     * Blanks each tracked row before recycling its bitmap, so no ImageView keeps drawing a
     * recycled bitmap.
     */
    public void recycleBitmaps()
    {
    	 for(int i = 0;i<holders.size();i++)
         {
         	ViewHolder holder = holders.get(i);
         	holder.imageView.setImageBitmap(null);
         	if(holder.bitmap != null && !holder.bitmap.isRecycled())
         	{
         		holder.bitmap.recycle();
         	}
         	holder.bitmap = null;
         }
    	 // Keys are copied into a separate list first, because removing entries from the map while
    	 // iterating its keySet would throw ConcurrentModificationException. Null or empty keys
    	 // are never copied, so their bitmaps stay cached and unrecycled.
    	 Set<String> keys = bitmapCache.keySet();
    	 Iterator<String> itor = keys.iterator();
    	 List<String> keylist = new ArrayList<String>();
    	 while(itor.hasNext())
    	 {
    		 String key = itor.next();
    		 if(key != null && key.length() != 0)
    		 {
    			 keylist.add(key);
    		 }
    	 }
         for(int i = 0;i<keylist.size();i++)
         {
         	String key = keylist.get(i);
         	Bitmap bmp = bitmapCache.remove(key);
         	if(bmp != null && !bmp.isRecycled())
         	{
         		bmp.recycle();
         	}
         }
         keylist.clear();
    }
    private ListView listView;
    public void setListView(ListView listView)
    {
    	this.listView = listView;
    }
    public void setData(PhotoBucketLoader photoLoader,List<List<MediaItem>> buckets)
    {
         this.photoLoader = photoLoader;
        this.buckets = buckets;
    }
    @Override
    public int getCount() {
        return buckets.size();
    }
    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }
    @Override
    public long getItemId(int position) {
         // The bucket id string is parsed as a long, so "42" gives 42 and a null id gives 0. A
         // non-numeric id makes Long.parseLong throw NumberFormatException.
         return buckets.get(position).get(0).getBucketId()==null?0:Long.parseLong(buckets.get(position).get(0).getBucketId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_list_bucket, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.infoView =(TextView) convertView.findViewById(R.id.info);
           

            convertView.setTag(holder);
            // A holder is added only when a new row view is inflated, so holders lists every row
            // this adapter has created, for recycleBitmaps.
            holders.add(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
         final String bucketId = buckets.get(position).get(0).getBucketId();
        String title = buckets.get(position).get(0).getBucketName();
        // The tag lets the async callback find the row's image view again
        holder.imageView.setTag("PhotoSelector"+bucketId);
        holder.titleView.setText(title);
        int count = buckets.get(position).size();
        holder.infoView.setText("("+String.valueOf(count)+")");
       
        if(bitmapCache.containsKey(bucketId))
        {
        	    holder.imageView.setImageBitmap(null);
        	    Bitmap bitmap = bitmapCache.get(bucketId);
        	    holder.imageView.setImageBitmap(bitmap);
        	  
        }
        else
        {
        	 // Cleared first so a reused row does not show the previous bucket's cover while this
        	 // one loads.
        	 holder.imageView.setImageBitmap(null);
        	 photoLoader.loadBucketCover(context,bucketId,new PhotoBucketLoader.BucketLoadCallback() {
                 
                 @Override
                 public void onCoverLoaded(final Bitmap bm, final MediaItem item) {
                    if(listView != null)
                    {
                    	  // The row may have been reused for another bucket by the time the load
                    	  // finishes. The lookup then finds no view tagged, for example,
                    	  // "PhotoSelector42", and the bitmap is recycled instead of cached, so
                    	  // only bitmaps actually shown enter bitmapCache.
                    	  final ImageView imgView = (ImageView)listView.findViewWithTag("PhotoSelector"+item.getBucketId());
                    	 
                      	 if(bm != null && !bm.isRecycled() && imgView != null)
                      	 {
                      		 
              			   imgView.setImageBitmap(bm);
              			   bitmapCache.put(item.getBucketId(), bm);
              			   
              		 }
                      	 else if(bm != null)
                      	 {
                      		 bm.recycle();
                      	 }
                    }
                    else
                    {
                    	 // With no ListView set, the bitmap goes to the captured holder and is not
                    	 // cached, and the holder's previous bitmap is recycled first.
                    	 holder.imageView.setImageBitmap(null);
                        if (holder.bitmap != null && !holder.bitmap.isRecycled())
                            holder.bitmap.recycle();
                        holder.bitmap = bm;
                        holder.imageView.setImageBitmap(holder.bitmap);
                        holder.imageView.setImageBitmap(bm);
                    }
                 }
             });

        }
       
       

        return convertView;
    }


    final class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView infoView;
        public Bitmap bitmap;
    }


}
