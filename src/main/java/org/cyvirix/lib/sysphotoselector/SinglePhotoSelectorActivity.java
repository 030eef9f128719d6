/*
 * Loads the device's albums once reading storage is allowed, either straight away in onCreate or
 * after the permission answer, and shows them in a list. Tapping an album replaces the grid
 * container with a single-tap or multi-pick thumbnail grid on the back stack and shows the album
 * name as the title. When the back stack empties, the title returns to the albums label. Pictures
 * picked in either grid reach onPhotoPicked as file Uris. The album data lives in one list shared
 * with the list adapter and refilled in place.
 */
package org.cyvirix.lib.sysphotoselector;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.callscreen.util.ScreenUtils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import org.cyvirix.lib.view.BucketListAdapter;

import photo.lib.core.media.MediaItem;
import photo.lib.core.media.PhotoBucketLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture: the device's albums in a list, an album's pictures in a grid, the system gallery
 * (request 1) or the camera (request 2, writing <external storage>/.tmpb/capture.jpg). A subclass
 * gets the picture through the on...() hooks and handles the two requests' results.
 */
public class SinglePhotoSelectorActivity extends FragmentActivity {

	/**
	 * Differs from the gallery and camera request codes 1 and 2 used with startActivityForResult.
	 */
	private static final int REQUEST_PERMISSIONS = 3;

	private final PhotoBucketLoader bucketLoader = new PhotoBucketLoader();
	/**
	 * Handed to the adapter in onCreate, so it is only ever cleared and refilled, never replaced.
	 */
	private final List<List<MediaItem>> buckets = new ArrayList<List<MediaItem>>();
	private BucketListAdapter bucketAdapter;
	private TextView titleView;
	/**
	 * true: one tap on a picture picks it; false: the multi-pick grid, at most nine picks.
	 */
	private boolean singlePick = false;

	/**
	 * These hooks do nothing here, and no code in this class calls onGalleryResult or
	 * onCameraResult.
	 */
	public void onGalleryResult(Uri uri) {
	}

	public void onGalleryError(String message) {
	}

	public void onCameraResult(Uri uri) {
	}

	public void onCameraError(String message) {
	}

	public void onPhotoPicked(Uri uri) {
	}

	/**
	 * Read only when an album is opened, so a grid already shown keeps its mode.
	 */
	protected void setSelectorOption(boolean singlePick) {
		this.singlePick = singlePick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_photo_selector);
		titleView = (TextView) findViewById(R.id.selector_title);
		ListView bucketList = (ListView) findViewById(R.id.bucket_list);
		bucketAdapter = new BucketListAdapter(this);
		bucketAdapter.setListView(bucketList);
		bucketAdapter.setData(bucketLoader, buckets);
		bucketList.setAdapter(bucketAdapter);
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBucket(position);
			}
		});
		findViewById(R.id.camera_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});
		findViewById(R.id.gallery_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGallery();
			}
		});
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					titleView.setText(R.string.selector_albums);
				}
			}
		});
		// Only read access is checked; write access is requested alongside it but is not needed to
		// load albums.
		if (canReadPhotos()) {
			refresh();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If reading is still denied, nothing loads and the album list stays empty.
		if (requestCode == REQUEST_PERMISSIONS && canReadPhotos()) {
			refresh();
		}
	}

	private boolean canReadPhotos() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Reads the albums from the media store again and clears the pick tally.
	 */
	public void refresh() {
		// The pick tally is cleared because it counts picks by path against the albums being
		// replaced.
		SelectionTracker.getInstance().clear();
		buckets.clear();
		buckets.addAll(bucketLoader.loadBuckets(this));
		bucketAdapter.notifyDataSetChanged();
	}

	/**
	 * The position is the tapped album row, used as the index into the same buckets list the
	 * adapter shows.
	 */
	private void openBucket(int position) {
		Fragment grid;
		if (singlePick) {
			// Thumbnails are a quarter of the screen width, for example 270 px on a 1080 px wide
			// screen.
			ThumbnailGridFragment fragment = ThumbnailGridFragment.newInstance(ScreenUtils.getScreenWidth(this) / 4);
			fragment.setContext(this);
			fragment.setSingleImage(true);
			fragment.setListener(new ThumbnailGridFragment.ItemClickListener() {
				@Override
				public void onItemSelected(MediaItem item, View view) {
					onPhotoPicked(Uri.fromFile(new File(item.getPath())));
				}
			});
			fragment.setImages(buckets.get(position), false);
			grid = fragment;
		} else {
			PhotoGridFragment fragment = new PhotoGridFragment();
			fragment.setContext(this);
			fragment.setListener(new PhotoGridFragment.SelectionListener() {
				@Override
				public void onItemSelected(MediaItem item, View view) {
					onPhotoPicked(Uri.fromFile(new File(item.getPath())));
				}

				@Override
				public void onLimitReached() {
					Toast.makeText(SinglePhotoSelectorActivity.this, R.string.selector_limit, Toast.LENGTH_SHORT).show();
				}
			});
			fragment.setImages(buckets.get(position), true);
			grid = fragment;
		}
		titleView.setText(bucketAdapter.getBucketName(position));
		// Back then pops the grid and returns to the album list, firing the back stack listener.
		getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, grid)
				.addToBackStack(null).commit();
	}

	private void startGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			onGalleryError(getString(R.string.take_pic_fail));
		}
	}

	private void startCamera() {
		// A fixed path, so each capture overwrites the last one.
		File capture = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/capture.jpg");
		capture.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", capture));
		// Lets the camera app write the picture through the content Uri.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException | SecurityException e) {
			onCameraError(getString(R.string.take_pic_fail));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the album thumbnails' bitmaps after the activity is gone.
		bucketAdapter.recycleBitmaps();
	}
}
