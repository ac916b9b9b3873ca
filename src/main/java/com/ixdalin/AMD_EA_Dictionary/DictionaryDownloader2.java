/*
 * Downloads a dictionary file to a ".tmp" path beside its target, with progress, no-connection and
 * error dialogs. startDownload checks the network, starts a DownloadTask for the url and opens a
 * DownloadProgressDialog. That dialog's cancel listener either installs the file through
 * cancelDownload or calls showErrorDialog, which deletes it. The context, the task and both flags
 * are statics shared with DownloadTask and DownloadCancelListener, and each constructor call
 * resets the flags.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.ixdalin.LowlevelClasses.ByteUtils;

import java.io.File;
import java.net.URL;
import java.util.Locale;

public final class DictionaryDownloader2
{
  /**
   * Set by startDownload. tempPath is always targetPath plus ".tmp", so a target ending in
   * "dict.db" is written as "dict.db.tmp" until cancelDownload renames it.
   */
  String targetPath;
  String tempPath;
  /**
   * Static and overwritten by every constructor, so all dialogs use the context passed to the most
   * recent instance.
   */
  static Context appContext;
  /**
   * The single task shared across instances; startDownload cancels it when another download is
   * requested.
   */
  static DownloadTask currentTask;
  /**
   * downloading is set true by DownloadTask while it copies and is reset on finish, error or
   * cancel. completed is set only by DownloadTask.onPostExecute and decides which branch
   * DownloadCancelListener takes.
   */
  static boolean downloading;
  static boolean completed;
  private int downloadType = 1;
  /**
   * Set by DownloadTask just before it calls showErrorDialog. 1 means too little free space and
   * gets its own message; 2 covers connection, read and close failures.
   */
  int errorCode;
  DownloadProgressDialog progressDialog;

  public DictionaryDownloader2(Context context, int downloadType)
  {
    appContext = context;
    downloading = false;
    completed = false;
    this.downloadType = downloadType;
  }

  public static boolean isCompleted()
  {
    return completed;
  }

  public static boolean isDownloading()
  {
    return downloading;
  }

  /**
   * The finished branch of a cancel: installs the downloaded file and checks the dictionaries
   * again.
   */
  static void cancelDownload(DictionaryDownloader2 downloader)
  {
    // Download finished: move the temporary file into place
    DictionaryDownloader2.downloading = false;
    // cancel(true) on a task that has already finished has no effect, so this is harmless on the
    // normal completion path.
    DownloadTask task = DictionaryDownloader2.currentTask;
    if (task != null)
      task.cancel(true);
    if (downloader.progressDialog != null)
      downloader.progressDialog.dismiss();
    File tempFile = new File(downloader.tempPath);
    if (tempFile.exists())
    {
      File targetFile = new File(downloader.targetPath);
      // After a successful rename the .tmp path no longer exists, so the delete below only acts
      // when the rename failed.
      tempFile.renameTo(targetFile);
      tempFile.delete();
    }
    SpDictionaryActivity.checkDictionaries();
  }

  private void deleteTempFile()
  {
    File tempFile = new File(tempPath);
    if (tempFile.exists())
      tempFile.delete();
  }

  public final void showErrorDialog()
  {
    // The download task calls this from its background thread: the dialog is built on the UI thread.
    if (Looper.myLooper() != Looper.getMainLooper())
    {
      new Handler(Looper.getMainLooper()).post(this::showErrorDialog);
      return;
    }
    // Clearing the flag and cancelling the task stops DownloadTask's copy loop at its next
    // isCancelled check.
    downloading = false;
    DownloadTask task = currentTask;
    if (task != null)
      task.cancel(true);
    if (progressDialog != null)
    {
      // Closing the progress dialog must not run its cancel listener, which would show this dialog twice.
      progressDialog.setOnCancelListener(null);
      progressDialog.cancel();
      progressDialog.dismiss();
    }
    // With the .tmp gone, a later cancelDownload finds nothing to install.
    deleteTempFile();
    AlertDialog errorDialog = new AlertDialog.Builder(appContext).create();
    if (errorDialog != null)
    {
      if (errorCode == 1)
        errorDialog.setMessage(appContext.getText(R.string.sp_downloaderctivity_str09));
      else
        errorDialog.setMessage(appContext.getText(R.string.sp_downloaderctivity_str04));
      errorDialog.setTitle(R.string.sp_downloaderctivity_str03);
      errorDialog.setCanceledOnTouchOutside(false);
      errorDialog.setCancelable(false);
      // The dialog cannot be cancelled or touched away, so this button, which finishes
      // SpDictionaryActivity, is the only way out.
      errorDialog.setButton(appContext.getText(R.string.sp_downloaderctivity_str06), new ExitOnClickListener(this));
      errorDialog.show();
      TextView messageView = (TextView)errorDialog.findViewById(android.R.id.message);
      Button okButton = (Button)errorDialog.findViewById(android.R.id.button1);
      // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
      // scaling it twice.
      if (messageView != null)
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize01));
      if (okButton != null)
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize02));
    }
  }

  /**
   * Always returns true, whether a download started, an existing one was kept or the no-connection
   * dialog was shown.
   */
  public final boolean startDownload(String url, String targetPath)
  {
    this.targetPath = targetPath;
    tempPath = (this.targetPath + ".tmp");

    boolean connected = false;
    if (appContext != null) {
      NetworkInfo activeNetwork = ((ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      connected = activeNetwork != null;
    }
    if (connected) {
      ConnectivityManager connectivity = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A network that is still connecting counts as connected.
      NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

      // Reset so that only a mobile or Wi-Fi network counts; an active network of any other type
      // alone leads to the no-connection dialog.
      connected = false;
      if (mobile != null && mobile.isConnectedOrConnecting()) {
        connected = true;
      }
      if (wifi != null && wifi.isConnectedOrConnecting()) connected = true;
    }

    if (connected) {
      // A null or empty url starts no task, but the progress dialog below is still shown.
      if (url != null && !url.isEmpty())
      {
        boolean shouldStart = true;
        if (currentTask != null) {
          URL currentUrl = currentTask.url;
          if ((currentUrl != null) && (currentUrl.equals(url))) {
            shouldStart = false;
          } else {
            // The running task is cancelled and its own .tmp removed before the replacement task
            // starts.
            currentTask.cancel(true);
            currentTask.owner.deleteTempFile();
            downloading = false;
          }
        }
        if (shouldStart) {
          currentTask = new DownloadTask(this);
          currentTask.execute(new String[] { url, null });
        }
      }
      // A new dialog replaces progressDialog on every call, and DownloadTask reports progress to
      // whichever one its owner holds.
      progressDialog = new DownloadProgressDialog(appContext);
      if (progressDialog != null)
      {
        String message;

        if (downloadType == 1)
          message = appContext.getText(R.string.sp_downloaderctivity_str05_1).toString();
        else
          message = appContext.getText(R.string.sp_downloaderctivity_str05_2).toString();
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))
          message = ByteUtils.convertDigits(message);
        progressDialog.setMessage(message);
        // Because the dialog is cancelable, the back key can cancel it, and before completion that
        // leads to the error dialog.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        // Every cancel but showErrorDialog's runs DownloadCancelListener, including the cancel() that
        // onPostExecute issues after setting completed; that is how a finished download gets installed.
        progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        progressDialog.show();
        TextView messageView = (TextView)progressDialog.findViewById(android.R.id.message);
        if (messageView != null)
          messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize01));
      }
    }
    else
    {
      AlertDialog noConnectionDialog = new AlertDialog.Builder(appContext).create();
    if (noConnectionDialog != null)
    {
      noConnectionDialog.setMessage(appContext.getText(R.string.sp_downloaderctivity_str02));
      noConnectionDialog.setTitle(R.string.sp_downloaderctivity_str01);
      noConnectionDialog.setCanceledOnTouchOutside(false);
      noConnectionDialog.setCancelable(false);
      // Confirming this dialog kills the whole app process through KillProcessOnClickListener.
      noConnectionDialog.setButton(appContext.getText(R.string.sp_downloaderctivity_str06), new KillProcessOnClickListener(this));
      noConnectionDialog.show();
      TextView messageView = (TextView)noConnectionDialog.findViewById(android.R.id.message);
      if (messageView != null)
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize01));
      Button okButton = (Button)noConnectionDialog.findViewById(android.R.id.button1);
      if (okButton != null)
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize02));
    }
    }
    return true;
  }
}
