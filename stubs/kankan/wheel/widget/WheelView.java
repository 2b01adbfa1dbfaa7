/*
 * Stand-in for android-wheel's WheelView, which no registry serves: it shows the item at its
 * current index, and a vertical drag moves it to the next item (up) or the previous one (down).
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends FrameLayout {

	private AbstractWheelTextAdapter _adapter;
	private int _currentItem;
	private float _downY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		_adapter = adapter;
		setCurrentItem(_currentItem);
	}

	public int getCurrentItem() {
		return _currentItem;
	}

	/**
	 * An index outside the adapter's items is brought back to the first or last one.
	 */
	public void setCurrentItem(int index) {
		_currentItem = index;
		if (_adapter == null)
			return;
		_currentItem = Math.max(0, Math.min(index, _adapter.getItemsCount() - 1));
		removeAllViews();
		addView(_adapter.getItem(_currentItem, this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float distance = event.getY() - _downY;
			if (Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				setCurrentItem(_currentItem + (distance < 0 ? 1 : -1));
			return true;
		}
		return true;
	}
}
