/*
 * Shows the current damage report's photos as a grid of thumbnails and lets the user add, edit or
 * delete them. The grid's adapter wraps the same photo list held by CurrentDamageReportHelper, so
 * a removal from that list shows up once refreshPhotosList calls notifyDataSetChanged. Adding a
 * photo takes two steps. First, openTakePhotoOrSelectPictureIntent opens a chooser with camera and
 * gallery sources. Then onActivityResult passes the resulting Uri to EditPhotoActivity, and a
 * RESULT_OK from that activity refreshes the grid. An existing photo goes straight to
 * EditPhotoActivity by its index, and the Next button opens DamageIdentificationActivity in review
 * state.
 */
package com.raldatia.airdrpt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.raldatia.airdrpt.domain.Photo;
import com.raldatia.airdrpt.helper.BitmapHelper;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.ImageUtils;
import com.raldatia.airdrpt.view.ActionBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotosListActivity extends BaseActivity {
	public final static String _TAG = PhotosListActivity.class.getSimpleName();

	/**
	 * Request code for the camera/gallery chooser; onActivityResult checks for it before
	 * EditPhotoActivity.REQUEST_CODE_ADD_NEW_PHOTO.
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;

	/**
	 * Set to the target file before the chooser opens, so a camera can write there through
	 * EXTRA_OUTPUT. It is replaced by the returned data Uri when the result is not a camera
	 * capture. It is kept in the saved state, since the screen may be recreated while the camera
	 * is open.
	 */
	private Uri _newPhotoImageUri = null;
	private static final String NEW_PHOTO_IMAGE_URI_ARG = "newPhotoImageUri";

	private GridView _photosListGridView = null;
	private PhotosListAdapterWithCacheAdapter _photosListAdapterWithCacheAdapter = null;
	private Button _nextButton;

	/**
	 * Grid position saved when a context menu opens and read back when one of its items is chosen;
	 * it stays -1 until the first long press.
	 */
	private int _actionListPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photos_list);

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		
		_photosListGridView = (GridView) findViewById(R.id.photosListGridView);
		// Registering the grid makes a long press call onCreateContextMenu with an
		// AdapterContextMenuInfo for the pressed cell.
		registerForContextMenu(_photosListGridView);

		_photosListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long args) {
				openEditItemIntent(position);
			}
		});

		_nextButton = (Button) findViewById(R.id.nextButton);
		_nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent nextIntent = new Intent(PhotosListActivity.this,
						DamageIdentificationActivity.class);
				nextIntent.putExtra(
						DamageIdentificationActivity.EXTRA_STATE,
						DamageIdentificationActivity.EXTRA_REVIEW_STATE);
				startActivity(nextIntent);
			}
		});

		initActionBarView();

		// The first call creates the adapter and binds it to the grid; every later call only
		// notifies it.
		refreshPhotosList();
		
		// Restoring this value matters when the screen was recreated while the camera was open:
		// the camera result then needs the file Uri that was handed out as EXTRA_OUTPUT.
		if (savedInstanceState != null)
			_newPhotoImageUri = savedInstanceState.getParcelable(NEW_PHOTO_IMAGE_URI_ARG);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null Uri is stored too, so a restore brings back exactly the value held before.
		outState.putParcelable(NEW_PHOTO_IMAGE_URI_ARG, _newPhotoImageUri);
	}

	private void initActionBarView() {
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_photos_list_actionbar_title));
		actionBarView.setIsBackEnabled(true);
		actionBarView.setIsAddEnabled(true);
		actionBarView.setOnAddClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openTakePhotoOrSelectPictureIntent();
			}
		});
		
		actionBarView.initActionBar();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The position is kept in a field because the menu items carry no position of their own.
		_actionListPosition = info.position;

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.general_context_menu_title));
		// Both items use the grid's view id as their item id and differ only in order and title,
		// so onContextItemSelected tells them apart by title.
		menu.add(0, v.getId(), 0,
				getString(R.string.general_context_menu_edit_button_text));
		menu.add(0, v.getId(), 1,
				getString(R.string.general_context_menu_delete_button_text));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle().equals(
				getString(R.string.general_context_menu_edit_button_text))) {

			openEditItemIntent(_actionListPosition);

			return true;
		} else if (item.getTitle().equals(
				getString(R.string.general_context_menu_delete_button_text))) {

			// Delete file
			File photo = new File(CurrentDamageReportHelper.getInstance()
					.getCurrentDamageReport().getDamagePhotos()
					.get(_actionListPosition).getUri());
			// The file is removed before the list entry because the entry at _actionListPosition
			// supplies the file's path.
			if (photo.exists()) {
				photo.delete();
			}

			// Delete photo from list
			CurrentDamageReportHelper
					.getInstance()
					.getCurrentDamageReport()
					.getDamagePhotos().remove(_actionListPosition);
			
			// The adapter holds this same list, so notifying it is enough to drop the removed
			// cell.
			refreshPhotosList();

			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			// If Picture successfully taken
			if (resultCode == Activity.RESULT_OK) {
				// A null result intent, or one whose action is ACTION_IMAGE_CAPTURE, counts as a
				// camera capture, meaning the picture is already in the file chosen before the
				// chooser opened. Any other action, or none, counts as a gallery pick. For
				// example, a gallery pick returns data with a content Uri and a null action, so
				// isCamera is false and that Uri replaces the file Uri.
				boolean isCamera;
				if (data == null) {
					isCamera = true;
				} else {
					String action = data.getAction();
					if (action == null) {
						isCamera = false;
					} else {
						isCamera = action
								.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}

				if (!isCamera) {
					// Selected from gallery
					_newPhotoImageUri = data == null ? null : data.getData();
				}

				// If the result carries no Uri, no editor opens and the grid stays as it is.
				if (_newPhotoImageUri != null) {
					Intent nextActivity = new Intent(PhotosListActivity.this,
							EditPhotoActivity.class);
					nextActivity.putExtra("photoUri", _newPhotoImageUri);
					// openEditItemIntent uses the same request code, and the branch below
					// refreshes the grid on RESULT_OK.
					startActivityForResult(nextActivity,
							EditPhotoActivity.REQUEST_CODE_ADD_NEW_PHOTO);
				}
			}
		} else if (requestCode == EditPhotoActivity.REQUEST_CODE_ADD_NEW_PHOTO) {
			// Only RESULT_OK refreshes the grid; a cancelled edit leaves it untouched.
			if (resultCode == Activity.RESULT_OK) {
				refreshPhotosList();
			}
		}
	}

	/**
	 * An existing photo is passed by its position under photoIndex, whereas a new one goes as
	 * photoUri. Both use the same request code, so either result refreshes the grid.
	 */
	public void openEditItemIntent(int position) {
		Intent nextActivity = new Intent(PhotosListActivity.this,
				EditPhotoActivity.class);
		nextActivity.putExtra("photoIndex", position);
		startActivityForResult(nextActivity,
				EditPhotoActivity.REQUEST_CODE_ADD_NEW_PHOTO);
	}

	/**
	 * The adapter is created lazily here because it must wrap the current report's photo list and
	 * be attached to the grid found in onCreate.
	 */
	private void refreshPhotosList() {
		if (_photosListAdapterWithCacheAdapter == null) {
			_photosListAdapterWithCacheAdapter = new PhotosListAdapterWithCacheAdapter(
					PhotosListActivity.this, CurrentDamageReportHelper
							.getInstance().getCurrentDamageReport()
							.getDamagePhotos());
			_photosListGridView.setAdapter(_photosListAdapterWithCacheAdapter);
		}

		_photosListAdapterWithCacheAdapter.notifyDataSetChanged();
	}

	/**
	 * Open a chooser to take a picture with the camera or select one from the gallery
	 */
	private void openTakePhotoOrSelectPictureIntent() {

		// define the file-name to save photo taken by Camera activity
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The target file gets a unique name in the shared Pictures folder. Its Uri is stored
		// before the chooser opens so it can be given to each camera as EXTRA_OUTPUT and read
		// again in onActivityResult.
		String fname = ImageUtils.getUniqueImageFilename(".jpg");
		
		File sdImageMainDirectory = new File(storageDir, fname);
		_newPhotoImageUri = Uri.fromFile(sdImageMainDirectory);

		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		// One explicit intent is built for each activity that handles ACTION_IMAGE_CAPTURE, pinned
		// to that component and carrying the output Uri. With no camera app the list is empty, and
		// the chooser offers only gallery sources.
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				captureIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, _newPhotoImageUri);
			cameraIntents.add(intent);
		}
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		
		
		// Choose image
		Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");
		
		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));


		startActivityForResult(chooserIntent,
				CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Adapter over the report's photo list that recycles grid cells through PhotoViewHolder;
	 * ArrayAdapter and mylist refer to the same list.
	 */
	public class PhotosListAdapterWithCacheAdapter extends ArrayAdapter<Photo> {
		private Context mContext;
		List<Photo> mylist;

		public PhotosListAdapterWithCacheAdapter(Context _context,
				List<Photo> _mylist) {
			super(_context, R.layout.activity_photos_list_row, _mylist);
			mContext = _context;
			mylist = _mylist;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Photo photo = getItem(position);
			PhotoViewHolder viewHolder;

			// A new cell is inflated and its holder stored in the view tag; a recycled cell reuses
			// the holder from its tag.
			if (convertView == null) {
				// Get the layout inflator
				String service = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater inflate;
				inflate = (LayoutInflater) getContext().getSystemService(
						service);
				convertView = inflate.inflate(R.layout.activity_photos_list_row,
						parent, false);
				viewHolder = new PhotoViewHolder();

				viewHolder.photoImageView = (ImageView) convertView
						.findViewById(R.id.photoImageView);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PhotoViewHolder) convertView.getTag();
			}

			viewHolder.populate(photo);

			return convertView;
		}

		/**
		 * Removes the entry from the shared list, which is the report's photo list, then redraws
		 * the grid; it always returns true.
		 */
		public boolean removeItem(int location) {
			mylist.remove(location);
			this.notifyDataSetChanged();
			return true;
		}

		private class PhotoViewHolder {
			public ImageView photoImageView;

			/**
			 * The thumbnail is decoded from the photo's path at a requested 150 by 150; a photo
			 * with no Uri leaves the image view unchanged.
			 */
			void populate(Photo photo) {
				if (photo.getUri() != null) {
					photoImageView.setImageBitmap(BitmapHelper
							.decodeSampledBitmapFromResource(photo.getUri(), 150, 150));
				}
			}
		}
	}
}
