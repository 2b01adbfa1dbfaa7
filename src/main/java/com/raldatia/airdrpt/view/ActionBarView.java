/*
 * A header bar that, once inflated from XML, inflates view_actionbar into itself and then shows a
 * title, a back button and an add button according to state set beforehand. The setters only store
 * values, and nothing changes on screen until initActionBar applies them. So callers set the title
 * and flags and then call initActionBar, which must run after onFinishInflate because it uses the
 * text views found there. Back finishes the hosting Activity with a slide transition, and add
 * forwards the click to the listener supplied by the caller.
 */
package com.raldatia.airdrpt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldatia.airdrpt.R;

public class ActionBarView extends RelativeLayout{

	private String _title;
	/**
	 * Back is shown by default; add starts false, so it stays hidden unless enabled before
	 * initActionBar.
	 */
	private boolean _isBackEnabled = true;
	private TextView _titleTextView;
	private TextView _backButton;
	private TextView _addButton;
	private boolean _isAddEnabled;
	private View.OnClickListener _onAddClickListener;
	private Context _context;

	public ActionBarView(Context context) {
		super(context);
		_context = context;
	}

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}

	@Override
	protected void onFinishInflate(){

		super.onFinishInflate();

		((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.view_actionbar, this);

		// These lookups depend on view_actionbar having just been inflated into this view, which
		// needs the context to be an Activity for the cast above to succeed.
		_backButton = (TextView) findViewById(R.id.backButton);
		_addButton = (TextView) findViewById(R.id.addButton);
		_titleTextView = (TextView) findViewById(R.id.titleTextView);

	}

	public void initActionBar(){

		Log.d(ActionBarView.class.getSimpleName(), "APPEL DE initActionBar()");


		// A null or empty title hides the text view with GONE so it takes no room, while the
		// buttons below use INVISIBLE, which keeps their space.
		if(_title != null && ! _title.isEmpty()){
			_titleTextView.setVisibility(View.VISIBLE);
			_titleTextView.setText(_title);
		}else{
			_titleTextView.setVisibility(View.GONE);
			_titleTextView.setText("");
		}

		if(! _isBackEnabled){
			_backButton.setVisibility(View.INVISIBLE);
		}else{
			_backButton.setVisibility(View.VISIBLE);

			// The listener is only attached when back is enabled, and a listener attached by an
			// earlier call stays on the button after a later call hides it.
			_backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((Activity)_context).finish();
					((Activity)_context).overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				}
			});
		}

		if(! _isAddEnabled){
			_addButton.setVisibility(View.INVISIBLE);
		}else{

			_addButton.setVisibility(View.VISIBLE);
			_addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The listener is read at click time, so setOnAddClickListener may be called
					// before or after initActionBar; with none set, the click does nothing.
					if(_onAddClickListener != null){
						_onAddClickListener.onClick(arg0);
					}


				}
			});
		}

	}


	/*
	 * Getters&Setters
	 */
	public void setIsBackEnabled(boolean isBackEnabled) {
		this._isBackEnabled = isBackEnabled;
	}
	public boolean getIsBackEnabled() {
		return _isBackEnabled;
	}

	public void setIsAddEnabled(boolean isAddEnabled) {
		this._isAddEnabled = isAddEnabled;
	}
	public boolean getIsAddEnabled() {
		return _isAddEnabled;
	}

	public void setTitle(String title){
		this._title = title;
	}
	public String getTitle(){
		return this._title;
	}

	public void setOnAddClickListener(View.OnClickListener onAddClickListener) {
		this._onAddClickListener = onAddClickListener;
	}

}
