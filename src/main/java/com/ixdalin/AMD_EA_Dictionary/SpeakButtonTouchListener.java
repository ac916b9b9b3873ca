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

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Action 0 is ACTION_DOWN and 1 is ACTION_UP; speech runs on release and reads the search
    // field's current text.
    if (paramMotionEvent.getAction() == 0) {
      button.setBackgroundResource(R.drawable.say_down);
    }
    else if (paramMotionEvent.getAction() == 1)
    {
      button.setBackgroundResource(R.drawable.say);
      SpDictionaryActivity.speak(SpDictionaryActivity.searchText.getText().toString());
    }
    return false;
  }
}
