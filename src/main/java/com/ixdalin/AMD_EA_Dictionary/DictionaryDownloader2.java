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

/**
 * Downloads a dictionary into a .tmp file beside the target and shows the progress, no-network and
 * error dialogs. The context, flags and current task are static and shared by all instances.
 */
public final class DictionaryDownloader2
{
  String targetPath;
  String tempPath;
  static Context appContext;
  static DownloadTask currentTask;
  static boolean downloading;
  static boolean completed;
  private int downloadType = 1;
  int errorCode;
  DownloadProgressDialog progressDialog;

  /**
   * Each new instance replaces the shared context and resets both flags. downloadType 1 picks the
   * first progress message; any other value picks the second.
   */
  public DictionaryDownloader2(Context paramContext, int paramInt)
  {
    appContext = paramContext;
    downloading = false;
    completed = false;
    downloadType = paramInt;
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
  }

  /**
   * Removes only the partial .tmp file; the target file is left as it is.
   */
  private void deleteTempFile()
  {
    File localFile = new File(tempPath);
    if (localFile.exists())
      localFile.delete();
  }

  /**
   * Stops the task, closes the progress dialog and removes the .tmp before telling the user.
   * errorCode 1 is the out-of-space case set by the download task; any other code gets the general
   * message.
   */
  public final void showErrorDialog()
  {
    // The download task calls this from its background thread: the dialog is built on the UI thread.
    if (Looper.myLooper() != Looper.getMainLooper())
    {
      new Handler(Looper.getMainLooper()).post(this::showErrorDialog);
      return;
    }
    downloading = false;
    DownloadTask localDownloadTask = currentTask;
    if (localDownloadTask != null)
      localDownloadTask.cancel(true);
    if (progressDialog != null)
    {
      // Closing the progress dialog must not run its cancel listener, which would show this dialog twice.
      progressDialog.setOnCancelListener(null);
      progressDialog.cancel();
      progressDialog.dismiss();
    }
    deleteTempFile();
    AlertDialog localAlertDialog = new AlertDialog.Builder(appContext).create();
    if (localAlertDialog != null)
    {
      if (errorCode == 1)
        localAlertDialog.setMessage(appContext.getText(R.string.sp_downloaderctivity_str09));
      else
        localAlertDialog.setMessage(appContext.getText(R.string.sp_downloaderctivity_str04));
      localAlertDialog.setTitle(R.string.sp_downloaderctivity_str03);
      localAlertDialog.setCanceledOnTouchOutside(false);
      localAlertDialog.setCancelable(false);
      // This button is the only way out because the dialog cannot be cancelled, and it finishes
      // the dictionary activity.
      localAlertDialog.setButton(appContext.getText(R.string.sp_downloaderctivity_str06), new ExitOnClickListener(this));
      localAlertDialog.show();
      // The message and button views exist only after show(), so they are looked up afterwards.
      TextView localTextView = (TextView)localAlertDialog.findViewById(android.R.id.message);
      Button localButton = (Button)localAlertDialog.findViewById(android.R.id.button1);
      if (localTextView != null)
        localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize01));
      if (localButton != null)
        localButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize02));
    }
  }

  /**
   * Needs a connected or connecting mobile or Wi-Fi network; without one, a blocking dialog ends
   * the process. Returns true in every case.
   */
  public final boolean startDownload(String url, String targetPath)
  {
    this.targetPath = targetPath;
    tempPath = (this.targetPath + ".tmp");

    boolean connected = false;
    if (appContext != null) {
      // getActiveNetworkInfo returns null when no network is active.
      NetworkInfo mActiveNetwork = ((ConnectivityManager)appContext.getSystemService("connectivity")).getActiveNetworkInfo();
      connected = mActiveNetwork != null;
    }
    if (connected) {
      ConnectivityManager mConnManager = (ConnectivityManager)appContext.getSystemService("connectivity");
      // Types 1 and 0 are TYPE_WIFI and TYPE_MOBILE; a network that is still connecting counts as
      // connected.
      NetworkInfo mWifi = mConnManager.getNetworkInfo(1);
      NetworkInfo mMobile = mConnManager.getNetworkInfo(0);

      connected = false;
      if (mMobile != null && mMobile.isConnectedOrConnecting()) {
        connected = true;
      }
      if (mWifi != null && mWifi.isConnectedOrConnecting()) connected = true;
    }

    if (connected) {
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
          // The task reads only the first parameter, the URL.
          currentTask.execute(new String[] { url, null });
        }
      }
      // The progress dialog is shown even when url is null or empty, in which case no task is
      // started.
      progressDialog = new DownloadProgressDialog(appContext);
      if (progressDialog != null)
      {
        String message;

        if (downloadType == 1)
          message = appContext.getText(R.string.sp_downloaderctivity_str05_1).toString();
        else
          message = appContext.getText(R.string.sp_downloaderctivity_str05_2).toString();
        // Under an Arabic locale, the message's digits pass through ByteUtils.convertDigits.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))
          message = ByteUtils.convertDigits(message);
        progressDialog.setMessage(message);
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
      // No network: the dialog cannot be dismissed, and its only button kills the process.
      AlertDialog noConnectionDialog = new AlertDialog.Builder(appContext).create();
    if (noConnectionDialog != null)
    {
      noConnectionDialog.setMessage(appContext.getText(R.string.sp_downloaderctivity_str02));
      noConnectionDialog.setTitle(R.string.sp_downloaderctivity_str01);
      noConnectionDialog.setCanceledOnTouchOutside(false);
      noConnectionDialog.setCancelable(false);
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
