package com.ixdalin.AMD_EA_Dictionary;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixdalin.LowlevelClasses.ArabicUtils;

/**
 * Opens the search screen on every edit that leaves non-blank, non-Arabic text in the field,
 * passing that text as SRH_STR.
 */
final class SearchTextWatcher
  implements TextWatcher
{
  public void afterTextChanged(Editable paramEditable)
    {
      if (!paramEditable.toString().isEmpty() && !paramEditable.toString().trim().isEmpty() &&
          !ArabicUtils.isArabic(paramEditable.toString()))
      {
        Intent localIntent = new Intent();
        localIntent.putExtra("TITLE_AR", SpDictionaryActivity.dictionary.getArabicTitle());
        localIntent.putExtra("TITLE_EN", SpDictionaryActivity.dictionary.getEnglishTitle());
        localIntent.putExtra("SRH_STR", paramEditable.toString());
        localIntent.setClass(SpDictionaryActivity.activity, SpDicSearchActivity.class);
        // Request code 300 is shared with the search button, so results from both screens arrive
        // under the same code.
        SpDictionaryActivity.activity.startActivityForResult(localIntent, 300);
      }
    }

  public void beforeTextChanged(CharSequence paramCharSequence, int start, int count, int after) {}

  public void onTextChanged(CharSequence paramCharSequence, int start, int before, int count) {}
}
