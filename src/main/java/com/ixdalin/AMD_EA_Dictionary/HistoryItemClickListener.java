/*
 * Handles a tap on a history row. It colours the row as selected, stores the matching entry of
 * activity.indexes in SpHistoryActivity.selectedIndex and finishes the activity with result code
 * 600.
 */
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

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    view.setBackgroundColor(DictionaryConfig.historySelectedColor);
    TextView textView = (TextView)view.findViewById(R.id.his_item_text);
    if (textView != null)
      textView.setTextColor(DictionaryConfig.historySelectedTextColor);
    if (activity.indexes != null)
      SpHistoryActivity.selectedIndex = activity.indexes[position];
    else
      SpHistoryActivity.selectedIndex = 0;
    activity.setResult(600);
    activity.finish();
  }
}
