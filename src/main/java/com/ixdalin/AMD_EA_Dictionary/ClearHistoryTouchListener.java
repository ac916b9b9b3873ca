/*
 * Handles touches on the clear-history button of SpHistoryActivity. Pressing shows the pressed
 * image. Releasing restores the normal image, empties the "SpPrefs1" preferences, hands the
 * activity's keywords, indexesData and indexCounts to DictionaryStore.clear, refreshes the history
 * and finishes the activity.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ClearHistoryTouchListener
  implements View.OnTouchListener
{
  final SpHistoryActivity activity;
  private final Button button;

  ClearHistoryTouchListener(SpHistoryActivity activity, Button button)
  {
    this.activity = activity;
    this.button = button;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean handled = false;
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      button.setBackgroundResource(R.drawable.history_del_down);
      handled = true;
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      handled = true;
      button.setBackgroundResource(R.drawable.history_del);
      Context context = activity.context;
      if (context != null)
      {
        SharedPreferences preferences = context.getSharedPreferences("SpPrefs1", Context.MODE_PRIVATE);
        if (preferences != null)
        {
          SharedPreferences.Editor editor = preferences.edit();
          editor.clear();
          // commit() writes synchronously, so the preferences are already empty when the three
          // stores are cleared and the list is refreshed.
          editor.commit();
        }
      }
      DictionaryStore.clear(activity.context, activity.keywords);
      DictionaryStore.clear(activity.context, activity.indexesData);
      DictionaryStore.clear(activity.context, activity.indexCounts);
      activity.refreshHistory();
      activity.finish();
    }
    // Other actions, such as ACTION_MOVE or ACTION_CANCEL, return false and leave the image as it
    // is.
    return handled;
  }
}
