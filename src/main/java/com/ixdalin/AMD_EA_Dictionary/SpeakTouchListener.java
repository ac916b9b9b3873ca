/*
 * Pronounces a row's headword when its speaker icon is released: the icon shows a pressed image
 * while held, then either the stored recording plays through DictionaryAdapter.playVoice or the
 * adapter's TextToSpeech speaks the headword.
 */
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
    private final TextView meaningsView;
    private final String speakText;

    SpeakTouchListener(final DictionaryAdapter adapter, final ImageView iconView,
            final String audioFile,  final TextView meaningsView, String speakText) {
        this.adapter = adapter;
        this.iconView = iconView;
        this.audioFile = audioFile;
        this.speakText = speakText;
        this.meaningsView = meaningsView;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            iconView.setBackgroundResource(R.drawable.tts_down);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            iconView.setBackgroundResource(R.drawable.tts);
            // The recording is used only when the row has an audio name and its meanings contain
            // neither "Refer to" nor "refer to"; otherwise speech synthesis takes over.
            if (this.audioFile != null && !meaningsView.getText().toString().contains("Refer to") && !meaningsView.getText().toString().contains("refer to")) {
                DictionaryAdapter.playVoice(this.audioFile);
            } else {
                // An empty headword speaks nothing; QUEUE_FLUSH drops any speech still queued, so
                // repeated taps do not pile up.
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
