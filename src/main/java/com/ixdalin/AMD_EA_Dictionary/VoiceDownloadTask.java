/*
 * Background task that copies one URL into FileDownloader's temp file while updating its progress
 * dialog. doInBackground takes the URL as its first string, opens a connection, checks the
 * announced length against free space on external storage, then copies 1024-byte chunks until the
 * stream ends or the task is cancelled. Connection, space and copy failures set errorCode (1 for
 * space, 2 otherwise) and call showErrorDialog, which moves to the UI thread itself. onPostExecute
 * marks the download finished and cancels the progress dialog, which hands control to
 * VoiceCancelListener.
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

final class VoiceDownloadTask extends AsyncTask {

	URL url;
	final FileDownloader downloader;

	public VoiceDownloadTask(FileDownloader downloader) {
		super();
		this.downloader = downloader;
	}

	private String download(String... urls) {
		   InputStream input = null;
		   OutputStream output = null;
		   // Set before the URL is checked, so the flag reads true even for a malformed URL; a
		   // malformed URL skips the transfer without an error dialog.
		   FileDownloader.downloadActive = true;
	 	   try
		   {
	 		   url = new URL(urls[0]);
		   }
		   catch(MalformedURLException e)
		   {
			   url = null;
		   }
		  if(url != null)
		  {
			    URLConnection urlConn = null;
				try 
				{
					urlConn = url.openConnection();
				} 
				catch (IOException e1) 
				{
					e1.printStackTrace();
					// A failed connection is reported as errorCode 2 and ends the task before the
					// length and space checks.
					downloader.errorCode = 2;
					downloader.showErrorDialog();
					return null;
				}
				// getContentLength() returns -1 when the server sends no length. That value passes
				// the space check and becomes the progress maximum.
				int length = urlConn.getContentLength();
				StatFs stat = new StatFs(DictionaryConfig.storagePath);
				long availableSize = (long)stat.getAvailableBlocks(); 
				// needSize holds the free bytes, and the cast to long keeps the product from
				// overflowing int. Example: 1000 free blocks of 4096 bytes give 4,096,000, so a
				// length of 4,096,000 or more is refused.
				long needSize = availableSize * stat.getBlockSize();				
				if(length >= needSize)
				{	
  				   downloader.errorCode = 1;
				   downloader.showErrorDialog();
		           return null;
				}
			    if(downloader.progressDialog != null)
		        {
		     	   downloader.progressDialog.setMax(length);
		           downloader.progressDialog.setProgress(0);				
		        }
	          try 
	          {	  
				  input = new BufferedInputStream(url.openStream());
				  File temp = new File(downloader.tempPath);
				  if(!temp.exists())
			      {		
					  temp.createNewFile();		 
			      }
				  // FileOutputStream truncates the temp file, so a restarted download writes from
				  // the beginning.
				  output = new FileOutputStream(downloader.tempPath);
 		          byte data[] = new byte[1024];
 		          int count;
 		          int total = 0;
 		          // isCancelled() is checked once per chunk, so cancel() stops the copy after the
 		          // current read returns.
 		          while (!isCancelled()) 
                  {
		                count = input.read(data);
		                // writing data to file
		                if (count == -1) 
		                {
		                  break;
		                }
		                output.write(data, 0, count);
		                // total counts the bytes written so far and feeds the short-stream check
		                // after the loop. When length is -1, total is never smaller, so that check
		                // does not fire.
		                total += count;
		                if(downloader.progressDialog != null)
		                {
 		            	    downloader.progressDialog.incrementProgressBy(count);		                 		
		                }
		           } 
		          // A stream that ends before its length is a failed download, not a finished one.
		          if (!isCancelled() && total < length)
		        	  throw new IOException("stream ended after " + total + " of " + length + " bytes");
	          } 
		      catch (IOException e) 
		      {
		    	 // errorCode 2 covers opening the stream, creating the file, copying and a stream
		    	 // that ends short of its length.
		    	 downloader.errorCode = 2; 
		    	downloader.showErrorDialog();
				e.printStackTrace();
		      } 		      
		  }
	  
	      if (output != null) {
	        try {
	          output.flush();
	          output.close();
	        } catch (IOException e) {
	          e.printStackTrace();
	        }
	      }

	      // A failure while closing the input is also reported, as errorCode 2.
	      if (input != null) {
	        try {
	          input.close();
	        } catch (IOException e) {
	        	downloader.errorCode = 2; 
	        	downloader.showErrorDialog();
	        }
	      }
	      return null;
	}
	@Override
	protected Object doInBackground(Object... params) {
		return download((String[])params); 
    }
	@Override
    protected void onCancelled() {
 		super.onCancelled();
 	}
	@Override
	protected void onPostExecute(Object result)
	{	
		// AsyncTask calls this on the UI thread only when the task was not cancelled. Cancelling
		// the progress dialog here runs its cancel listener, if one is still set, and
		// VoiceCancelListener then sees downloadFinished as true.
		FileDownloader.downloadActive = false;
		FileDownloader.downloadFinished = true;
		if(downloader.progressDialog != null)
		{
		    downloader.progressDialog.cancel();
		    downloader.progressDialog.dismiss();
		}
	}
}
