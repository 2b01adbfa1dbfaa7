package com.raldatia.airdrpt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldatia.airdrpt.domain.Photo;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.ReportFileHelper;
import com.raldatia.airdrpt.view.DragDropLayout;
import com.raldatia.airdrpt.view.PaintView;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Edits one report photo: draws over it, places draggable text comments, and on save writes the
 * flattened image as a new report photo or over an existing one.
 */
public class EditPhotoActivityBAK extends BaseActivity
{
	// Constants
	public static final String EXTRA_PHOTO_URI = "photoUri";
	public static final String EXTRA_PHOTO_INDEX = "photoIndex";
	public static final int REQUEST_CODE_ADD_NEW_PHOTO = 1234324;

	// Private members
	private static final String _TAG = EditPhotoActivityBAK.class.getSimpleName();
	private PaintView _paintView;
	private DragDropLayout _commentsDragDropLayout;
	private TextView _redTextView;
	private TextView _yellowTextView;
	private TextView _blueTextView;
	private Bitmap _oriPictureBitMap;
	/**
	 * -1 means a new photo is being created; 0 or more is the position in the current report's
	 * damage photo list to overwrite.
	 */
	private int _updatePhotoIndex = -1;
	/**
	 * Must be one of the three colors handled in highlightSelectedColor; any other value is reset
	 * to red there.
	 */
	private int _selectedColorId = Color.RED;
	private ProgressDialog _progressDialog = null;

	// Life Cycle
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_photo);

		_paintView = (PaintView) findViewById(R.id.paintView);
		_commentsDragDropLayout = (DragDropLayout) findViewById(R.id.commentsDragDropLayout);
		_redTextView = (TextView) findViewById(R.id.redTextView);
		_redTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				_selectedColorId = Color.RED;
				_paintView.setCurrentColorId(_selectedColorId);
				highlightSelectedColor();
			}
		});

		_yellowTextView = (TextView) findViewById(R.id.yellowTextView);
		_yellowTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				_selectedColorId = Color.YELLOW;
				_paintView.setCurrentColorId(_selectedColorId);
				highlightSelectedColor();
			}
		});

		_blueTextView = (TextView) findViewById(R.id.blueTextView);
		_blueTextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				_selectedColorId = Color.BLUE;
				_paintView.setCurrentColorId(_selectedColorId);
				highlightSelectedColor();
			}
		});

		Button clearButton = (Button) findViewById(R.id.clearButton);
		clearButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				_commentsDragDropLayout.removeAllDragableView();
				_paintView.clearDrawing();
			}
		});

		// Cancel
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
		});

		// Comment
		Button commentButton = (Button) findViewById(R.id.commentButton);
		commentButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				addNewComment();
			}
		});

		// Save
		Button saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				showProgressDialog();
				new SaveAsyncTask().execute();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// getExtras() is used without a null check, so this activity must always be started with
		// extras. A photo URI takes priority over an index when both are passed.
		Uri photoUri = (Uri) this.getIntent().getExtras().getParcelable(EXTRA_PHOTO_URI);
		_updatePhotoIndex = this.getIntent().getExtras().getInt(EXTRA_PHOTO_INDEX, -1);
		if (photoUri != null)
		{
			_oriPictureBitMap = getPictureWithOrientationFix(photoUri);
		}
		else if (_updatePhotoIndex >= 0)
		{
			try
			{
				// The stored photo URI string is used as a file path. Any failure, including an
				// out-of-range index, is only logged and leaves _oriPictureBitMap null.
				_oriPictureBitMap = BitmapFactory.decodeFile(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos().get(_updatePhotoIndex).getUri());
			}
			catch (Exception e)
			{
				Log.e(_TAG, "ERROR GET PHOTO TO UPDATE = " + e.getMessage());
			}
		}

		_paintView.setBackgroundImage(_oriPictureBitMap);

		highlightSelectedColor();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The bitmap is recycled here and reloaded in onStart, so nothing may keep using it after
		// the activity stops.
		if (_oriPictureBitMap != null)
		{
			_oriPictureBitMap.recycle();
			_oriPictureBitMap = null;
		}
	}

	// Override
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	// Instance methods
	/**
	 * Create a new EditText dragable
	 */
	private void addNewComment()
	{
		EditText newCommentEditText = new EditText(this);
		newCommentEditText.setHint("New comment");
		newCommentEditText.setDrawingCacheEnabled(true);
		newCommentEditText.setTextColor(_paintView.getCurrentColorId());
		// Places the comment the footer height above the layout's vertical middle, e.g. a 1000 px
		// layout with a 120 px footer gives y = 500 - 120 = 380.
		newCommentEditText.setY((_commentsDragDropLayout.getHeight() / 2) - (int) getResources().getDimension(R.dimen.activity_edit_photo_footer_height));

		_commentsDragDropLayout.addDragableView(newCommentEditText);
	}

	private void highlightSelectedColor()
	{
		switch (_selectedColorId)
		{
			case Color.RED:
				_redTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_left_selected);
				_yellowTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_center);
				_blueTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_right);
				break;
			case Color.YELLOW:
				_redTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_left);
				_yellowTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_center_selected);
				_blueTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_right);
				break;
			case Color.BLUE:
				_redTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_left);
				_yellowTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_center);
				_blueTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_right_selected);
				break;
			default:
				_selectedColorId = Color.RED;
				_redTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_left_selected);
				_yellowTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_center);
				_blueTextView.setBackgroundResource(R.drawable.drawing_color_rounded_box_bg_right);
				break;
		}
	}

	/**
	 * Loads the picture, shrinks it to the screen, then rotates any landscape result 90 degrees so
	 * it is shown in portrait. Returns null if loading fails; a failed rotation keeps the
	 * unrotated bitmap.
	 */
	private Bitmap getPictureWithOrientationFix(Uri pictureUri)
	{
		Bitmap bitMap = null;
		try
		{
			bitMap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), pictureUri);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Log.e(_TAG, "Erreur1 : " + e.getMessage());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e(_TAG, "Erreur2 : " + e.getMessage());
		}

		if (bitMap != null)
		{
			// Scale to actual aspect ratio in pixels
			bitMap = scaleToActualAspectRatio(bitMap);

			// Adjust orientation
			if (bitMap.getWidth() > bitMap.getHeight())
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				try
				{
					// Rotate bit map
					bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.e(_TAG, "Erreur1 : " + e.getMessage());
				}
			}
		}
		return bitMap;
	}

	/**
	 * Scale the bit map down to fit the screen size, keeping its aspect ratio
	 * 
	 * @param source
	 *            The source bit map
	 * @return
	 *         The bit map with with actual size
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap source)
	{
		// Stays true until the bitmap has been scaled on its width
		boolean isNotScaled = true;

		// Bitmap to modify
		Bitmap theBimap = source;

		if (source != null)
		{
			// Phone size
			int photoWidth = getWindowManager().getDefaultDisplay().getWidth();
			int photoHeight = getWindowManager().getDefaultDisplay().getHeight();

			// Camera data
			int bitMapHeight = source.getHeight();
			int bitMapWidth = source.getWidth();

			// For a landscape bitmap the screen sizes are swapped, so it is compared against the
			// screen as it will look after the 90 degree rotation.
			if (source.getWidth() > source.getHeight())
			{
				photoWidth = getWindowManager().getDefaultDisplay().getHeight();
				photoHeight = getWindowManager().getDefaultDisplay().getWidth();
			}

			if (bitMapWidth > photoWidth)
			{
				isNotScaled = false;

				// Scaling down the original image so it is displayed (into the imageView) fully and properly

				// scaledWidth is set to match the phone screen width -- (there could be dead space around left and right sides of the screen). You could use a smaller size.
				// Obviously, by putting 'width' you could have scale down it to half the size (or in fact any fraction)
				int scaledWidth = photoWidth;

				// Based on the ratio (proportion) between the current width and the scaled width. We can work out the matching scaled height to keep the image in proportion
				int scaledHeight = scaledWidth * bitMapHeight / bitMapWidth;

				// Check if the height is now too long for the screen height, in which case scale will need to be based it on height instead
				if (scaledHeight > photoHeight)
				{
					scaledHeight = photoHeight;
					scaledWidth = scaledHeight * bitMapWidth / bitMapHeight;
				}

				// Set the matching height and width values to the bitmap
				try
				{
					theBimap = Bitmap.createScaledBitmap(theBimap, scaledWidth, scaledHeight, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Height-based scaling runs only when the width branch did not, so a bitmap is scaled
			// at most once. Both branches use the sizes read before any scaling.
			if (isNotScaled && bitMapHeight > photoHeight)
			{
				// scaledHeight is set to match the phone screen height -- (there could be dead space around top and bottom of the screen). You could use a smaller size.
				// Obviously, by putting 'height' you could have scale down it to half the size (or in fact any fraction)
				int scaledHeight = photoHeight;

				// Based on the ratio (proportion) between the current height and the scaled height. We can work out the matching scaled width to keep the image in proportion
				int scaledWidth = scaledHeight * bitMapWidth / bitMapHeight;

				// Check if the width is now too long for the screen width, in which case scale will need to be based it on width instead
				if (scaledWidth > photoWidth)
				{
					scaledWidth = photoWidth;
				}

				// Set the matching height and width values to the bitmap
				try
				{
					theBimap = Bitmap.createScaledBitmap(theBimap, scaledWidth, scaledHeight, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return theBimap;
	}

	/**
	 * Show the progressdialog for saving
	 */
	private void showProgressDialog()
	{
		if (_progressDialog != null && _progressDialog.isShowing())
			_progressDialog.hide();

		_progressDialog = new ProgressDialog(this);
		_progressDialog.setIndeterminate(true);
		_progressDialog.setMessage(getString(R.string.progress_dialog_generic_please_wait_message));
		// Not cancelable, so the user cannot dismiss it while the save runs; onPostExecute
		// dismisses it.
		_progressDialog.setCancelable(false);
		_progressDialog.show();
	}

	// Private class
	private class SaveAsyncTask extends AsyncTask<Void, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before the export: comments are frozen and handed to the paint
			// view so exportAsBitmap includes them.
			if (_commentsDragDropLayout.getDragableViewsArray() != null)
			{
				for (View v : _commentsDragDropLayout.getDragableViewsArray())
				{
					if (v instanceof EditText)
					{
						Log.i(_TAG, "Ajout commentaire pour la sauvegarde.");
						final EditText edittext = (EditText) v;
						convertEditTextToTextView(edittext);
						_paintView.addComment(edittext);
					}
				}
			}
		}

		@Override
		protected String doInBackground(Void... params)
		{
			Bitmap updatedPhotoBitmap = _paintView.exportAsBitmap();

			// A negative index adds a new file under the report's root folder and appends a Photo
			// for it; otherwise the existing photo file is written at its stored URI.
			if (_updatePhotoIndex < 0)
			{
				String uniqueFilePath = ReportFileHelper.addPhoto(EditPhotoActivityBAK.this, CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getRootLocalPath(), updatedPhotoBitmap);
				Photo damagePhoto = new Photo();
				damagePhoto.setUri(uniqueFilePath);
				CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos().add(damagePhoto);
			}
			else
			{
				ReportFileHelper.updatePhoto(EditPhotoActivityBAK.this, CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos().get(_updatePhotoIndex).getUri(),
						updatedPhotoBitmap);
			}
			// The exported bitmap is only needed for writing and is recycled right after, so it
			// must not be used past this point.
			updatedPhotoBitmap.recycle();
			return "success";
		}

		private void convertEditTextToTextView(EditText edittext)
		{
			// Disabling editing, the cursor and the background makes the comment render as plain
			// text in the exported image.
			edittext.setEnabled(false);
			edittext.setCursorVisible(false);
			edittext.setKeyListener(null);
			edittext.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		protected void onPostExecute(String result)
		{
			_paintView.clearDrawing();
			_progressDialog.dismiss();
			Intent returnIntent = new Intent();
			// RESULT_OK only signals completion; the saved photo is reached through the current
			// damage report, not through the intent.
			setResult(RESULT_OK, returnIntent);
			finish();
		}

	}

}
