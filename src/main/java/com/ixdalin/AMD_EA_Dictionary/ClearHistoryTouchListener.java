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

  /**
   * Consumes both down and up, so the button gets no click event. On release it wipes SpPrefs1 and
   * the three history stores, refreshes the list, then closes the history screen.
   */
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool = false;
    if (paramMotionEvent.getAction() == 0)
    {
      button.setBackgroundResource(R.drawable.history_del_down);
      bool = true;
    }
    else if (paramMotionEvent.getAction() == 1)
    {
      bool = true;
      button.setBackgroundResource(R.drawable.history_del);
      new DictionaryStore();
      Context localContext = activity.context;
      if (localContext != null)
      {
        SharedPreferences localSharedPreferences = localContext.getSharedPreferences("SpPrefs1", Context.MODE_PRIVATE);
        if (localSharedPreferences != null)
        {
          SharedPreferences.Editor localEditor = localSharedPreferences.edit();
          // commit writes the cleared preferences synchronously, before the history stores are
          // cleared.
          localEditor.clear();
          localEditor.commit();
        }
      }
      DictionaryStore.clear(activity.context, activity.keywords);
      DictionaryStore.clear(activity.context, activity.indexesData);
      DictionaryStore.clear(activity.context, activity.indexCounts);
      activity.refreshHistory();
      activity.finish();
    }
    return bool;
  }
}
