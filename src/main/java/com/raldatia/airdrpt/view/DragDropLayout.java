/*
 * A layout whose tracked children can be moved by long-pressing and dropping them elsewhere.
 * addDragableView adds a child, records it in a list and gives it a long-click listener. That
 * listener starts a platform drag carrying the view itself and hides the view. The layout's own
 * drag listener centres the dropped view on the drop point and shows it again. DRAG_ENDED also
 * makes it visible, so a drag released outside the layout does not leave it hidden. The same list
 * backs removeAllDragableView and the public getter and setter.
 */
package com.raldatia.airdrpt.view;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class DragDropLayout extends RelativeLayout {

	private static final String _TAG = DragDropLayout.class.getSimpleName(); 
	
	/**
	 * The list can be replaced or nulled through setDragableViewsArray, which is why
	 * addDragableView checks for null.
	 */
	List<View> _dragableViewsArray = new ArrayList<View>();


	public DragDropLayout(Context context) {
		super(context);
		initView();
	}

	public DragDropLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DragDropLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){

		//WE only set an on drag listener
		setOnDragListener(new MyDragListener());

	}

	public void addDragableView(View view ){

		if(_dragableViewsArray == null){
			_dragableViewsArray = new ArrayList<View>();
		}

		//Reset the focusability of the other views so the focus can move to the new one
		for (View singleView : _dragableViewsArray) {
			singleView.setFocusableInTouchMode(false);
			singleView.setFocusable(false);
			singleView.setFocusableInTouchMode(true);
			singleView.setFocusable(true);
		}

		//WE add an onLongClickListener to all elements of this layout
		view.setOnLongClickListener(new MyOnLongClickListener());


		//WE ADD THIS VIEW TO THIS VIEWGROUP
		this.addView(view);

		//WE add this view to the arraylist view
		_dragableViewsArray.add(view);

		
		// Focus and the soft keyboard go to the newest view, and SHOW_IMPLICIT asks for the
		// keyboard without forcing it.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);



	}
	
	/**
	 * Removes only the tracked views; other children stay.
	 */
	public void removeAllDragableView(){
				
		for (View view : _dragableViewsArray) {
			this.removeView(view);
		}
		
		// Clearing keeps the same list object, so anyone holding it from the getter sees it empty.
		_dragableViewsArray.clear();
		
	}

	class MyDragListener implements OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {

			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_ENTERED:


				break;

			case DragEvent.ACTION_DRAG_LOCATION:


				break;

			case DragEvent.ACTION_DRAG_EXITED:

				break;

			case DragEvent.ACTION_DROP:

				// The local state is the view passed as the third argument to startDrag in the
				// long-click listener.
				View viewDroped = (View) event.getLocalState();
				// This centres the view on the drop point: a drop at x=300 on a view 100 wide
				// gives setX(250).
				viewDroped.setX(event.getX() - viewDroped.getWidth()/2);
				viewDroped.setY(event.getY() - viewDroped.getHeight()/2);
				viewDroped.setVisibility(View.VISIBLE);

				viewDroped.requestFocus();


				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(viewDroped.getWindowToken(), 0);



				break;

			case DragEvent.ACTION_DRAG_ENDED:

				View viewEnded = (View) event.getLocalState();
				// ENDED follows both a drop and a cancelled drag, so a view hidden at drag start
				// always reappears.
				viewEnded.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}

			// Returning true for every action, including DRAG_STARTED through the default branch,
			// keeps this layout receiving later drag events and the drop.
			return true;
		}


	}

	private final class MyOnLongClickListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			
			// The clip data is empty because the dragged view travels as local state instead.
			ClipData data = ClipData.newPlainText("", ""); 

			DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

			view.startDrag(data, shadowBuilder, view, 0);

			// The view is hidden so only the drag shadow is seen while dragging, and the drag
			// listener shows it again at drop or end.
			view.setVisibility(View.INVISIBLE);
			return true;
		}
	}

	public void setDragableViewsArray(List<View> dragableViewsArray) {
		this._dragableViewsArray = dragableViewsArray;
	}
	public List<View> getDragableViewsArray(){
		return this._dragableViewsArray;
	}
}
