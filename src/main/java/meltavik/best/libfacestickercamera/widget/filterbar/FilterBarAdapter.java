/*
 * Binds a list of FilterRes to rows of a horizontal filter bar, showing an icon, a name, a
 * selection mark, and a heart for filters whose stored like value is "like". A row click reports
 * the filter to the registered listener, then moves the selection and redraws the old and new
 * rows. The list handed to the constructor is held by reference, so reordering it elsewhere
 * changes what the bar shows on the next refresh. animateLike is set from outside before a refresh
 * and lets the selected row replay the heart animation; the next click clears it.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import app.callscreen.util.PrefUtils;
import imagelib.core.camera.filter.FilterRes;

import java.util.List;

public class FilterBarAdapter extends RecyclerView.Adapter<FilterBarAdapter.FilterViewHolder> {
    /**
     * When true, the next bind of the selected row plays the heart animation.
     */
    private boolean animateLike = false;
    /**
     * Adapter position of the selected row; -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public interface FilterItemClickListener {
        void onFilterClick(View view, int position, FilterRes filterResource);
    }

    private Context context;

    public void setItemClickListener(FilterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private FilterItemClickListener itemClickListener;

    class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;
        ImageView selectIcon;
        ImageView likeIcon;
        TextView nameText;
        View container;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mainImage = (ImageView) itemView.findViewById(R.id.img_main);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            FrameLayout frameLayout = (FrameLayout) itemView.findViewById(R.id.ly_container);
            container = itemView.findViewById(R.id.ly_mian);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position written in bind, while the callback and the
                    // selection use getAdapterPosition instead.
                    int pos = (Integer) v.getTag();
                    FilterRes filterResource = filters.get(pos);
                    if (itemClickListener != null)
                        itemClickListener.onFilterClick(v, getAdapterPosition(), filterResource);
                    // Redrawing the old row and then the new one makes the mark leave one row and
                    // appear on the other.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                    // The rebinds requested above run later in a layout pass, after this reset, so
                    // a plain selection does not replay the heart animation.
                    animateLike = false;
                }
            });
        }

        public void bind(List<FilterRes> items, int position) {
            // The tag is set before the bounds check, so even a hidden row carries a position.
            container.setTag(position);
            // A position at or past the end of the list hides the row instead of reading past the
            // list.
            if (position >= items.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else
                itemView.setVisibility(View.VISIBLE);
            FilterRes filterResource = items.get(position);
            // Like state is looked up per filter name under camera_filterbar_icon_like. Any value
            // other than "like", or no value, hides the heart.
            String like = PrefUtils.getString(context, "camera_filterbar_icon_like", filterResource.getName() + "");
            if (like != null && like.equals("like")) {
                // Only the selected row animates, and only while animateLike is set.
                if (selectedPosition == position && animateLike) {
                    Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.filter_like_icon_anim);
                    likeIcon.startAnimation(alphaAnimation);
                }
                likeIcon.setVisibility(View.VISIBLE);
            } else
                likeIcon.setVisibility(View.INVISIBLE);

            mainImage.setImageBitmap(filterResource.getIconBitmap());
            nameText.setText(filterResource.getName());
            // The text color is applied on each bind, so a new color shows only once rows are
            // rebound.
            nameText.setTextColor(textColor);
            if (selectedPosition == position)
                selectIcon.setVisibility(View.VISIBLE);
            else
                selectIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setAnimateLike(boolean animateLike) {
        this.animateLike = animateLike;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private int textColor = Color.BLACK;

    public FilterBarAdapter(Context context, List<FilterRes> items, int selectedPosition, boolean animateLike) {
        this.context = context;
        // Held by reference, not copied; the adapter shows whatever order the owner gives this
        // list.
        this.filters = items;
        this.selectedPosition = selectedPosition;
    }

    private List<FilterRes> filters;



    // Create new views (invoked by the layout manager)
    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_camera_filter_bar_item, parent, false);
        FilterViewHolder vh = new FilterViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(filters, position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return filters.size();
    }
}
