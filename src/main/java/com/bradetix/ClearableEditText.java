/*
 * Shows a clear icon at the field's right while it is enabled and not empty, and empties the field
 * when a touch ends over that icon. Every text change reruns manageClearButton, but a change of
 * enabled state does not, so callers of setEnabled must run it themselves.
 */
package com.bradetix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows the clear icon on its right while it is enabled and holds text; a tap on
 * the icon empties it.
 */
public class ClearableEditText extends EditText {

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				manageClearButton();
			}
		});
	}

	public void manageClearButton() {
		Drawable clear = null;
		if (isEnabled() && getText().length() > 0) {
			clear = getResources().getDrawable(R.drawable.clear, null);
		}
		setCompoundDrawablesWithIntrinsicBounds(null, null, clear, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable clear = getCompoundDrawables()[2];
		// The hit zone is the icon's width just inside the right padding: with width 400, padding
		// 10 and a 48 px icon, only a release at x above 342 clears the text.
		if (clear != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
