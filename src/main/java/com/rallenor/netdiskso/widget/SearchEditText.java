/*
 * An AppCompat EditText that handles one extra touch case and otherwise behaves as usual.
 */
package com.rallenor.netdiskso.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyword box. It is disabled after each search; a touch enables it again, focuses it and
 * shows the keyboard.
 */
public class SearchEditText extends AppCompatEditText {

	/**
	 * Only the XML constructor exists, so the view is inflated from layouts rather than built in
	 * code.
	 */
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release of a touch on a disabled box is taken; presses and moves while disabled
		// still go to super.
		if (!isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
			setEnabled(true);
			requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
			}
			// Returning true consumes the release, so super does not handle it as well.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
