package com.ixdalin.AMD_EA_Dictionary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class HistoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SpHistoryActivity activity;

  HistoryItemClickListener(SpHistoryActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Marks the row, stores the chosen entry's index and closes with result code 600. Without
   * indexes the selection falls back to 0.
   */
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    paramView.setBackgroundColor(DictionaryConfig.historySelectedColor);
    TextView localTextView = (TextView)paramView.findViewById(R.id.his_item_text);
    if (localTextView != null)
      localTextView.setTextColor(DictionaryConfig.historySelectedTextColor);
    if (activity.indexes != null)
      SpHistoryActivity.selectedIndex = activity.indexes[paramInt];
    else
      SpHistoryActivity.selectedIndex = 0;
    activity.setResult(600);
    activity.finish();
  }
}
