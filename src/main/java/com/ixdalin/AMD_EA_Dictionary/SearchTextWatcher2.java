/*
 * After each edit of the search text, moves the shared search selection to the matching entry and
 * redraws the result list at that spot; the position lives in static fields of
 * SpDicSearchActivity.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixdalin.LowlevelClasses.ArabicUtils;

final  class SearchTextWatcher2 implements TextWatcher {

    final SpDicSearchActivity activity;

    SearchTextWatcher2(SpDicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {

        // Arabic input leaves the position and the list untouched.
        if (ArabicUtils.isArabic(editable.toString()))
            return;

        if (editable.toString().isEmpty())
            SpDicSearchActivity.searchPosition = 0;
        else if (activity.resultList != null) {
            // A negative result from findPosition is clamped to the top of the list.
            SpDicSearchActivity.searchPosition = activity.findPosition(editable.toString());
            if (SpDicSearchActivity.searchPosition < 0)
                SpDicSearchActivity.searchPosition = 0;

        }

        if (activity.resultList != null) {
            activity.resultList.setSelected(true);
            // Detaching and re-attaching the adapter makes the list rebuild its rows before
            // scrolling to the new position.
            activity.resultList.setAdapter(null);
            activity.resultList.setAdapter(SpDicSearchActivity.searchAdapter);
            activity.resultList.setSelection(SpDicSearchActivity.searchPosition);
        }

        // Runs even when there is no list, so the adapter's selected index follows searchPosition.
        SpDicSearchActivity.searchAdapter.setSelectedIndex(SpDicSearchActivity.searchPosition);

    }

    @Override
    public final void beforeTextChanged(final CharSequence text,
            final int start,
            final int count, final int after) {

    }

    @Override
    public final void onTextChanged(final CharSequence text, final int start,
            final int before,
            final int count) {
    }

}
