/*
 * Stand-in for the HackyViewPager that goes with PhotoView, which no published library holds:
 * a ViewPager that layouts can inflate and that setLocked(true) stops from paging by touch.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	private boolean _isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean isLocked) {
		_isLocked = isLocked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !_isLocked && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !_isLocked && super.onTouchEvent(event);
	}
}
