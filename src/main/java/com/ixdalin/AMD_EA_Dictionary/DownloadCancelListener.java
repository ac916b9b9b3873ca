/*
 * Routes a cancel of the download progress dialog: once completed is set the file is installed via
 * cancelDownload, otherwise the error dialog is shown.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class DownloadCancelListener
  implements DialogInterface.OnCancelListener
{
  final DictionaryDownloader2 downloader;

  DownloadCancelListener(DictionaryDownloader2 downloader)
  {
    this.downloader = downloader;
  }

  public final void onCancel(DialogInterface dialog)
  {
    if (DictionaryDownloader2.completed)
    {
      DictionaryDownloader2.cancelDownload(downloader);
    } else {
      downloader.showErrorDialog();
    }
  }
}
