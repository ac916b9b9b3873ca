/*
 * Closes the search screen when the editor reports IME_NULL, the action id sent for the Enter key,
 * setting result code 400 for the caller; any other action returns false so default handling runs.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final  class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SpDicSearchActivity activity;

    SearchEditorActionListener(SpDicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView view, final int actionId,
            final KeyEvent event) {

        if (actionId == EditorInfo.IME_NULL) {
            activity.setResult(400);
            activity.finish();
            return true;
        }

        return false;
    }

}
