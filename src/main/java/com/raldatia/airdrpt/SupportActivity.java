/*
 * Shows a support screen of five text views whose links can be tapped and are drawn without
 * underlines. onCreate lets each view handle link taps, then stripUnderlines swaps every URLSpan
 * in the view's text for the inner URLSpanNoUnderline subclass over the same range. The subclass
 * keeps the base link styling and only turns the underline off.
 */
package com.raldatia.airdrpt;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.raldatia.airdrpt.view.ActionBarView;

/**
 * Represents support options that user can access, shown as clickable links.
 *
 */

public class SupportActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
				
		initActionBarView();
		
		// stripUnderlines casts each view's text to Spannable, so the layout text for all five
		// views must be spannable.
		TextView supportChalGlobEmailTechnicalLink = (TextView)findViewById(R.id.supportChalGlobEmailTechnicalLink);
		TextView supportChalGlobEmailPartsLink = (TextView)findViewById(R.id.supportChalGlobEmailPartsLink);
		TextView supportChalGlobWebsiteLink = (TextView)findViewById(R.id.supportChalGlobWebsiteLink);
		TextView supportLearjetEmailLink = (TextView)findViewById(R.id.supportLearjetEmailLink);
		TextView supportLearjetPartsEmailLink = (TextView)findViewById(R.id.supportLearjetPartsEmailLink);
		
		// Without LinkMovementMethod the link spans are drawn but tapping them does nothing.
		supportChalGlobEmailTechnicalLink.setMovementMethod(LinkMovementMethod.getInstance());
		supportChalGlobEmailPartsLink.setMovementMethod(LinkMovementMethod.getInstance());
		supportChalGlobWebsiteLink.setMovementMethod(LinkMovementMethod.getInstance());
		
		supportLearjetEmailLink.setMovementMethod(LinkMovementMethod.getInstance());
		supportLearjetPartsEmailLink.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Strip underlines from links
		stripUnderlines(supportChalGlobEmailTechnicalLink);
		stripUnderlines(supportChalGlobEmailPartsLink);
		stripUnderlines(supportChalGlobWebsiteLink);
		
		stripUnderlines(supportLearjetEmailLink);
		stripUnderlines(supportLearjetPartsEmailLink);
	}
	
	//////////////////// PRIVATE METHODS ///////////////////////
	
	/**
	 * Initializes the actionbarview in the screen.
	 */
	private void initActionBarView() {
		ActionBarView actionBarView = (ActionBarView) findViewById(R.id.actionBarView);
		actionBarView.setTitle(getString(R.string.activity_support_actionbar_title));
		actionBarView.setIsBackEnabled(true);
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Replaces each URLSpan in the view's text with a URLSpanNoUnderline that has the same URL and
	 * covers the same start and end.
	 */
	private void stripUnderlines(TextView textView) {
	    Spannable s = (Spannable)textView.getText();
	    // Finds every URLSpan across the full text; text with no links gives an empty array, and
	    // the text is set back unchanged.
	    URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
	    for (URLSpan span: spans) {
	        int start = s.getSpanStart(span);
	        int end = s.getSpanEnd(span);
	        // The old span is removed before its replacement is added at the saved start and end,
	        // so each range keeps exactly one link span.
	        s.removeSpan(span);
	        span = new URLSpanNoUnderline(span.getURL());
	        s.setSpan(span, start, end, 0);
	    }
	    // Setting the changed text again makes the view draw with the new spans.
	    textView.setText(s);
	}

	private class URLSpanNoUnderline extends URLSpan {

		public URLSpanNoUnderline(String url) {
	        super(url);
	    }
	    /**
	     * The base styling, such as the link color, is applied first, and only the underline is
	     * then switched off.
	     */
	    @Override public void updateDrawState(TextPaint ds) {
	        super.updateDrawState(ds);
	        ds.setUnderlineText(false);
	    }
	}
}
