/*
 * Drives the report screens end to end under Robolectric with native graphics, so the pixels
 * drawn, saved and decoded are real. Each test first builds a current report with newReport or
 * filledReport and puts generated pictures in its root folder with addPhoto. It then clicks
 * buttons, plays touch strokes, drag events and context-menu choices, and checks the intents
 * started, the files on disk, the database rows and the decoded pixels. The steps share state
 * through the current-report singleton, the report's folder and the data sources. savedReports and
 * photoRows read that state back by opening a new data source for each query.
 */
package com.raldatia.airdrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lowagie.text.pdf.PdfReader;
import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.domain.Photo;
import com.raldatia.airdrpt.domain.SrpsaReport;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.persistance.DamageReportDataSource;
import com.raldatia.airdrpt.persistance.PhotoDataSource;
import com.raldatia.airdrpt.persistance.SrpsaReportDataSource;
import com.raldatia.airdrpt.view.DragDropLayout;
import com.raldatia.airdrpt.view.PaintView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Photos, editing a photo, save, save and send, edit, delete, support, and the report surviving. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportFlowTest extends ScreenTestBase {

	/**
	 * Application context, used for the cache folder, explicit intents and the data sources.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void plusOpensTheChooserAndAPickedImageOpensTheEditor() throws Exception {
		// Seeded airplane 1 and model 3 with serial "5301", the same values filledReport uses for
		// its default case.
		newReport(1, 3, "5301");
		PhotosListActivity photos = open(PhotosListActivity.class);
		click(photos, R.id.addButton);
		// The add button must start its chooser for a result, and the wrapped intent must be
		// GET_CONTENT.
		IntentForResult chooser = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// A white 300×400 picture stands in for the image the user chose.
		Uri picked = Uri.fromFile(picture(new File(context.getCacheDir(), "picked.jpg"), Color.WHITE));
		// Returning RESULT_OK with the file in the data must make the screen start the editor on
		// that same URI.
		shadowOf(photos).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult editor = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(EditPhotoActivity.class.getName(), editor.intent.getComponent().getClassName());
		assertEquals(picked, editor.intent.getParcelableExtra(EditPhotoActivity.EXTRA_PHOTO_URI));
	}

	@Test
	public void aCameraPictureOpensTheEditorOnTheFileTheCameraWrote() {
		newReport(1, 3, "5301");
		// A controller is kept rather than using open() so that the screen can be recreated in the
		// middle of the flow.
		ActivityController<PhotosListActivity> controller = Robolectric.buildActivity(PhotosListActivity.class).setup();
		click(controller.get(), R.id.addButton);
		IntentForResult chooser = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The screen is recreated while the camera app is open.
		PhotosListActivity photos = controller.recreate().get();
		// A null result intent means the camera wrote to the output the screen chose itself.
		// Getting a file URI back afterwards shows that this choice outlives the recreate.
		shadowOf(photos).receiveResult(chooser.intent, Activity.RESULT_OK, null);

		Uri output = shadowOf(photos).getNextStartedActivityForResult().intent.getParcelableExtra(EditPhotoActivity.EXTRA_PHOTO_URI);
		assertEquals("file", output.getScheme());
		assertTrue(output.getPath().endsWith(".jpg"));
	}

	@Test
	public void aTapOrEditEditsThePhotoAndDeleteRemovesItsFileAndEntry() {
		// first is "0.jpg" and the blue photo is "1.jpg", because addPhoto names each file after
		// the current photo count.
		DamageReport report = newReport(1, 3, "5301");
		File first = addPhoto(report, Color.RED);
		addPhoto(report, Color.BLUE);
		PhotosListActivity photos = open(PhotosListActivity.class);
		GridView grid = photos.findViewById(R.id.photosListGridView);
		assertEquals(2, grid.getAdapter().getCount());
		// The grid cell for a photo is an ImageView that has a loaded drawable.
		assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());

		// Tapping position 1 must send index 1 to the editor, and the context menu's Edit on
		// position 0 must send index 0.
		grid.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(photos).getNextStartedActivityForResult().intent.getIntExtra(EditPhotoActivity.EXTRA_PHOTO_INDEX, -1));
		contextMenu(photos, grid, 0, "Edit");
		assertEquals(0, shadowOf(photos).getNextStartedActivityForResult().intent.getIntExtra(EditPhotoActivity.EXTRA_PHOTO_INDEX, -1));

		// Delete must remove the file, the report's list entry and the grid cell, leaving only the
		// blue photo.
		contextMenu(photos, grid, 0, "Delete");
		assertFalse(first.exists());
		assertEquals(1, report.getDamagePhotos().size());
		assertEquals(1, grid.getAdapter().getCount());

		// Next leads to the damage identification form, opened in review state.
		click(photos, R.id.nextButton);
		Intent review = shadowOf(photos).getNextStartedActivity();
		assertEquals(DamageIdentificationActivity.EXTRA_REVIEW_STATE, review.getIntExtra(DamageIdentificationActivity.EXTRA_STATE, 0));
	}

	@Test
	public void aStrokeAndACommentAreSavedAsANewPhotoOfTheReport() {
		DamageReport report = newReport(1, 3, "5301");
		Intent intent = new Intent(context, EditPhotoActivity.class);
		intent.putExtra(EditPhotoActivity.EXTRA_PHOTO_URI, Uri.fromFile(picture(new File(context.getCacheDir(), "picked.jpg"), Color.WHITE)));
		EditPhotoActivity editor = open(EditPhotoActivity.class, intent);
		// Picks blue so that the stroke's colour can be checked in the saved file.
		click(editor, R.id.blueTextView);
		// A horizontal stroke along y = 50 from x = 10 to x = 90.
		stroke(editor.findViewById(R.id.paintView), 10, 50, 90, 50);
		click(editor, R.id.commentButton);
		DragDropLayout comments = editor.findViewById(R.id.commentsDragDropLayout);
		View comment = comments.getDragableViewsArray().get(0);
		// A drag of the first comment view starts and is then dropped at (60, 70). The view must
		// end up centred on the drop point, so its left edge is 60 minus half its width, within 1
		// pixel.
		comments.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, comment, null, null, null, null, false));
		comments.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 60, 70, 0, 0, 0, comment, null, null, null, null, false));
		assertEquals(60 - comment.getWidth() / 2, comment.getX(), 1);
		click(editor, R.id.saveButton);

		// Save must return RESULT_OK and finish the editor. Because the editor opened on a picked
		// URI, the result is a new photo of the report.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
		assertEquals(1, report.getDamagePhotos().size());
		File saved = new File(report.getDamagePhotos().get(0).getUri());
		// The new photo's file must sit directly in the report's root folder.
		assertEquals(new File(report.getRootLocalPath()), saved.getParentFile());
		// The host hands the editor its own picture for a picked image, so only the stroke is checked.
		Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
		// (50, 50) lies on the stroke, so it is blue. (50, 80) is 30 pixels below the stroke and
		// must not be blue.
		assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
		assertNotEquals(Color.BLUE, bitmap.getPixel(50, 80));
		// A freshly opened photos list must show a thumbnail for the new photo.
		GridView grid = open(PhotosListActivity.class).findViewById(R.id.photosListGridView);
		assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
	}

	@Test
	public void editingAPhotoOverwritesItAndClearOrCancelDropTheStrokes() {
		DamageReport report = newReport(1, 3, "5301");
		File photo = addPhoto(report, Color.WHITE);
		Intent intent = new Intent(context, EditPhotoActivity.class);
		// Passing an index instead of a URI makes the editor work on the existing photo file.
		intent.putExtra(EditPhotoActivity.EXTRA_PHOTO_INDEX, 0);

		EditPhotoActivity cancelled = open(EditPhotoActivity.class, intent);
		stroke(cancelled.findViewById(R.id.paintView), 50, 100, 250, 100);
		// Cancel must report RESULT_CANCELED and leave the file as it was: the middle of the
		// stroke, (150, 100), is still white.
		click(cancelled, R.id.cancelButton);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertEquals(Color.WHITE, BitmapFactory.decodeFile(photo.getPath()).getPixel(150, 100));

		EditPhotoActivity editor = open(EditPhotoActivity.class, intent);
		stroke(editor.findViewById(R.id.paintView), 50, 100, 250, 100);
		// Clear drops the first stroke before the second stroke is drawn along y = 200.
		click(editor, R.id.clearButton);
		stroke(editor.findViewById(R.id.paintView), 50, 200, 250, 200);
		click(editor, R.id.saveButton);

		// Saving over an existing photo must not add a new one, so the count stays at 1.
		assertEquals(1, report.getDamagePhotos().size());
		Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
		// The cleared stroke at y = 100 is gone, while the kept one at y = 200 is saved in red,
		// the colour used when none was picked.
		assertEquals(Color.WHITE, bitmap.getPixel(150, 100));
		assertEquals(Color.RED, bitmap.getPixel(150, 200));
	}

	@Test
	public void saveStoresTheReportSrpsaAndPhotosAndMovesTheFolder() {
		DamageReport report = filledReport(1, 3);
		addPhoto(report, Color.WHITE);
		String newRoot = report.getRootLocalPath();
		DamageIdentificationActivity form = openInReview(DamageIdentificationActivity.class);
		click(form, R.id.saveButton);

		Dialog nameDialog = ShadowDialog.getLatestDialog();
		// Confirming with an empty name must show the missing-name alert and keep the dialog open.
		nameDialog.findViewById(R.id.confirmButton).performClick();
		idle();
		assertEquals(form.getString(R.string.dialog_new_damage_report_name_missing_error), alertMessage());
		assertTrue(nameDialog.isShowing());
		((EditText) nameDialog.findViewById(R.id.damageReportNameEditText)).setText("Hangar rash");
		nameDialog.findViewById(R.id.confirmButton).performClick();
		idle();

		// After the save, the next screen is the reports list.
		assertEquals("ReportsListActivity", nextScreen(form));
		List<DamageReport> saved = savedReports();
		assertEquals(1, saved.size());
		assertEquals("Hangar rash", saved.get(0).getReportName());
		assertFalse(new File(newRoot).exists());
		String finalRoot = saved.get(0).getRootLocalPath();
		assertNotEquals(newRoot, finalRoot);
		// The photo rows must point at files that exist under the moved root.
		List<Photo> photos = photoRows(saved.get(0).getId());
		assertEquals(1, photos.size());
		assertTrue(new File(photos.get(0).getUri()).exists());
		assertTrue(photos.get(0).getUri().startsWith(finalRoot));
		SrpsaReportDataSource srpsa = new SrpsaReportDataSource(context);
		srpsa.open();
		// The SRPSA row is stored under the new report's id and keeps its number.
		assertEquals("S-42", srpsa.getByDamageReportId(saved.get(0).getId()).getSrpsaNumber());
		srpsa.close();

		ListView list = open(ReportsListActivity.class).findViewById(R.id.reportsListView);
		View row = list.getAdapter().getView(0, null, list);
		// A report that is saved but not sent shows "Not sent" as its list subtitle.
		assertEquals("Not sent", ((TextView) row.findViewById(R.id.subTitleTextView)).getText().toString());
	}

	@Test
	public void saveAndSendMailsThePdfsAndPhotosThenMarksTheReportSent() throws Exception {
		// A "com.google" account must exist, or the send path shows a toast instead of mailing.
		shadowOf(AccountManager.get(context)).addAccount(new Account("inspector@gmail.example", "com.google"));
		DamageReport report = filledReport(1, 3);
		addPhoto(report, Color.WHITE);
		DamageIdentificationActivity form = saveAs("Bird strike", R.id.saveAndSendButton);

		IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
		// The email chooser is started with request code 1, and its result later drives the sent
		// flag.
		assertEquals(1, chooser.requestCode);
		Intent email = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", email.getComponent().getPackageName());
		assertEquals(form.getString(R.string.email_damage_report_default_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		ArrayList<Uri> attachments = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// There are three attachments: the damage PDF, the SRPSA PDF and the single photo. All of
		// them are served through the app's file provider, with the two PDFs first.
		assertEquals(3, attachments.size());
		for (Uri attachment : attachments)
			assertEquals("com.raldatia.airdrpt.provider.fileprovider", attachment.getAuthority());
		assertTrue(attachments.get(0).getPath().endsWith("DamageReport.pdf"));
		assertTrue(attachments.get(1).getPath().endsWith("SRPSAReport.pdf"));

		// The PDFs are written under the cache folder's documents directory. Their form fields
		// hold the report's serial, model and part name, and the SRPSA number.
		PdfReader pdf = new PdfReader(new File(context.getCacheDir(), "documents/DamageReport.pdf").getPath());
		assertEquals("5301", pdf.getAcroFields().getField("serial"));
		assertEquals("604", pdf.getAcroFields().getField("model"));
		assertEquals("Flap", pdf.getAcroFields().getField("partName"));
		pdf.close();
		pdf = new PdfReader(new File(context.getCacheDir(), "documents/SRPSAReport.pdf").getPath());
		assertEquals("S-42", pdf.getAcroFields().getField("srpsaNumber"));
		pdf.close();
		// The report is not marked sent while the chooser is still open.
		assertFalse(savedReports().get(0).getIsSent());

		// RESULT_OK from the chooser marks the report as sent, stamps a send date and moves on to
		// the reports list.
		shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		DamageReport sent = savedReports().get(0);
		assertTrue(sent.getIsSent());
		assertNotNull(sent.getSendDate());
		assertEquals("ReportsListActivity", nextScreen(form));
	}

	@Test
	public void learjetReportsAreMailedToTheirOwnRecipient() {
		shadowOf(AccountManager.get(context)).addAccount(new Account("inspector@gmail.example", "com.google"));
		// Model 17 gets its own serial from filledReport. With no SRPSA report, only the damage
		// PDF is attached.
		filledReport(4, 17).setSrpsaReport(null);
		DamageIdentificationActivity form = saveAs("Gear", R.id.saveAndSendButton);

		Intent email = shadowOf(form).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		// The recipient must be the one stored for model 17 reports, not the default one.
		assertEquals(form.getString(R.string.email_damage_report_learjet_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(1, email.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void withoutAGoogleAccountTheReportStaysUnsent() {
		filledReport(1, 3);
		DamageIdentificationActivity form = saveAs("Hail", R.id.saveAndSendButton);

		// Without a matching account, a toast explains the failure. The report is still saved,
		// still unsent, and the list still opens.
		assertEquals(form.getString(R.string.email_damage_report_no_mail_client), ShadowToast.getTextOfLatestToast());
		assertEquals("ReportsListActivity", nextScreen(form));
		assertFalse(savedReports().get(0).getIsSent());
	}

	@Test
	public void aTapOnASavedReportCopiesItsPhotosLoadsItsSrpsaAndOpensItsIdentification() throws Exception {
		addPhoto(filledReport(1, 3), Color.WHITE);
		saveAs("Hangar rash", R.id.saveButton);
		DamageReport saved = savedReports().get(0);
		// Clearing the current report forces the tap to load everything from the database.
		CurrentDamageReportHelper.getInstance().setCurrentDamageReport(null);

		ReportsListActivity reports = open(ReportsListActivity.class);
		ListView list = reports.findViewById(R.id.reportsListView);
		// The saved report's id is passed as the item id, which the list uses to find the report.
		list.performItemClick(null, 0, saved.getId());
		Activity identification = openNext(reports);

		// The identification form shows the saved airplane's name and serial.
		assertEquals("Challenger 60X", ((EditText) identification.findViewById(R.id.airplaneEditText)).getText().toString());
		assertEquals("5301", ((EditText) identification.findViewById(R.id.serialEditText)).getText().toString());
		assertEquals("S-42", report().getSrpsaReport().getSrpsaNumber());
		// The saved photo is copied into the newly loaded report's own root. The original row's
		// file must still exist.
		File copy = new File(report().getDamagePhotos().get(0).getUri());
		assertEquals(new File(report().getRootLocalPath()), copy.getParentFile());
		assertTrue(copy.exists());
		assertTrue(new File(photoRows(saved.getId()).get(0).getUri()).exists());
	}

	@Test
	public void deleteRemovesTheReportsFolderRowsAndListEntry() {
		addPhoto(filledReport(1, 3), Color.WHITE);
		saveAs("Hangar rash", R.id.saveButton);
		DamageReport saved = savedReports().get(0);

		ReportsListActivity reports = open(ReportsListActivity.class);
		ListView list = reports.findViewById(R.id.reportsListView);
		// Delete from the context menu must clear the list entry, the report's folder, its
		// database row and its photo rows.
		contextMenu(reports, list, 0, "Delete");

		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(saved.getRootLocalPath()).exists());
		assertEquals(0, savedReports().size());
		assertEquals(0, photoRows(saved.getId()).size());
	}

	@Test
	public void theFootersSupportButtonOpensLinksWithoutUnderline() throws Exception {
		ReportsListActivity reports = open(ReportsListActivity.class);
		click(reports, R.id.supportButton);
		Activity support = openNext(reports);

		// The five support links that are checked; each must hold exactly one URLSpan.
		int[] links = { R.id.supportChalGlobEmailTechnicalLink, R.id.supportChalGlobEmailPartsLink, R.id.supportChalGlobWebsiteLink,
				R.id.supportLearjetEmailLink, R.id.supportLearjetPartsEmailLink };
		for (int id : links) {
			TextView link = support.findViewById(id);
			URLSpan[] spans = ((Spannable) link.getText()).getSpans(0, link.length(), URLSpan.class);
			assertEquals(1, spans.length);
			TextPaint paint = new TextPaint();
			// Applying the span to a fresh paint shows whether the span turns underlining off.
			spans[0].updateDrawState(paint);
			assertFalse(paint.isUnderlineText());
			// Clicking each link must start ACTION_VIEW: https for the website link, mailto for
			// every other link.
			spans[0].onClick(link);
			Intent opened = shadowOf(support).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertTrue(opened.getDataString().startsWith(id == R.id.supportChalGlobWebsiteLink ? "https:" : "mailto:"));
		}
	}

	@Test
	public void theCurrentReportIsWrittenOnLeavingAndReadBackByANewProcess() {
		newReport(3, 9, "9430");
		// Pausing and stopping the screen is what writes the current report out.
		Robolectric.buildActivity(AirplaneIdentificationActivity.class).setup().pause().stop();
		// Clearing the singleton stands in for a new process; the report must then be read back
		// from what was written.
		CurrentDamageReportHelper.getInstance().setCurrentDamageReport(null);

		AirplaneIdentificationActivity form = open(AirplaneIdentificationActivity.class);
		assertEquals("9430", report().getSerial());
		assertEquals("Global Express XRS", ((EditText) form.findViewById(R.id.modelEditText)).getText().toString());
	}

	/**
	 * Model 17 gets serial "45-0100" and every other model gets "5301". Every part field and an
	 * SRPSA report numbered "S-42" are filled in, so that save, send and PDF generation have data.
	 */
	private DamageReport filledReport(long airplaneId, long modelId) {
		DamageReport report = newReport(airplaneId, modelId, modelId == 17 ? "45-0100" : "5301");
		report.setPartName("Flap");
		report.setPartNumber("PN-7");
		report.setAssemblyNumber("A1");
		report.setPartSerialNumber("P1");
		report.setLocation("Left wing");
		report.setDescription("Dent");
		report.setDamageSize("2 cm");
		SrpsaReport srpsa = new SrpsaReport();
		srpsa.setSrpsaNumber("S-42");
		report.setSrpsaReport(srpsa);
		return report;
	}

	/** The review form's save or save-and-send button, with the report name typed in its dialog. */
	private DamageIdentificationActivity saveAs(String name, int button) {
		DamageIdentificationActivity form = openInReview(DamageIdentificationActivity.class);
		click(form, button);
		// The latest dialog is the name dialog that the button just opened.
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.damageReportNameEditText)).setText(name);
		nameDialog.findViewById(R.id.confirmButton).performClick();
		// Runs the work that confirming posted, so the save, and any send, is complete when this
		// returns.
		idle();
		return form;
	}

	private List<DamageReport> savedReports() {
		// A new data source on each call, so the result reflects the stored rows rather than the
		// in-memory report.
		DamageReportDataSource reports = new DamageReportDataSource(context);
		reports.open();
		List<DamageReport> all = reports.getAll();
		reports.close();
		return all;
	}

	private List<Photo> photoRows(long reportId) {
		PhotoDataSource photos = new PhotoDataSource(context);
		photos.open();
		List<Photo> rows = photos.getAllByDamageReportId(reportId);
		photos.close();
		return rows;
	}

	private static File picture(File file, int color) {
		// The picture is written as a PNG at quality 100, which is lossless whatever the file's
		// extension, so pixel checks see the exact colour.
		Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// Turns the I/O failure into an unchecked exception so the test fails at once.
			throw new RuntimeException(e);
		}
		return file;
	}

	private static File addPhoto(DamageReport report, int color) {
		// The file is named after the current photo count, so successive calls give "0.jpg",
		// "1.jpg" and so on without clashing. The photo is added only to the in-memory report;
		// nothing is written to the database.
		File file = picture(new File(report.getRootLocalPath(), report.getDamagePhotos().size() + ".jpg"), color);
		Photo photo = new Photo();
		photo.setUri(file.getPath());
		report.getDamagePhotos().add(photo);
		return file;
	}

	private static void stroke(PaintView view, float fromX, float fromY, float toX, float toY) {
		// A down, a move and an up event, 10 ms apart, that make one straight stroke from the
		// first point to the second.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	private static void contextMenu(Activity activity, AdapterView<?> list, int position, String title) {
		// The menu is built by hand and filled by the activity, as a long press would do, with the
		// menu info carrying the position and the adapter's item id.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		activity.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(null, position, list.getAdapter().getItemId(position)));
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title))
				activity.onContextItemSelected(menu.getItem(i));
		// Lets any work posted by the chosen action finish.
		idle();
	}
}
