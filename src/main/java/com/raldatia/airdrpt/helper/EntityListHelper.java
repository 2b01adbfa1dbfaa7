/*
 * Builds a hidden, centred, bold message view for a list or grid with no items. It attaches the
 * view to the widget's parent and returns it so the caller can switch its visibility.
 */
package com.raldatia.airdrpt.helper;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatia.airdrpt.R;

public class EntityListHelper	 {
	
	/**
	 * The parent of lv must be a ViewGroup because it is cast to one. The message is added as that
	 * parent's last child, with fill-parent width and height.
	 */
	public static TextView EntityListIsEmptyText(ListView lv, String text){
		TextView txt = new TextView( lv.getContext());
		txt.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The appearance comes first, so that its colour doesn't replace the empty-list colour.
		txt.setTextAppearance(lv.getContext(), android.R.style.TextAppearance_Medium);
		txt.setTextColor(lv.getContext().getResources().getColor(R.color.general_listview_is_empty_message_color));
		txt.setText(text);
		// Starts as GONE, so it takes no space until the caller makes it visible.
		txt.setVisibility(View.GONE);
		txt.setGravity(Gravity.CENTER);
		txt.setTypeface(null, Typeface.BOLD);
		((ViewGroup)lv.getParent()).addView(txt);
		return txt; 
	}
	
	/**
	 * GridView version, built in the same order so the empty-list colour still overrides the
	 * medium text appearance.
	 */
	public static TextView EntityListIsEmptyText(GridView lv, String text){
		TextView txt = new TextView( lv.getContext());
		txt.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		txt.setTextAppearance(lv.getContext(), android.R.style.TextAppearance_Medium);
		txt.setTextColor(lv.getContext().getResources().getColor(R.color.general_listview_is_empty_message_color));
		txt.setText(text);
		txt.setVisibility(View.GONE);
		txt.setGravity(Gravity.CENTER);
		txt.setTypeface(null, Typeface.BOLD);
		((ViewGroup)lv.getParent()).addView(txt);
		return txt; 
	}
}
