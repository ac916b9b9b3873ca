package com.ixdalin.AMD_EA_Dictionary;

import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SpeakTouchListener implements View.OnTouchListener {

    final DictionaryAdapter adapter;
    private final ImageView iconView;
    private final String audioFile;
    private final TextView wordView;
    private final String speakText;

    SpeakTouchListener(final DictionaryAdapter adapter, final ImageView ttsImage,
            final String string,  final TextView arabicMeanings, String speechString) {
        this.adapter = adapter;
        this.iconView = ttsImage;
        this.audioFile = string;
        this.speakText = speechString;
        this.wordView = arabicMeanings;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            iconView.setBackgroundResource(R.drawable.tts_down);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            iconView.setBackgroundResource(R.drawable.tts);
            if (this.audioFile != null && !wordView.getText().toString().contains("Refer to") && !wordView.getText().toString().contains("refer to")) {
                DictionaryAdapter.playVoice(this.audioFile);
            } else {
                if(this.speakText.length() == 0)
                    return result;
                adapter.tts.speak(this.speakText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            result = false;
        }
        return result;

    }

}
