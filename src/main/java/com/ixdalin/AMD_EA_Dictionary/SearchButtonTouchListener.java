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

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // ACTION_DOWN (0) shows the pressed image; ACTION_UP (1) restores the normal image and opens
    // the search screen.
    if (paramMotionEvent.getAction() == 0) {
      button.setBackgroundResource(R.drawable.search_down);
    }
    else if (paramMotionEvent.getAction() == 1)
    {
      button.setBackgroundResource(R.drawable.search);
      // Same extras as the text watcher except SRH_STR, under the same request code 300.
      Intent localIntent = new Intent();
      localIntent.putExtra("TITLE_AR", SpDictionaryActivity.dictionary.getArabicTitle());
      localIntent.putExtra("TITLE_EN", SpDictionaryActivity.dictionary.getEnglishTitle());
      localIntent.setClass(SpDictionaryActivity.activity, SpDicSearchActivity.class);
      SpDictionaryActivity.activity.startActivityForResult(localIntent, 300);
    }
    return false;
  }
}
