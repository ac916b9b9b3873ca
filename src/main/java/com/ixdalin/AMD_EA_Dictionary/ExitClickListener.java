/*
 * Dialog button handler that finishes the activity held in DictionaryDownloader2.appContext. That
 * context must be an Activity, or the cast throws ClassCastException.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	
	final DictionaryDownloader2 downloader;
	
	ExitClickListener(DictionaryDownloader2 downloader) {
		super();
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity act = (Activity)DictionaryDownloader2.appContext;
        act.finish();	
	}

}
