/*
 * Button handler for FileDownloader's error dialog: pressing it finishes the activity returned by
 * SpDictionaryActivity.getActivity().
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class DownloaderFinishClickListener implements DialogInterface.OnClickListener {
	
	final FileDownloader downloader;
	
	DownloaderFinishClickListener(FileDownloader downloader) {
		super();
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        SpDictionaryActivity.getActivity().finish();
	}

}
