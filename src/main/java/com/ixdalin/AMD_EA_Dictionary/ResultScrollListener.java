/*
 * Forwards every change in the result list's scroll state to SpDicSearchActivity.refreshOnScroll
 * and ignores the per-frame onScroll callbacks.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.widget.AbsListView;

final class ResultScrollListener implements AbsListView.OnScrollListener
{
	final SpDicSearchActivity activity;
	
	ResultScrollListener(SpDicSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		SpDicSearchActivity.refreshOnScroll(activity);
	}
}
