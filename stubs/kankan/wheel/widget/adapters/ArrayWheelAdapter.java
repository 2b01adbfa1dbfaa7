/*
 * Stand-in for android-wheel's ArrayWheelAdapter: the given items, shown as their text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] _items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		_items = items;
	}

	@Override
	public int getItemsCount() {
		return _items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return _items[index].toString();
	}
}
