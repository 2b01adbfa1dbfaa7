/*
 * Lets the user pick the airplane for the current damage report from every airplane loaded through
 * AirplaneDataSource. The list opens with the report's current airplane already checked. A tap
 * stores the chosen airplane in the report and finishes, so the screen that opened this one shows
 * the choice in its onResume. When the pick differs from the previous airplane, the model and
 * serial are cleared first, because they belonged to the old airplane. Each row shows the airplane
 * name as an image resource found by name at runtime.
 */
package com.raldatia.airdrpt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldatia.airdrpt.domain.Airplane;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.helper.EntityListHelper;
import com.raldatia.airdrpt.persistance.AirplaneDataSource;
import com.raldatia.airdrpt.view.ActionBarView;

import java.util.List;

public class AirplaneSelectionListActivity extends BaseActivity
{
	//****************************************** Constants ********************************************
	private static final String _TAG = AirplaneSelectionListActivity.class.getSimpleName();

	//****************************************** Fields ***********************************************

	private ListView _airplanesListView = null;

	/**
	 * Stays -1 until a row is tapped or the report's airplane is found during preselection.
	 */
	private int _selectedIndex = -1;

	//***************************************** Activity **********************************************

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airplane_selection_list);

		initActionBarView();

		/**
		 * List of the selectable airplanes.
		 */
		_airplanesListView = (ListView) findViewById(R.id.airplanesListView);
		// Shown in place of the list when the adapter holds zero airplanes.
		_airplanesListView.setEmptyView(EntityListHelper.EntityListIsEmptyText(_airplanesListView,
				getString(R.string.activity_airplane_selection_list_is_empty)));
		// Single choice, so checking a row in initAirplanesSelectionList unchecks any other.
		_airplanesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_airplanesListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				view.setSelected(true);
				_selectedIndex = position;

				// The adapter returns the Airplane at the tapped position, the same object the row
				// displays.
				Airplane airplane = (Airplane) _airplanesListView.getAdapter().getItem(
						_selectedIndex);

				/**
				 * If we are changing airplane, reset the model and serial.
				 */
				if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane() != null
						&& !CurrentDamageReportHelper.getInstance().getCurrentDamageReport()
								.getAirplane().equals(airplane))
				{
					// Uses Airplane.equals: picking the same airplane again keeps model and
					// serial, while picking another clears both. On the first pick the stored
					// airplane is null and nothing is cleared.
					CurrentDamageReportHelper.getInstance().getCurrentDamageReport()
							.setModel(null);
					CurrentDamageReportHelper.getInstance().getCurrentDamageReport()
							.setSerial(null);
				}

				/**
				 * Set the airplane for the current report.
				 */
				CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setAirplane(
						airplane);

				/**
				 * Go back to the previous activity.
				 */
				finish();
			}
		});

		// Runs after the listener is attached; the list is filled only once, when the activity is
		// created.
		initAirplanesSelectionList();
	}

	/**
	 * Init the action bar.
	 */
	private void initActionBarView()
	{
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_airplane_selection_list_actionbar_title));
		// Back is disabled here, unlike the identification screen; the screen closes by picking an
		// airplane.
		actionBarView.setIsBackEnabled(false);
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
	}

	//****************************************** Methods **********************************************

	private void initAirplanesSelectionList()
	{
		/**
		 * Get all the airplanes.
		 */
		AirplaneDataSource airplaneDataSource = new AirplaneDataSource(this);
		// The data source is opened only around getAll, so the whole list is read before close.
		airplaneDataSource.open();
		List<Airplane> airplaneList = airplaneDataSource.getAll();
		airplaneDataSource.close();

		/**
		 * Add the airplanes to the ListView.
		 */
		AirplanesArrayAdapter airplanesArrayAdapter = new AirplanesArrayAdapter(this,
				android.R.layout.simple_list_item_1, airplaneList);
		_airplanesListView.setAdapter(airplanesArrayAdapter);

		/**
		 * If the current damage report airplane is defined, select it by
		 * default.
		 */
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane() != null)
		{
			// Matches by id, not by object identity, since the loaded objects differ from the one
			// in the report. The loop does not stop at a match; if two airplanes shared an id, the
			// last one would end up checked and in _selectedIndex.
			for (int compteur = 0; compteur < _airplanesListView.getAdapter().getCount(); compteur++)
			{
				if (((Airplane) _airplanesListView.getAdapter().getItem(compteur)).getId() == CurrentDamageReportHelper
						.getInstance().getCurrentDamageReport().getAirplane().getId())
				{
					_airplanesListView.setItemChecked(compteur, true);
					_selectedIndex = compteur;
					_airplanesListView.invalidate();
				}
			}
		}
	}

	//********************************** ArrayAdapter used to populate ListView ***********************

	private class AirplanesArrayAdapter extends ArrayAdapter<Airplane>
	{
		/**
		 * Keeps the same list given to the superclass, so position here matches position in
		 * getItem.
		 */
		List<Airplane> airplanesList = null;

		public AirplanesArrayAdapter(Context context, int textViewResourceId, List<Airplane> objects)
		{
			super(context, textViewResourceId, objects);

			airplanesList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View rowView = convertView;

			// Reuses a recycled row when one is given; the holder stored in its tag saves a
			// findViewById call for each row shown.
			if (rowView == null)
			{
				LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflator.inflate(R.layout.activity_airplane_selection_list_row, null);

				/**
				 * Setup the holder.
				 */
				holder = new ViewHolder();
				holder.nameImageView = (ImageView) rowView.findViewById(R.id.nameImageView);

				rowView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) rowView.getTag();
			}

			// A null entry leaves a recycled row showing the image of the airplane it last
			// displayed.
			if (airplanesList != null && airplanesList.get(position) != null)
			{
				// getIdentifier is called with a null type, so getNameDrawableUri must give the
				// name in a "type/name" form; it returns 0 when no resource matches.
				Airplane airplane = airplanesList.get(position);

				/**
				 * The airplane name in image form.
				 */
				holder.nameImageView.setImageResource(getResources().getIdentifier(
						airplane.getNameDrawableUri(), null, getPackageName()));
			}

			return rowView;
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids come from the airplane ids, which is what allows hasStableIds to return
			// true: an id follows its airplane, not its position.
			return airplanesList.get(position).getId();
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		/**
		 * Caches the one image view each row needs.
		 */
		private class ViewHolder
		{
			public ImageView nameImageView;
		}
	}
}
