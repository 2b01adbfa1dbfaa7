/*
 * A footer bar that, once inflated from XML, inflates view_footer into itself and acts as its own
 * click listener. Tapping the support button starts SupportActivity from the stored context.
 */
package com.raldatia.airdrpt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldatia.airdrpt.R;
import com.raldatia.airdrpt.SupportActivity;

public class FooterView extends RelativeLayout implements View.OnClickListener{

	private Context _context;
	private TextView _supportButton;

	public FooterView(Context context) {
		super(context);
		_context = context;
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}

	@Override
	protected void onFinishInflate(){

		super.onFinishInflate();

		((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.view_footer, this);

		// The lookup relies on the inflate into this view just above, which requires an Activity
		// context for the cast.
		_supportButton = (TextView) findViewById(R.id.supportButton);
		_supportButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		// Only the support button is registered with this listener, and the check keeps any other
		// caller from starting the activity.
		if(v.equals(_supportButton)){
			Intent intent = new Intent(_context, SupportActivity.class);
			_context.startActivity(intent);
		}
		
	}


}
