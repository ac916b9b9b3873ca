/*
 * Highlights the clicked row of SpDictionaryActivity.resultList, unhighlights the previous one and
 * records the new position.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.view.View;
import android.widget.AdapterView;

final class HighlightItemClickListener
  implements AdapterView.OnItemClickListener
{
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    int firstVisiblePosition = SpDictionaryActivity.resultList.getFirstVisiblePosition();
    // getChildAt counts visible rows only, so the position is offset by the first visible one; a
    // row that is off-screen gives null.
    View previousView = SpDictionaryActivity.resultList.getChildAt(SpDictionaryActivity.selectedPosition - firstVisiblePosition);
    if (previousView != null)
      previousView.setBackgroundColor(DictionaryConfig.unselectedColor);
    view.setBackgroundColor(DictionaryConfig.selectedColor);
    SpDictionaryActivity.selectedPosition = position;
  }
}
