/*
 * Handles taps on a search-result row. Tapping the row that is already selected closes the
 * activity with result code 400. Tapping any other row moves the highlight to it, shows that
 * word's entry and searches for the row's key_word text.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class ResultItemClickListener implements AdapterView.OnItemClickListener
{
	final SpDicSearchActivity activity;
	
	ResultItemClickListener(SpDicSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
	    String keyWord;

	    if (SpDicSearchActivity.selectedIndex == position)
	    {
	        activity.setResult(400);
	    	activity.finish();
	    }
	    else
	    {
	        int prevIndex = SpDicSearchActivity.selectedIndex;
	        // The old index is read before selectedIndex is overwritten, so the previous row's
	        // highlight can still be cleared.
	        SpDicSearchActivity.clearSelection(activity, prevIndex);
	        view.setBackgroundColor(DictionaryConfig.selectedColor);
	        SpDicSearchActivity.searchAdapter.showEntry(position);
	        SpDicSearchActivity.selectedIndex = position;
	        keyWord = ((TextView)view.findViewById(R.id.key_word)).getText().toString();
	        if (keyWord != null)
	            SpDicSearchActivity.searchWord(activity, keyWord, position);
	    }
	}
}
