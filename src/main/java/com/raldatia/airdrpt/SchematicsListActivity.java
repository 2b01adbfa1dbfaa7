/*
 * Shows the schematics for the current damage report's model as a swipeable, zoomable pager of
 * images loaded from the app's assets. onCreate reads the model id from the shared current report
 * and an optional category id from the launching intent, then builds the pager. The rows are
 * queried once, in initSchematicsList, and the adapter keeps that list for the whole life of the
 * activity. Each page decodes its image file when the pager asks for that page.
 */
package com.raldatia.airdrpt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldatia.airdrpt.domain.Schematic;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.persistance.SchematicDataSource;
import com.raldatia.airdrpt.view.ActionBarView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class SchematicsListActivity extends BaseActivity {

	// ============================================================================
	// Constants
	// ============================================================================
	private static final String ISLOCKED_ARG = "isLocked";
	/**
	 * Intent extra holding the category id; only a value above zero narrows the list to that
	 * category.
	 */
	public static final String _KEY_SCHEMATIC_CATEGORY_ID = "schematicCategoryId";
	
	// ============================================================================
	// Local variables
	// ============================================================================
	private long _modelId = -1;
	/**
	 * Zero means no category filter, so every schematic for the model is listed.
	 */
	private long _schematicCategoryId = 0;
	
	// UI references.
	ViewPager _schematicsViewPager;
	
	/**
	 * Built once in initSchematicsList from the list read at startup; it is never rebuilt.
	 */
	PagerAdapter _schematicsViewPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schematics_list);
		// Slides in from the left; onBackPressed plays the reverse slide.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		
		// Kept as a HackyViewPager so its lock flag can be restored below.
		_schematicsViewPager = (HackyViewPager) findViewById(R.id.schematicsViewPager);
		
		// Get from currentDamageReport.
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport() != null) {
			// With no current report or no model, _modelId keeps -1 and is passed to the data
			// source unchanged.
			if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel() != null)
				_modelId = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel().getId();
		}
		
		// Initialize schematicCategoryId.
		if (getIntent() != null)
			if (getIntent().hasExtra(_KEY_SCHEMATIC_CATEGORY_ID))
				_schematicCategoryId = getIntent().getLongExtra(_KEY_SCHEMATIC_CATEGORY_ID, 0);
	
		// Initialize the ActionBar.
		initActionBarView();
		// Initialize the list of schematics.
		initSchematicsList();
		
		// Restore state?
		if (savedInstanceState != null) {
			// Restores the pager's lock flag, which is false when the bundle has no entry for it.
			boolean lock = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) _schematicsViewPager).setLocked(lock);
		}
	}
	
	// ============================================================================
	// Overrides for managing left/right activity transition effect.
	// ============================================================================
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the exit uses the right-slide animation instead of the default
		// one.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	// ============================================================================
	// Private methods
	// ============================================================================
	
	/**
	 * Initialize the ActionBar.
	 */
	private void initActionBarView() {
		// Initialize the ActionBar.
		ActionBarView actionBarView = (ActionBarView)findViewById(R.id.actionBarView);
		actionBarView.setTitle(this.getString(R.string.activity_schematic_categories_list_actionbar_title));
		actionBarView.setIsBackEnabled(true);
		actionBarView.setIsAddEnabled(false);
		// Runs last so the title and button flags set above take effect.
		actionBarView.initActionBar();
	}
	
	private void initSchematicsList() {
		List<Schematic> schematicsList;
		
		SchematicDataSource schematicDataSource = new SchematicDataSource(this);
		// The source must be open before either query and is closed as soon as the list is read,
		// before any page is drawn.
		schematicDataSource.open();

		// For example, category 4 queries by category and model, while category 0 falls back to
		// the model-only query.
		if (_schematicCategoryId > 0)
			schematicsList = schematicDataSource.getAllBySchematicCategory(_schematicCategoryId, _modelId);
		else
			schematicsList = schematicDataSource.getAllByModel(_modelId);
		
		schematicDataSource.close();
		
		_schematicsViewPagerAdapter = new SchematicsViewPagerAdapter(schematicsList);
		// Setting the adapter makes the pager start creating pages from the list.
		_schematicsViewPager.setAdapter(_schematicsViewPagerAdapter);
	}
	
	// ============================================================================
	// Private static methods
	// ============================================================================
	private static void setImageFromAsset(Context context, PhotoView imageView, String photoAssetUrl) {
		try {
			// The path is relative to the assets folder. An IOException is logged, and the view is
			// left with no image.
			InputStream stream = context.getAssets().open(photoAssetUrl);
			Drawable drawable = Drawable.createFromStream(stream, null);
			stream.close();
			imageView.setImageDrawable(drawable);
		}
		catch(IOException ex) {
			Log.e("error", ex.getMessage());
		}
	}
	
	// ============================================================================
	// Private class to manage the Schematics ViewPager.
	// ============================================================================
	static class SchematicsViewPagerAdapter extends PagerAdapter {

		List<Schematic> schematicsList;
		
		public SchematicsViewPagerAdapter(List<Schematic> schematicsList) {
			this.schematicsList = schematicsList;
		}
		
		@Override
		public int getCount() {
			// A null list yields zero pages instead of throwing.
			return schematicsList != null ? schematicsList.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh PhotoView, and its image is decoded here on the calling
			// thread.
			PhotoView photoView = new PhotoView(container.getContext());
			setImageFromAsset(container.getContext(), photoView, schematicsList.get(position).getFileAssetsPath());
			photoView.setScaleType(ImageView.ScaleType.FIT_START);
			
			// The view must be added to the container and returned as the page key, because
			// isViewFromObject compares by identity.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned.
			container.removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
}
