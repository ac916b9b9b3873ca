/*
 * Makes the speak button look pressed and released. On release it plays a short scale-up bounce
 * and passes the current search text to SpDicSearchActivity.speakWord. It returns false, so the
 * touch stays unconsumed and the view's own handling still runs.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

final class SpeakButtonTouchListener2 implements View.OnTouchListener
{
	final SpDicSearchActivity activity;
	private final Button button;
	
	SpeakButtonTouchListener2(SpDicSearchActivity activity, Button button)
	{
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			this.button.setBackgroundResource(R.drawable.say_down);
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			this.button.setBackgroundResource(R.drawable.say);
	        ScaleAnimation buttonAnim = new ScaleAnimation(0.85f, 1f, 0.85f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        buttonAnim.setDuration(300);
	        v.startAnimation(buttonAnim);
	        SpDicSearchActivity.speakWord(activity.searchText.getText().toString());
		}
		return false;
	}
}
