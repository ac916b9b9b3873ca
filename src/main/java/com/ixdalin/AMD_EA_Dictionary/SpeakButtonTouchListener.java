/*
 * Touch handler for the speak button that swaps between the say_down and say images as a finger
 * goes down and up.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class SpeakButtonTouchListener
  implements View.OnTouchListener
{
  private final Button button;

  SpeakButtonTouchListener(Button button)
  {
    this.button = button;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // Speech runs on release and reads the search field's current text.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      button.setBackgroundResource(R.drawable.say_down);
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      button.setBackgroundResource(R.drawable.say);
      SpDictionaryActivity.speak(SpDictionaryActivity.searchText.getText().toString());
    }
    // Returning false lets the button's own touch handling run too.
    return false;
  }
}
