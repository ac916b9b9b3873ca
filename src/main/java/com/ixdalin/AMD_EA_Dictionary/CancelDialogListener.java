/*
 * Reacts to the cancelling of a download dialog. While the shared completed flag on
 * DictionaryDownloader2 is false it shows the downloader's error dialog; once it is true it hands
 * the downloader to cancelDownload.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	
	final DictionaryDownloader2 downloader;
	
	CancelDialogListener(DictionaryDownloader2 downloader) {
		super();
		this.downloader = downloader;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
	 	if(!DictionaryDownloader2.completed)
		 {
		    downloader.showErrorDialog();
		 }
		 else
		 {		 
			DictionaryDownloader2.cancelDownload(downloader);
		 }		

	}
}
