/*
 * Copies the file behind a URL into the owner's tempPath on a background thread. downloadFile
 * opens the connection and compares the content length with free space under
 * DictionaryConfig.storagePath. It then reads 1024-byte chunks while feeding the progress dialog.
 * Failures set owner.errorCode and call showErrorDialog; a normal finish reaches onPostExecute,
 * which sets completed and cancels the dialog so that its listener installs the file.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.os.AsyncTask;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class DownloadTask extends AsyncTask
{
  /**
   * Stays null for an unparsable string; startDownload reads it when deciding whether to replace
   * this task.
   */
  URL url;
  final DictionaryDownloader2 owner;

  public DownloadTask(DictionaryDownloader2 owner)
  {
    this.owner = owner;
  }

  private String downloadFile(String... urls)
  {
    DictionaryDownloader2.downloading = true;
    try
    {
      url = new URL(urls[0]);
    }
    catch (MalformedURLException e)
    {
      // A malformed URL skips the download without an error dialog.
      url = null;
    }
    InputStream inputStream;
    OutputStream outputStream;
    if (url != null)
    {
      URLConnection connection;
      try
      {
        connection = url.openConnection();
      }
      catch (IOException connectException)
      {
        connectException.printStackTrace();
        owner.errorCode = 2;
        owner.showErrorDialog();
        return null;
      }
      // -1 when the length is unknown, in which case both the space check and the short-stream
      // check pass.
      int contentLength = connection.getContentLength();
      StatFs stat = new StatFs(DictionaryConfig.storagePath);
      // Free bytes are block size times available blocks, e.g. 4096 × 250,000 = 1,024,000,000.
      long available = stat.getAvailableBlocks();
      // Not enough free space for the file
      if (contentLength >= stat.getBlockSize() * available)
      {
        owner.errorCode = 1;
        owner.showErrorDialog();
        return null;
      }
      if (owner.progressDialog != null)
      {
        owner.progressDialog.setMax(contentLength);
        owner.progressDialog.setProgress(0);
      }
      outputStream = null;
      inputStream = null;
      try
      {
        inputStream = new BufferedInputStream(url.openStream());
        File appDir = new File(DictionaryConfig.atlasDir);
        if (!appDir.exists())
          appDir.mkdir();
        File dictDir = new File(DictionaryConfig.atlasDir + "Dict");
        if (!dictDir.exists())
          dictDir.mkdir();
        outputStream = new FileOutputStream(owner.tempPath);
        byte[] buffer = new byte[1024];
        int total = 0;
        // Testing isCancelled on each pass lets cancel(true) stop the copy between reads.
        while (!isCancelled())
        {
          int numRead = inputStream.read(buffer);
          if (numRead == -1)
            break;
          outputStream.write(buffer, 0, numRead);
          total += numRead;
          if (owner.progressDialog != null)
            owner.progressDialog.incrementProgressBy(numRead);
        }
        // A stream that ends before its length is a failed download, not a finished one.
        if (!isCancelled() && total < contentLength)
          throw new IOException("stream ended after " + total + " of " + contentLength + " bytes");
      }
      catch (IOException readException)
      {
        owner.errorCode = 2;
        owner.showErrorDialog();
        readException.printStackTrace();
      }
    }
    else
    {
      outputStream = null;
      inputStream = null;
    }
    // Streams are closed on every path. A failed output close is only logged, while a failed input
    // close shows the error dialog.
    if (outputStream != null)
      try
      {
        outputStream.flush();
        outputStream.close();
      }
      catch (IOException closeException)
      {
        closeException.printStackTrace();
      }
    if (inputStream != null)
      try
      {
        inputStream.close();
      }
      catch (IOException closeException)
      {
        owner.errorCode = 2;
        owner.showErrorDialog();
      }
    return null;
  }

  protected final Object doInBackground(Object[] params)
  {
    // The cast holds because startDownload passes a String[] to execute.
    return downloadFile((String[])params);
  }

  protected final void onCancelled()
  {
    super.onCancelled();
  }

  protected final void onPostExecute(Object result)
  {
    // AsyncTask skips this for a cancelled task, including one cancelled by showErrorDialog, and
    // calls onCancelled instead.
    DictionaryDownloader2.downloading = false;
    // completed must be set before the cancel() below, because DownloadCancelListener reads it.
    DictionaryDownloader2.completed = true;
    if (owner.progressDialog != null)
    {
      owner.progressDialog.cancel();
      owner.progressDialog.dismiss();
    }
  }
}
