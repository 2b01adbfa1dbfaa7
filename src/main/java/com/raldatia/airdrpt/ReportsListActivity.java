/*
 * Lists the stored damage reports and lets the user open, create or delete one. A report chosen
 * for editing, or newly created, becomes the shared current report in CurrentDamageReportHelper
 * before AirplaneIdentificationActivity starts. Opening an existing report loads its SRPSA report
 * and photos from their data sources, copies the photo files into a fresh root folder, and points
 * the report at that folder. The list is rebuilt from the database in every onResume, so changes
 * made in later screens appear on return. Deleting a report removes its folder, photo rows, SRPSA
 * row and report row before dropping it from the adapter.
 */
package com.raldatia.airdrpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.domain.Photo;
import com.raldatia.airdrpt.domain.SrpsaReport;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.FileUtils;
import com.raldatia.airdrpt.helper.ReportFileHelper;
import com.raldatia.airdrpt.persistance.DamageReportDataSource;
import com.raldatia.airdrpt.persistance.PhotoDataSource;
import com.raldatia.airdrpt.persistance.SrpsaReportDataSource;
import com.raldatia.airdrpt.view.ActionBarView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ReportsListActivity extends BaseActivity {
	private ListView _reportsListView = null;
	/**
	 * Position of the long-pressed row, set in onCreateContextMenu and read by
	 * onContextItemSelected.
	 */
	private int _actionListPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reports_list);

		initActionBarView();

		// Init List
		_reportsListView = (ListView) findViewById(R.id.reportsListView);
		registerForContextMenu(_reportsListView);

		_reportsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long args) {
				openEditItemIntent(position);
			}
		});

		// Long click is not consumed, so the context menu opens
		_reportsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return false;
			}
		});
	}
	
	public void openEditItemIntent(int position) {
		// A new root folder is created on every open, even for a report with no photos.
		String newRoot = ReportFileHelper.createNewRoot(ReportsListActivity.this);
		
		// Get selected damage report
		DamageReport selectedDamageReport = (DamageReport) _reportsListView
				.getAdapter().getItem(position);
		
		// Get SRPSA Report
		SrpsaReportDataSource srpsaReportDataSource = new SrpsaReportDataSource(this);
		// Each data source is opened just around its queries and closed afterwards.
		srpsaReportDataSource.open();
		SrpsaReport srpsaReport = srpsaReportDataSource.getByDamageReportId(selectedDamageReport.getId());
		srpsaReportDataSource.close();
		
		selectedDamageReport.setSrpsaReport(srpsaReport);
		// The SRPSA report is set on the damage report even when the lookup returns null.
		if (srpsaReport != null) {
			Log.i("TEST", "srpsaReport : " + selectedDamageReport.getId() + "/" + srpsaReport.getDamageReportId() + "/" + srpsaReport.getId());
		}
		
		PhotoDataSource photoDataSource = new PhotoDataSource(this);
		photoDataSource.open();
		List<Photo> photoList = photoDataSource.getAllByDamageReportId(selectedDamageReport.getId());

		if (photoList != null) {
			String finalFilePath = null;
			for(Photo photo : photoList) {
				// The new path swaps the old root for the new one. For example, with old root
				// /a/r1, new root /a/r2 and photo /a/r1/p.jpg, the result is /a/r2/p.jpg.
				// String.replace swaps every occurrence of the old root, not only the prefix.
				finalFilePath = photo.getUri().replace(selectedDamageReport.getRootLocalPath(), newRoot);
				
				// Copy photo to new folder
				try {
					// A failed copy is only logged, and the photo keeps its old path.
					FileUtils.copyFile(new File(photo.getUri()), new File(finalFilePath));
					photo.setUri(finalFilePath);
				} catch (IOException e) {
					e.printStackTrace();
					
					Log.e(ReportsListActivity.class.getSimpleName(), "Erreur copying picture file to new folder : " + e.getMessage());
				}
			}
		}
		// The photo list, with its updated paths, is set on the report. The root switches to the
		// new folder only after the loop, because the loop needed the old root to build each path.
		selectedDamageReport.setDamagePhotos(photoList);
		
		selectedDamageReport.setRootLocalPath(newRoot);
		
		photoDataSource.close();
		// The intent carries no extras; this shared holder is the only way the report reaches the
		// next screen.
		CurrentDamageReportHelper.getInstance().setCurrentDamageReport(selectedDamageReport);
		
		Intent nextActivity = new Intent(ReportsListActivity.this,
				AirplaneIdentificationActivity.class);
		startActivity(nextActivity);
	}

	private void initActionBarView() {
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_reports_list_actionbar_title));
		actionBarView.setIsBackEnabled(false);
		actionBarView.setIsAddEnabled(true);
		actionBarView.setOnAddClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new report gets its own fresh root folder and a creation date, and replaces
				// any previous current report.
				String rootPath = ReportFileHelper
						.createNewRoot(ReportsListActivity.this);

				DamageReport damageReport = new DamageReport();
				damageReport.setRootLocalPath(rootPath);
				damageReport.setCreationDate(new Date());

				// Create current report
				CurrentDamageReportHelper.getInstance().setCurrentDamageReport(
						damageReport);

				Intent nextActivity = new Intent(ReportsListActivity.this,
						AirplaneIdentificationActivity.class);
				startActivity(nextActivity);
			}
		});
		
		actionBarView.initActionBar();
	}

	@Override
	public void onResume() {
		// A new adapter over a freshly loaded list replaces the old one on every resume, so
		// reports saved in later screens show up here.
		initDamageReportList();
		
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		_actionListPosition = info.position;

		super.onCreateContextMenu(menu, v, menuInfo);
		// The header ends with the report name in quotes, for example the menu title followed by
		// 'name'.
		menu.setHeaderTitle(getString(R.string.general_context_menu_title)
				+ " '"
				+ ((DamageReport) _reportsListView.getAdapter().getItem(
						_actionListPosition)).getReportName() + "'");
		menu.add(0, v.getId(), 0,
				getString(R.string.general_context_menu_edit_button_text));
		menu.add(0, v.getId(), 1,
				getString(R.string.general_context_menu_delete_button_text));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items are matched by title, because both carry the list view's id as their item id.
		if (item.getTitle().equals(
				getString(R.string.general_context_menu_edit_button_text))) {

			openEditItemIntent(_actionListPosition);

			return true;
		} else if (item.getTitle().equals(
				getString(R.string.general_context_menu_delete_button_text))) {

			//-- Delete DamageReport --//
			
			// Delete All Photos from folder
			ReportFileHelper.deleteRoot(this,
					((DamageReport) _reportsListView.getAdapter()
							.getItem(_actionListPosition)).getRootLocalPath());

			// Delete All Photos from database
			PhotoDataSource photoDataSource = new PhotoDataSource(this);
			photoDataSource.open();
			photoDataSource.deleteAllByDamageReportId(((DamageReport) _reportsListView
					.getAdapter().getItem(_actionListPosition)).getId());
			photoDataSource.close();

			// Delete SrpsaReport from database
			if (((DamageReport) _reportsListView.getAdapter().getItem(
					_actionListPosition)).getSrpsaReport() != null && ((DamageReport) _reportsListView.getAdapter().getItem(
							_actionListPosition)).getSrpsaReport().getId() > 0) {
				SrpsaReportDataSource srpsaReportDataSource = new SrpsaReportDataSource(
						this);
				srpsaReportDataSource.open();
				srpsaReportDataSource
						.delete(((DamageReport) _reportsListView.getAdapter()
								.getItem(_actionListPosition)).getSrpsaReport()
								.getId());
				srpsaReportDataSource.close();
			}

			// Delete DamageReport from database
			DamageReportDataSource damageReportDataSource = new DamageReportDataSource(
					this);
			damageReportDataSource.open();
			damageReportDataSource
					.delete(((DamageReport) _reportsListView.getAdapter()
							.getItem(_actionListPosition)).getId());
			damageReportDataSource.close();

			// Remove item from list
			((DamageReportsArrayAdapter) _reportsListView.getAdapter())
					.removeItem(_actionListPosition);

			return true;
		}
		return false;
	}

	private void initDamageReportList() {
		// Get all DamageReports
		DamageReportDataSource damageReportDataSource = new DamageReportDataSource(
				this);
		damageReportDataSource.open();
		List<DamageReport> reportsList = damageReportDataSource
				.getAll();
		damageReportDataSource.close();

		// Populate List
		DamageReportsArrayAdapter reportsArrayAdapter = new DamageReportsArrayAdapter(
				this, android.R.layout.simple_list_item_1, reportsList);
		_reportsListView.setAdapter(reportsArrayAdapter);
	}

	private class DamageReportsArrayAdapter extends ArrayAdapter<DamageReport> {

		List<DamageReport> reportsList = null;

		public DamageReportsArrayAdapter(Context context,
				int textViewResourceId, List<DamageReport> objects) {
			super(context, textViewResourceId, objects);

			reportsList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.activity_reports_list_row,
						null);

				holder = new ViewHolder();
				holder.titleTextView = (TextView) view
						.findViewById(R.id.titleTextView);
				holder.subTitleTextView = (TextView) view
						.findViewById(R.id.subTitleTextView);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// A missing list or a null entry leaves the row's text as it was.
			if (reportsList != null && reportsList.get(position) != null) {
				DamageReport report = reportsList.get(position);

				holder.titleTextView.setText(report.getReportName());
				// The subtitle shows the sent or not-sent string according to the report's sent
				// flag.
				if (report.getIsSent()) {
					holder.subTitleTextView
							.setText(getString(R.string.activity_reports_list_sent));
				} else {
					holder.subTitleTextView
							.setText(getString(R.string.activity_reports_list_not_sent));
				}
			}

			return view;
		}

		@Override
		public long getItemId(int position) {
			// The database id is used as the item id, so with hasStableIds returning true, an id
			// follows its report rather than its position.
			return reportsList.get(position).getId();
		}

		public boolean removeItem(int location) {
			reportsList.remove(location);
			this.notifyDataSetChanged();

			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		private class ViewHolder {
			public TextView titleTextView;
			public TextView subTitleTextView;
		}
	}
}
