/*
 * Lists the schematic categories of the current report's aircraft model and opens
 * SchematicsListActivity for the tapped one, passing its id as schematicCategoryId. The model id
 * is read from the shared current report when the screen is created. When there is no report or no
 * model, the id stays -1 and that value is still used for the query. When the query finds no
 * category, this screen is skipped: it starts SchematicsListActivity with category id 0 and
 * finishes itself.
 */
package com.raldatia.airdrpt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatia.airdrpt.domain.SchematicCategory;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.persistance.SchematicCategoryDataSource;
import com.raldatia.airdrpt.view.ActionBarView;

import java.util.List;

public class SchematicCategoriesListActivity extends BaseActivity {
	private ListView _schematicsCategoriesListView = null;
	/**
	 * Stays -1 unless a current report with a model exists when onCreate runs.
	 */
	private long _modelId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schematic_categories_list);

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		
		// Get model Id
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null && CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel() != null) {
			_modelId = CurrentDamageReportHelper.getInstance()
					.getCurrentDamageReport().getModel().getId();
		}

		initActionBarView();

		_schematicsCategoriesListView = (ListView) findViewById(R.id.schematicCategoriesListView);
		_schematicsCategoriesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long args) {
						// Marks the tapped row as selected before leaving for the schematics list.
						view.setSelected(true);
						SchematicCategory schematicCategory = (SchematicCategory) _schematicsCategoriesListView
								.getAdapter().getItem(position);

						Intent intent = new Intent(
								SchematicCategoriesListActivity.this, SchematicsListActivity.class);
						intent.putExtra("schematicCategoryId",
								schematicCategory.getId());
						startActivity(intent);
					}
				});

		initSchematicCategoriesList();
	}

	private void initActionBarView() {
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_schematic_categories_list_actionbar_title));
		actionBarView.setIsBackEnabled(true);
		actionBarView.setIsAddEnabled(false);
		
		actionBarView.initActionBar();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
	}
	
	private void initSchematicCategoriesList() {
		SchematicCategoryDataSource schematicCategoryDataSource = new SchematicCategoryDataSource(
				this);
		schematicCategoryDataSource.open();
		List<SchematicCategory> schematicCategoriesList = schematicCategoryDataSource
				.getAllByModel(_modelId);
		schematicCategoryDataSource.close();

		// A null list and an empty list are treated alike.
		if (schematicCategoriesList != null && schematicCategoriesList.size() > 0) {

			SchematicCategoriesArrayAdapter schematicsArrayAdapter = new SchematicCategoriesArrayAdapter(
					this, android.R.layout.simple_list_item_1, schematicCategoriesList);
			_schematicsCategoriesListView.setAdapter(schematicsArrayAdapter);
		} else {
			// If there is no category to display, goto all Schematics list
			Intent intent = new Intent(this, SchematicsListActivity.class);
			// The cast makes the extra go into the intent as a long rather than an int.
			intent.putExtra("schematicCategoryId", (long) 0);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so going back from the schematics
			// list skips the empty category list.
			finish();
		}
	}

	private class SchematicCategoriesArrayAdapter extends ArrayAdapter<SchematicCategory> {
		List<SchematicCategory> schematicCategoriesList = null;

		public SchematicCategoriesArrayAdapter(Context context, int textViewResourceId, List<SchematicCategory> objects) {
			super(context, textViewResourceId, objects);
			schematicCategoriesList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.activity_schematic_categories_list_row, null);

				holder = new ViewHolder();
				holder.categoryTextView = (TextView) view.findViewById(R.id.categoryTextView);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// A missing list or a null entry leaves the row's text as it was.
			if (schematicCategoriesList != null && schematicCategoriesList.get(position) != null) {
				SchematicCategory schematicCategory = schematicCategoriesList.get(position);
				
				holder.categoryTextView.setText(schematicCategory.getCategory());	
			}
			
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			// Category ids serve as item ids, matching hasStableIds returning true.
			return schematicCategoriesList.get(position).getId();
		}

		@Override
			public boolean hasStableIds() {
			return true;
		}
		
		private class ViewHolder {
			public TextView categoryTextView;
		}
	}
}
