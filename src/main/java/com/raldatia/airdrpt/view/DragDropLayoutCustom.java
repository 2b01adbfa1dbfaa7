/*
 * Moves tracked children live while they are dragged, rather than showing a shadow and placing the
 * view on drop. A long press starts a drag whose shadow builder draws nothing. The layout's drag
 * listener then sets the real view's position on every location and drop event, so the view itself
 * appears to follow the finger. lastDragX and lastDragY hold the last accepted pointer position
 * and only advance while the view's measured text box would still fit inside the layout. The
 * dragged view must be an EditText, because its size is measured from its text.
 */
package com.raldatia.airdrpt.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class DragDropLayoutCustom extends RelativeLayout {

    private static final String _TAG = DragDropLayoutCustom.class.getSimpleName();

    /**
     * The list stays null until the first addDragableView, so the getter returns null before any
     * view is added.
     */
    List<View> _dragableViewsArray = null;
    /**
     * Replaced on each long press and holds the builder of the most recent drag.
     */
    MyDragShadowBuilder _shadowBuilder = null;

    /**
     * Both coordinates start at 0 and are reseeded from the DRAG_STARTED event of each drag.
     */
    private int lastDragX, lastDragY = 0;

    public DragDropLayoutCustom(Context context) {
        super(context);
        initView();
    }

    public DragDropLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragDropLayoutCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

        //WE only set an on drag listener
        setOnDragListener(new MyDragListener());

    }

    public void addDragableView(View view) {

        if (_dragableViewsArray == null) {
            _dragableViewsArray = new ArrayList<View>();
        }




        //WE add an onLongClickListener to all elements of this layout
        view.setOnLongClickListener(_longClickListener);


        //WE ADD THIS VIEW TO THIS VIEWGROUP
        this.addView(view);

        //WE add this view to the arraylist view
        _dragableViewsArray.add(view);


    }

    class MyDragListener implements OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            int action = event.getAction();
            boolean returnValue = true;

            switch (action) {

                case DragEvent.ACTION_DRAG_LOCATION:
                    returnValue = true;

                    // This cast to EditText in the measuring calls throws ClassCastException if a
                    // non-EditText view was added and dragged.
                    View viewLocation = (View) event.getLocalState();

                    float movingViewWidth = mesureTextWidth((EditText) viewLocation);
                    float movingViewHeight = mesureTextHeight((EditText) viewLocation);

                    //Only follow the drag while the view still fits inside this layout
                    if (!(event.getX() + movingViewWidth > getWidth())) {
                        // Example with a layout 800 wide and a text box 120 wide: x=650 gives 770,
                        // which fits, so lastDragX becomes 650; x=700 gives 820, so lastDragX
                        // stays 650 and the view stops at the right edge.
                        lastDragX = (int) event.getX();
                    }

                    // The same clamp is applied vertically, using text size plus vertical padding
                    // as the height.
                    if (!(event.getY() + movingViewHeight > getHeight())) {
                        lastDragY = (int) event.getY();
                    }


                    // Each axis is clamped on its own, so the view can keep sliding along an edge
                    // it has reached, and its top-left corner sits at the pointer.
                    moveView((View) event.getLocalState(), lastDragX, lastDragY);

                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    returnValue = true;

                    // Seeding here means a first location event that falls out of bounds reuses
                    // the start position rather than stale values from an earlier drag.
                    lastDragX = (int) event.getX();
                    lastDragY = (int) event.getY();

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    returnValue = true;
                    break;


                case DragEvent.ACTION_DRAG_EXITED:
                    returnValue = true;
                    break;

                case DragEvent.ACTION_DROP:

                    returnValue = true;

                    // The drop keeps the view inside this layout, as the drag did.
                    if (!(event.getX() + mesureTextWidth((EditText) event.getLocalState()) > getWidth())) {
                        // The drop repeats the drag clamp, so the final position follows the same
                        // bounds rule as the live movement.
                        lastDragX = (int) event.getX();
                    }
                    if (!(event.getY() + mesureTextHeight((EditText) event.getLocalState()) > getHeight())) {
                        lastDragY = (int) event.getY();
                    }

                    moveView((View) event.getLocalState(), lastDragX, lastDragY);

                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    returnValue = true;

                    break;

                default:
                    break;
            }

            // Every action returns true, which keeps this layout registered for the rest of the
            // drag.
            return returnValue;
        }

    }

    View.OnLongClickListener _longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {

            ClipData data = ClipData.newPlainText("", "");

            // The builder is stored so the current drag's shadow can be reached from the field.
            _shadowBuilder = new MyDragShadowBuilder(view);

            view.startDrag(data, _shadowBuilder, view, 0);

            return true;
        }
    };

    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        public MyDragShadowBuilder(View v) {

            super(v);

        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {

            // The shadow has the view's full size with the touch point at its centre: a 200×60
            // view gives a touch point of (100,30).
            int width = getView().getWidth();
            int height = getView().getHeight();

            size.set(width, height);
            touch.set(width / 2, height / 2);

        }

        @Override
        public void onDrawShadow(Canvas canvas) {

            //No shadow is drawn, the dragged view itself is moved

        }

    }

    public void setDragableViewsArray(List<View> dragableViewsArray) {
        this._dragableViewsArray = dragableViewsArray;
    }

    public List<View> getDragableViewsArray() {
        return this._dragableViewsArray;
    }

    //CUSTOM METHOD

    private void moveView(View viewToMove, float moveToX, float moveToY) {
        // setX and setY place the view in parent coordinates, so the pointer position becomes the
        // view's top-left corner.
        viewToMove.setX(moveToX);
        viewToMove.setY(moveToY);
    }

    private float mesureTextWidth(EditText editText) {
        // A fresh Paint copies the EditText's text size and typeface, so the measured width
        // matches how the text is rendered.
        Paint mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextSize(editText.getTextSize());
        mPaint.setTypeface(editText.getTypeface());
        
        // Width is the rendered text plus left and right padding: 100 px of text with padding 10
        // and 10 gives 120, and empty text gives padding only.
        float textWidth = mPaint.measureText(editText.getText().toString(), 0, editText.getText().toString().length())	 + editText.getPaddingLeft() + editText.getPaddingRight();
        
        return textWidth;
    }

    private float mesureTextHeight(EditText editText) {
        // Height is estimated from one line of text size plus vertical padding, so text size 40
        // with padding 8 and 8 gives 56 whatever the line count.
        float textHeight = editText.getTextSize() + editText.getPaddingTop() + editText.getPaddingBottom();
        return textHeight;
    }
}
