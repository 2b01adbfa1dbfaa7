/*
 * Stand-in for android-wheel's text adapter base: it makes the view of one item, the item layout
 * when one is set (else a plain TextView) with the item's text in its text view.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	protected Context _context;
	private int _itemResource;
	private int _itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		_context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResource) {
		_itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		_itemTextResource = itemTextResource;
	}

	public View getItem(int index, ViewGroup parent) {
		View view;
		TextView textView;
		if (_itemResource != 0) {
			view = LayoutInflater.from(_context).inflate(_itemResource, parent, false);
			textView = (TextView) (_itemTextResource != 0 ? view.findViewById(_itemTextResource) : view);
		} else {
			textView = new TextView(_context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(32);
			view = textView;
		}
		textView.setText(getItemText(index));
		return view;
	}
}
