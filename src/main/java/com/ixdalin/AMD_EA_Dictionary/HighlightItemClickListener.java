package com.ixdalin.AMD_EA_Dictionary;

import android.view.View;
import android.widget.AdapterView;

final class HighlightItemClickListener
  implements AdapterView.OnItemClickListener
{
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    int firstVisiblePosition = SpDictionaryActivity.resultList.getFirstVisiblePosition();
    // Un-highlights the previously selected row through its on-screen child index; a null view
    // means that row has no view now.
    View localView = SpDictionaryActivity.resultList.getChildAt(SpDictionaryActivity.selectedPosition - firstVisiblePosition);
    if (localView != null)
      localView.setBackgroundColor(DictionaryConfig.unselectedColor);
    paramView.setBackgroundColor(DictionaryConfig.selectedColor);
    SpDictionaryActivity.selectedPosition = paramInt;
  }
}
