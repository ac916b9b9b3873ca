/*
 * Handles touches on the pronunciation image that SearchResultAdapter.showEntry sets up for each
 * entry. On release, it plays the recorded voice named by text. If text is null or the note view
 * contains "Refer to" or "refer to", it speaks the adapter's headword with text-to-speech instead.
 * Only down and up events are consumed.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class TtsImageTouchListener implements View.OnTouchListener
{
	final SearchResultAdapter adapter;
	private final TextView textView;
	private final ImageView imageView;
	private final String text;

	TtsImageTouchListener(SearchResultAdapter adapter,ImageView imageView, String text, TextView textView)
	{
		this.adapter = adapter;
		this.imageView = imageView;
		this.text = text;
		this.textView = textView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() ==  MotionEvent.ACTION_DOWN)
		{
			this.imageView.setBackgroundResource(R.drawable.tts_down);
		}
		else if (event.getAction() ==  MotionEvent.ACTION_UP)
		{
			this.imageView.setBackgroundResource(R.drawable.tts);
		    if ((text != null)&&(!textView.getText().toString().contains("Refer to"))&&(!textView.getText().toString().contains("refer to")))
		    {
		    	SearchResultAdapter.playVoice(text);
		    }
		    else if (!(this.adapter.lastHeadword.length() == 0))
		        this.adapter.tts.speak(this.adapter.headword,TextToSpeech.QUEUE_FLUSH,null);
		}
		else
			return (false);
		return (true);
	}
}
