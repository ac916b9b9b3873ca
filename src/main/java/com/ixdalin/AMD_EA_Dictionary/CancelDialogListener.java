package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	
	final DictionaryDownloader downloader;
	
	CancelDialogListener(DictionaryDownloader downloader) {
		super();
		this.downloader = downloader;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
	 	if(!DictionaryDownloader.downloadFinished)
		 {
		    downloader.showCancelDialog();
		 }
		 else
		 {		 
			DictionaryDownloader.cancelDownload(downloader);
		 }		

	}
}
