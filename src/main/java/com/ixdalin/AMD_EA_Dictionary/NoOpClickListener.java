/*
 * Button handler for FileDownloader's no-connection alert. It does nothing, so pressing the button
 * only closes the alert.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final FileDownloader downloader;
	
	NoOpClickListener(FileDownloader downloader) {
		super();
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//Do Nothing	
	}

}
