/*
 * Lets the user pick the aircraft model for the damage report being edited. On creation it reads
 * the airplane id from the current report, loads that airplane's models from the local database
 * into a single-choice list, and pre-checks the row whose id matches the report's current model.
 * Tapping a row writes that model straight into the shared report held by
 * CurrentDamageReportHelper and closes the screen. No result intent is set, so the caller sees the
 * choice only through that shared report.
 */
package com.raldatia.airdrpt;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatia.airdrpt.domain.Model;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.EntityListHelper;
import com.raldatia.airdrpt.persistance.ModelDataSource;
import com.raldatia.airdrpt.view.ActionBarView;

import java.util.List;

/**
 * This activity allows the user to select a modele
 */
public class ModelSelectionListActivity extends BaseActivity
{
	// Private members
	private String _TAG = ModelSelectionListActivity.class.getSimpleName();
	/**
	 * Stays -1 when the current report or its airplane is missing; that value is then passed
	 * unchanged to the model query.
	 */
	private long _airplaneId = -1;
	private ListView _modelsListView = null;
	/**
	 * Row position of the chosen model, set either by the pre-selection loop or by a tap; -1 means
	 * nothing is selected yet.
	 */
	private int _selectedIndex = -1;

	// Life cycle
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Load content views
		setContentView(R.layout.activity_model_selection_list);

		// Both the report and its airplane are checked for null before reading the id, leaving
		// _airplaneId at -1 otherwise.
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null && CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane() != null)
			_airplaneId = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane().getId();

		// Init action bar
		initActionBarView();

		// Init ListView
		_modelsListView = (ListView) findViewById(R.id.modelsListView);
		// A placeholder text view is shown instead of the list when the query returns no models.
		_modelsListView.setEmptyView(EntityListHelper.EntityListIsEmptyText(_modelsListView, getString(R.string.activity_model_selection_list_is_empty)));
		_modelsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_modelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				view.setSelected(true);
				// A tap both records the choice and ends the activity, so there is no separate
				// confirm step.
				_selectedIndex = position;
				Model model = (Model) _modelsListView.getAdapter().getItem(_selectedIndex);
				CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setModel(model);
				ModelSelectionListActivity.this.finish();
			}
		});

		initModelsSelectionList();
	}

	/**
	 * Initialise the action bar with the correct title and button states
	 */
	private void initActionBarView()
	{
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_model_selection_list_actionbar_title));
		actionBarView.setIsBackEnabled(false);
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
	}

	/**
	 * Init the list view with modeles from the local database so we can check if we need to highlight the modele
	 */
	private void initModelsSelectionList()
	{
		// Init the model data source and get the list
		ModelDataSource modelDataSource = new ModelDataSource(ModelSelectionListActivity.this);
		// The data source is open only around the query and closed before the adapter is built
		// from the returned list.
		modelDataSource.open();
		List<Model> modelsList = modelDataSource.getAllByAirplaneId(_airplaneId);
		modelDataSource.close();

		ModelsArrayAdapter modelsArrayAdapter = new ModelsArrayAdapter(ModelSelectionListActivity.this, android.R.layout.simple_list_item_1, modelsList);
		_modelsListView.setAdapter(modelsArrayAdapter);

		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null && CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel() != null)
		{
			Log.d(_TAG, "Model present en memoire");
			// Rows are matched by model id, not by reference. The loop does not stop at a match,
			// so if two rows share the id the last one stays checked and ends up in
			// _selectedIndex.
			for (int compteur = 0; compteur < _modelsListView.getAdapter().getCount(); compteur++)
			{
				if (((Model) _modelsListView.getAdapter().getItem(compteur)).getId() == CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel().getId())
				{
					_modelsListView.setItemChecked(compteur, true);
					_selectedIndex = compteur;
					_modelsListView.invalidate();
				}
			}
		}
	}

	// Private class
	/**
	 * Array adapter for the models list
	 */
	private class ModelsArrayAdapter extends ArrayAdapter<Model>
	{
		// Private members
		List<Model> modelsList = null;

		// Constructor
		public ModelsArrayAdapter(Context context, int resource, List<Model> objects)
		{
			super(context, resource, objects);
			modelsList = objects;
		}

		// Override
		/*
		 * (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;

			// A row is inflated only when no recycled view is passed in; recycled rows reuse the
			// ViewHolder kept in their tag, avoiding another findViewById.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) ModelSelectionListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.activity_model_selection_list_row, null);

				holder = new ViewHolder();
				holder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);

				view.setTag(holder);
			}
			else
				holder = (ViewHolder) view.getTag();

			if (modelsList != null && modelsList.get(position) != null)
			{
				Model model = this.modelsList.get(position);
				// Names are shown upper-cased, so a stored name "a320" is displayed as "A320".
				holder.nameTextView.setText(model.getName().toUpperCase());
			}
			return view;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position)
		{
			// The model's database id serves as the row id, which hasStableIds below declares
			// stable across data changes.
			return modelsList.get(position).getId();
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.BaseAdapter#hasStableIds()
		 */
		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		// private ViewHolder class to store the row ids
		private class ViewHolder
		{
			public TextView nameTextView;
		}
	}

}
