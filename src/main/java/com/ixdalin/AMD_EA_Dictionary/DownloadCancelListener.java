package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

import java.io.File;

final class DownloadCancelListener
  implements DialogInterface.OnCancelListener
{
  final DictionaryDownloader2 downloader;

  DownloadCancelListener(DictionaryDownloader2 downloader)
  {
    this.downloader = downloader;
  }

  /**
   * completed tells a finished download, whose cancel comes from onPostExecute, apart from a user
   * cancel, which shows the error dialog.
   */
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    if (DictionaryDownloader2.completed == true)
    {
      // Download finished: move the temporary file into place
      DictionaryDownloader2.downloading = false;
      DownloadTask task = DictionaryDownloader2.currentTask;
      if (task != null)
        task.cancel(true);
      if (downloader.progressDialog != null)
        downloader.progressDialog.dismiss();
      File localFile = new File(downloader.tempPath);
      if (localFile.exists())
      {
        File fil = new File(downloader.targetPath);
        // The .tmp file replaces the target by renaming. The delete that follows removes the .tmp
        // only if the rename left it in place.
        localFile.renameTo(fil);
        localFile.delete();
      }
      SpDictionaryActivity.checkDictionaries();
    } else {
      downloader.showErrorDialog();
    }
  }
}
