/*
 * Makes the activity's TTS button look pressed and released. On release it bounces the view and
 * speaks the shared wordBox text through the shared TextToSpeech, flushing anything already
 * queued. An empty box speaks nothing. Down and up events are consumed; every other action returns
 * false.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class TtsButtonTouchListener implements View.OnTouchListener
{
	final SpDicSearchActivity activity;
	
	TtsButtonTouchListener(SpDicSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
	    if (event.getAction() ==  MotionEvent.ACTION_DOWN)
			activity.ttsButton.setBackgroundResource(R.drawable.tts_down____);
	    else if (event.getAction() ==  MotionEvent.ACTION_UP)
	    {
			activity.ttsButton.setBackgroundResource(R.drawable.tts____);
	        ScaleAnimation buttonAnim = new ScaleAnimation(0.85f, 1f, 0.85f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        buttonAnim.setDuration(300);
	        v.startAnimation(buttonAnim);
		    // Tests the box for emptiness before speaking, so an empty string never reaches speak.
		    if (!(SpDicSearchActivity.wordBox.getText().toString().length() == 0))
			    SpDicSearchActivity.tts.speak(SpDicSearchActivity.wordBox.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
	    }
	    else
	    	return (false);
	    return (true);
	}
}
