/*
 * Touch handler for the search button that opens SpDicSearchActivity with the current dictionary's
 * Arabic and English titles, started for a result with request code 300.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class SearchButtonTouchListener
  implements View.OnTouchListener
{
  private final Button button;

  SearchButtonTouchListener(Button button)
  {
    this.button = button;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    // ACTION_DOWN shows the pressed image; ACTION_UP restores the normal image and opens
    // the search screen.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      button.setBackgroundResource(R.drawable.search_down);
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      button.setBackgroundResource(R.drawable.search);
      Intent intent = new Intent();
      intent.putExtra("TITLE_AR", SpDictionaryActivity.dictionary.getArabicTitle());
      intent.putExtra("TITLE_EN", SpDictionaryActivity.dictionary.getEnglishTitle());
      intent.setClass(SpDictionaryActivity.activity, SpDicSearchActivity.class);
      // Request code 300 is the same one SearchTextWatcher uses for its launch.
      SpDictionaryActivity.activity.startActivityForResult(intent, 300);
    }
    // Returning false lets the button's own touch handling run after the image swap.
    return false;
  }
}
