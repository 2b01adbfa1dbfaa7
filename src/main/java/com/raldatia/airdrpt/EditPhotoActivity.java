/*
 * Lets the user annotate a photo for the current damage report by drawing in red, yellow or blue
 * and placing draggable text comments, then saves the result. onStart loads the image in one of
 * two ways: from a content Uri for a new photo, which is rotated upright and scaled to the
 * display, or from the file path of the report photo at the given index. onStop recycles that
 * image. Save shows a blocking progress dialog, then SaveAsyncTask freezes the comment fields on
 * the UI thread and hands them to the PaintView. It exports and stores the bitmap in the
 * background and finishes with RESULT_OK.
 */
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

public class EditPhotoActivity extends BaseActivity {

	private static final String _TAG = EditPhotoActivity.class.getSimpleName();

	/**
	 * onStart reads both keys through getExtras() with no null check, so the launching intent must
	 * carry an extras bundle.
	 */
	public static final String EXTRA_PHOTO_URI = "photoUri";
	public static final String EXTRA_PHOTO_INDEX = "photoIndex";

	public static final int REQUEST_CODE_ADD_NEW_PHOTO = 1234324;

	private DragDropLayout _commentsDragDropLayout;
	private PaintView _paintView;
	private TextView _redTextView;
	private TextView _yellowTextView;
	private TextView _blueTextView;

	/**
	 * The image shown behind the drawing; it is reloaded on every onStart and recycled in onStop.
	 */
	private Bitmap _oriPictureBitMap = null;
	
	/**
	 * Stays -1 for a new photo; any index of 0 or more makes the save overwrite that report photo
	 * instead of appending one.
	 */
	private int _updatePhotoIndex = -1;
	
	/**
	 * Kept in step with the PaintView on each color tap; highlightSelectedColor forces any other
	 * value back to red.
	 */
	private int _selectedColorId = Color.RED;
	
	private ProgressDialog _progressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);

		_paintView = (PaintView) findViewById(R.id.paintView);
		_commentsDragDropLayout = (DragDropLayout) findViewById(R.id.commentsDragDropLayout);
		_redTextView = (TextView) findViewById(R.id.redTextView);
		// The three color chips share one pattern: store the color, pass it to the PaintView, then
		// redraw the chip highlights.
		_redTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_selectedColorId = Color.RED;
				_paintView.setCurrentColorId(_selectedColorId);
				highlightSelectedColor();
			}
		});
		
		_yellowTextView = (TextView) findViewById(R.id.yellowTextView);
		_yellowTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_selectedColorId = Color.YELLOW;
				_paintView.setCurrentColorId(_selectedColorId);
				highlightSelectedColor();
			}
		});
		
		_blueTextView = (TextView) findViewById(R.id.blueTextView);
		_blueTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_selectedColorId = Color.BLUE;
				_paintView.setCurrentColorId(_selectedColorId);
				highlightSelectedColor();
			}
		});
		
		// CLEAR ALL BUTTON
		Button clearButton = (Button) findViewById(R.id.clearButton);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_commentsDragDropLayout.removeAllDragableView();
				_paintView.clearDrawing();
			}
		});

		// CANCEL BUTTON
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling finishes with RESULT_CANCELED and writes nothing.
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED,returnIntent);        
				finish();
			}
		});
		
		// ADD COMMENT BUTTON
		Button commentButton = (Button) findViewById(R.id.commentButton);
		commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewComment();
			}
		});
		
		// SAVE BUTTON
		Button saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is non-cancelable and opens before the task starts, so the user
				// cannot edit while saving runs.
				showProgressDialog();
				new SaveAsyncTask().execute();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		Uri photoUri = getIntent().getExtras().getParcelable(EXTRA_PHOTO_URI);
		// The index is read even when a Uri is present, so if both extras are set the image comes
		// from the Uri but saving overwrites the photo at the index.
		_updatePhotoIndex = getIntent().getExtras().getInt(EXTRA_PHOTO_INDEX, -1);
		
		//Traiter une photo NOUVELLE
		if (photoUri != null) {
			// Rotation runs before scaling, so the scaling limits are checked against the upright
			// dimensions.
			_oriPictureBitMap = this.scaleToActualAspectRatio(getPictureWithOrientationFix(photoUri));
			Log.i(_TAG, "NEW PHOTO, ON A FAIT UN SCALE");
		}
		//Traiter une photo DEJA sur le disque
		else {
			if (_updatePhotoIndex >= 0) {
				Log.i(_TAG, "ON MODIFIE UNE PHOTO EXISTANTE, AUCUN SCALE");
				try {
					// An index outside the photo list or an unreadable file is only logged; the
					// bitmap stays null and the PaintView gets a null background.
					_oriPictureBitMap = BitmapFactory.decodeFile(CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos().get(_updatePhotoIndex).getUri());
				} catch (Exception e) {
					Log.e(_TAG, "ERROR GET PHOTO TO UPDATE = " + e.getMessage());
				}
			}
		}
		
		// Assigne la bitmap
		_paintView.setBackgroundImage(_oriPictureBitMap);
		
		// Runs on every start so the chip backgrounds match the current color.
		highlightSelectedColor();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Because onStart runs again when the activity comes back, the recycled bitmap is rebuilt
		// from the extras each time.
		if (_oriPictureBitMap != null) {
			_oriPictureBitMap.recycle();
			_oriPictureBitMap = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void addNewComment() {
		EditText editText = new EditText(EditPhotoActivity.this);
		editText.setHint("New comment");
		editText.setDrawingCacheEnabled(true);
		editText.setTextColor(_paintView.getCurrentColorId());
		// New comments start at half the layout height minus the footer height, which places them
		// above the vertical middle.
		editText.setY(_commentsDragDropLayout.getHeight() / 2 - (int) (getResources().getDimension(R.dimen.activity_edit_photo_footer_height)));
		_commentsDragDropLayout.addDragableView(editText);
	}
	
	/**
	 * Sets all three backgrounds in each case so that exactly one chip looks selected.
	 */
	private void highlightSelectedColor() {
		switch (_selectedColorId) {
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
	 * Contient la magie pour obtenir la bonne orientation de la photo.
	 */
	private Bitmap getPictureWithOrientationFix(Uri pictureUri) {
		// Returns null when loading fails. A bitmap wider than tall is turned 90 degrees
		// clockwise, so 4000x3000 becomes 3000x4000, and if the rotation throws, the unrotated
		// bitmap is returned.
		Bitmap bitmapToReturn = null;
		
		try {
			bitmapToReturn = MediaStore.Images.Media.getBitmap(getContentResolver(), pictureUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(_TAG, "Erreur1 : " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(_TAG, "Erreur2 : " + e.getMessage());
		}
		
		// Lorsque la photo est plus large que haute, on la tourne de 90 degrés.
		if (bitmapToReturn != null && bitmapToReturn.getWidth() > bitmapToReturn.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			try {
				Bitmap tmp = Bitmap.createBitmap(bitmapToReturn, 0, 0, bitmapToReturn.getWidth(), bitmapToReturn.getHeight(), matrix, true);
				// The source is freed only after the rotated copy exists, so a failed copy leaves
				// a usable bitmap.
				bitmapToReturn.recycle();
				bitmapToReturn = tmp;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(_TAG, "Erreur1 : " + e.getMessage());
			}
		}
		
		return bitmapToReturn;
	}    
	
	/**
	 * Never scales up: an image that already fits the display is returned unchanged. If it fails,
	 * the input bitmap is returned. For example, 1000x3000 on a 1080x1920 display skips the width
	 * branch and becomes 640x1920 (1000 * 1920 / 3000 = 640).
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap)
	{
		if (bitmap != null) {
			// Display size in pixels is the bound for both branches.
			int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();  
			int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();          

			boolean landscape = true;
			int bitmapHeight = bitmap.getHeight();
			int bitmapWidth = bitmap.getWidth();

			if (bitmapWidth > deviceWidth) {
				// Clearing the flag skips the height branch, since this branch already limits the
				// height.
				landscape = false;
				int newBitmapWidth = deviceWidth;
				// Keeps the aspect ratio with integer division. For example, 3000x4000 on a
				// 1080x1920 display gives 1080x1440. If the result still exceeds the display
				// height, it is scaled to the display height instead.
				int newBitmapHeight = newBitmapWidth * bitmapHeight / bitmapWidth;

				//Check if image height is still greater than device height
				if (newBitmapHeight > deviceHeight) {
					newBitmapHeight = deviceHeight;
					newBitmapWidth = newBitmapHeight * bitmapWidth / bitmapHeight;
				}
				
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, newBitmapWidth, newBitmapHeight, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (landscape && bitmapHeight > deviceHeight) {
				int newBitmapHeight = deviceHeight;
				int newBitmapWidth = newBitmapHeight * bitmapWidth / bitmapHeight;

				//Check if image width is still greater than device width
				if (newBitmapWidth > deviceWidth) {
					// Only the width is clamped here and the height stays at the display height,
					// so the aspect ratio is not kept in this case.
					newBitmapWidth = deviceWidth;
				}
				
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, newBitmapWidth, newBitmapHeight, true);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}           
		}
		return bitmap;
	}
	
	private void showProgressDialog() {
		// On cache la boite de dialogue
		if (_progressDialog != null && _progressDialog.isShowing()) {
			_progressDialog.hide();
		}

		_progressDialog = new ProgressDialog(EditPhotoActivity.this);
		_progressDialog.setIndeterminate(true);
		_progressDialog.setMessage(getString(R.string.progress_dialog_generic_please_wait_message));
		_progressDialog.setCancelable(false);
		_progressDialog.show();		
	}
	
	/*
	 * Task that saves the file.
	 */
	private class SaveAsyncTask extends AsyncTask<Void, Integer, String> {

		/**
		 * Turns the field into static text (no editing, cursor, key input or background) so it
		 * draws into the saved image without edit styling.
		 */
		private void convertEditTextToTextView(EditText editText) {
    		editText.setEnabled(false);
    		editText.setCursorVisible(false);
    		editText.setKeyListener(null);  
    		editText.setBackgroundColor(Color.TRANSPARENT);
		}
		
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, where the views can still be changed; only
			// EditText children are passed to the PaintView.
			if (_commentsDragDropLayout.getDragableViewsArray() != null) {
				for (View child : _commentsDragDropLayout.getDragableViewsArray()) {
					// Si c'est un edittext, on va l'ajouter
					if (child instanceof EditText) {
						Log.i(_TAG, "Ajout commentaire pour la sauvegarde.");
						EditText editText = ((EditText) child);
						convertEditTextToTextView(editText);
						_paintView.addComment(editText);
					}
				}
			}
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			//Récupère le bitmap du paintview
			Bitmap bitmapPhotoToSave = _paintView.exportAsBitmap();
    		
			// On va créer un nouveau fichier.
			if (_updatePhotoIndex < 0) {
	    		// Ajouter la photo au report
	    		String uniqueFilePath = ReportFileHelper.addPhoto(	EditPhotoActivity.this,
													    			CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getRootLocalPath(), 
													    			bitmapPhotoToSave);
	    		
	    		// Créer un nouveau Photo
	    		Photo photo = new Photo();
	    		photo.setUri(uniqueFilePath);
	    		
	    		// Ajout de cette photo au rapport courant
	    		CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos().add(photo);
	    		
			}
			// On va mettre à jour un fichier existant.
			else {
				// Mettre à jour la photo
				ReportFileHelper.updatePhoto(EditPhotoActivity.this,
											CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getDamagePhotos().get(_updatePhotoIndex).getUri(),
											bitmapPhotoToSave);				
			}
			
    		// Both helpers have returned by here, so the exported bitmap can be freed.
    		bitmapPhotoToSave.recycle();
    		
			// The result is always "success", and onPostExecute does not read it.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			// Back on the UI thread: the drawing is cleared, the dialog closed, and the caller
			// gets RESULT_OK.
			_paintView.clearDrawing();
			
			_progressDialog.dismiss();
			
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
		}

	}
	
}
