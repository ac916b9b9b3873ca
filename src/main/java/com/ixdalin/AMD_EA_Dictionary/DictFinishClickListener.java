/*
 * Dialog button handler that closes the dictionary screen by finishing the activity returned by
 * SpDictionaryActivity.getActivity(), whichever button was pressed.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class DictFinishClickListener implements DialogInterface.OnClickListener {
	
	final DictionaryDownloader2 downloader;
	
	DictFinishClickListener(DictionaryDownloader2 downloader) {
		super();
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        SpDictionaryActivity.getActivity().finish();
	}

}
