/*
 * Launches SpDicSearchActivity after each edit of the watched field, passing the text as SRH_STR
 * with both dictionary titles under request code 300.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixdalin.LowlevelClasses.ArabicUtils;

final class SearchTextWatcher
  implements TextWatcher
{
  public void afterTextChanged(Editable editable)
    {
      // A search starts only for text that has a non-space character and that ArabicUtils.isArabic
      // rejects; blank input does nothing.
      if (!editable.toString().isEmpty() && !editable.toString().trim().isEmpty() &&
          !ArabicUtils.isArabic(editable.toString()))
      {
        Intent intent = new Intent();
        intent.putExtra("TITLE_AR", SpDictionaryActivity.dictionary.getArabicTitle());
        intent.putExtra("TITLE_EN", SpDictionaryActivity.dictionary.getEnglishTitle());
        intent.putExtra("SRH_STR", editable.toString());
        intent.setClass(SpDictionaryActivity.activity, SpDicSearchActivity.class);
        SpDictionaryActivity.activity.startActivityForResult(intent, 300);
      }
    }

  /**
   * Required by TextWatcher; neither callback does anything.
   */
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

  public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
