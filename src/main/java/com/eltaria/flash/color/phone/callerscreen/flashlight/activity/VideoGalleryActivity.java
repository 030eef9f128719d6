/*
 * Lists the device's videos in a two-column grid and sends a chosen clip to VideoEditorActivity.
 * onCreate sets a full-screen window, builds the views and starts loader 1, which queries the
 * external video store for path and duration. onLoadFinished turns the cursor into ItemInfo items
 * and gives them to the adapter, using DiffCallback to update a list that is already shown. Clips
 * shorter than three seconds are refused with a message.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import app.callscreen.util.ItemInfo;
import app.theme.ui.VideoGalleryAdapter;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.view.EmptyRecyclerView;

import app.callscreen.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoGalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private EmptyRecyclerView recyclerView;
    private View backButton;
    private LoaderManager loaderManager;
    private VideoGalleryAdapter adapter;

    /**
     * The first load attaches the adapter with the list. Later loads diff against the adapter's
     * current list before replacing it, so only the changed cells are updated.
     */
    private void updateList(List<ItemInfo> videos) {
        if (recyclerView.getAdapter() != null) {
            DiffUtil.calculateDiff(new DiffCallback(adapter.getVideos(), videos)).dispatchUpdatesTo(adapter);
            adapter.setVideos(videos);
        } else {
            adapter.setVideos(videos);
            recyclerView.setAdapter(adapter);
        }
    }


    private void initLoader() {
        loaderManager = getSupportLoaderManager();
        loaderManager.initLoader(1, null, this);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The empty view's button closes the gallery, the same as the back button.
        View empty = getLayoutInflater().inflate(R.layout.layout_video_gallery_empty, null);
        empty.findViewById(R.id.empty)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        recyclerView.setEmptyView(empty);
        adapter = new VideoGalleryAdapter(this);
        adapter.setSpanCount(2);
        adapter.shrinkItemSize(ScreenUtils.dpToPx(this, 4));
        adapter.setListener(new VideoGalleryAdapter.OnVideoSelectedListener() {
            @Override
            public void onVideoSelected(final ItemInfo video) {
                // 3000 ms is the shortest clip passed to the editor; a 2500 ms clip gets a message
                // and the user stays in the gallery.
                if (video.getDuration() >= 3 * 1000) {
                    Intent intent = new Intent(VideoGalleryActivity.this, VideoEditorActivity.class);
                    intent.putExtra("video", video);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext()
                            , "Sorry! Video with duration less of 3 seconds is not supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Spacing by column: if 4 dp is 12 px, the left cell gets 12 left and 6 right, and the
        // right cell gets 6 left and 12 right. The inner gap therefore equals the outer margin.
        // Each row gets 12 on top and none below. Only columns 0 and 1 are handled, matching the
        // span count of 2.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
                int spanCount = layoutManager.getSpanCount();
                int position = parent.getChildAdapterPosition(view);
                int space = ScreenUtils.dpToPx(VideoGalleryActivity.this, 4);
                int col = position % spanCount;
                if (col == 0)
                    outRect.set(space, space, space / 2, 0);
                if (col == 1)
                    outRect.set(space / 2, space, space, 0);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Column order matters: onLoadFinished reads the path at index 0 and the duration at index 1.
     */
    private static final String[] projection = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
    };

    private static final String[] selectionArgs = null;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(this);
        loader.setProjection(projection);
        // Skips rows with zero size or zero duration. The sort by modification date gives no
        // direction, so SQL's default ascending order applies.
        loader.setSelection(MediaStore.Video.Media.SIZE + ">0"
                + " and " + MediaStore.Video.Media.DURATION + ">0");
        loader.setSelectionArgs(selectionArgs);
        loader.setSortOrder(MediaStore.Video.Media.DATE_MODIFIED);
        loader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Items are matched by path, and their contents by duration, so two clips of equal length stay
     * apart.
     */
    static class DiffCallback extends DiffUtil.Callback {
        private List<ItemInfo> oldList;
        private List<ItemInfo> newList;

        public DiffCallback(List<ItemInfo> oldList, List<ItemInfo> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getPath()
                    .equals(newList.get(newItemPosition).getPath());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Durations are longs compared with ==, so a difference of even 1 ms counts as changed
            // content.
            return oldList.get(oldItemPosition).getDuration()
                    == newList.get(newItemPosition).getDuration();
        }
    }

    /**
     * Attaching the adapter with an empty list handles a cursor that has no rows.
     */
    private void showNoVideos() {
        adapter.setVideos(new ArrayList(0));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Used for a null cursor; it shows the same empty list as showNoVideos.
     */
    private void showLoadError() {
        adapter.setVideos(new ArrayList(0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {//check error first
            List<ItemInfo> videos = new ArrayList<>();
            if (data.moveToFirst()) {
                do {
                    ItemInfo video = new ItemInfo();
                    video.setPath(data.getString(0));//path
                    video.setDuration(data.getLong(1));//duration
                    // Rows with an empty path or a duration that is not positive are dropped here
                    // as well.
                    if (!TextUtils.isEmpty(video.getPath()) && video.getDuration() > 0) {
                        videos.add(video);
                    }

                } while (data.moveToNext());
                updateList(videos);
            } else {
                showNoVideos();
            }
        } else {
            showLoadError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Full screen without a title bar; the feature request comes before setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_gallery);
        initViews();
        initLoader();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends loader 1, which initLoader started.
        loaderManager.destroyLoader(1);
    }
}
