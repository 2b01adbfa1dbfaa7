/*
 * Stand-in for android-wheel's NumericWheelAdapter: the whole numbers from min to max.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Shows the numbers from min to max as text; an index outside that range is not checked, unlike
 * android-wheel, which gives null for it.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int _minValue;
	private int _maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		_minValue = minValue;
		_maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return _maxValue - _minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(_minValue + index);
	}
}
