/*
 * Downloads a single file into targetPath through a ".tmp" file, showing a progress dialog and
 * error dialogs; VoiceCancelListener then moves the file into place and plays it. download() first
 * checks that Wi-Fi or mobile data is connected or connecting. If not, it shows an alert.
 * Otherwise it starts a VoiceDownloadTask, unless one for the same URL is already stored, and
 * opens a progress dialog whose cancel listener finishes the job. The task, the flags and the
 * context are static, so one task slot and the most recently passed context are shared by every
 * instance.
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
import java.util.Locale;

public final class FileDownloader {
	
	/**
	 * Replaced by each constructor, so every instance and every dialog uses the context passed
	 * most recently.
	 */
	private static Context context = null;
	
	/**
	 * Set true by VoiceDownloadTask.onPostExecute. VoiceCancelListener reads it to choose between
	 * the error dialog and completing the download.
	 */
	static boolean downloadFinished = false;
	
	private int messageType = 1;
	
	String tempPath;
	
	String targetPath;
	
	int errorCode;
	
	/**
	 * Set when a task begins copying; cleared by the constructor, by showErrorDialog, by
	 * onPostExecute, by VoiceCancelListener and when a task is replaced.
	 */
	static boolean downloadActive = false;
	
	/**
	 * Single shared task slot. download() compares its URL with the requested one to decide
	 * whether to start a new task.
	 */
	static VoiceDownloadTask downloadTask = null;
	
	DownloadProgressDialog progressDialog;	


    /**
     * Resets the shared flags, so constructing a downloader while a task runs makes the flags read
     * as idle.
     */
    public FileDownloader(Context ctx)
    {
      context = ctx;
      downloadActive = false;
      downloadFinished = false;
      messageType = 1;
  	
  	
    }	

	/**
	 * Requires download() to have set tempPath first.
	 */
	private void deleteTempFile()
	{
		File temp = new File(tempPath);
		 if(temp.exists())
	     {		
		    temp.delete();
	     }			
		
	}

   
	/**
	 * Always returns true, whatever the connection state or URL.
	 */
	public final boolean download(String url, String targetPath) {
	 	this.targetPath = targetPath;
	 	// The task and the listeners read both paths from this object. Example: "/sdcard/a.mp3"
	 	// downloads into "/sdcard/a.mp3.tmp".
	 	this.tempPath = targetPath + ".tmp";

	 	ConnectivityManager connectivity = null;
		boolean isConnected = false;
		if (context != null) 
		{
		     connectivity = (ConnectivityManager) 
		                   context.getSystemService(Context.CONNECTIVITY_SERVICE);
		     // The Wi-Fi and mobile entries are checked only when some network is active; a
		     // connection of any other type leaves isConnected false.
		     if(connectivity.getActiveNetworkInfo() != null )
		     {
		    	  connectivity = (ConnectivityManager) 
		                       context.getSystemService(Context.CONNECTIVITY_SERVICE);

		          NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		          boolean isWifiConn = false;
		          if (info != null) 
		          {
		        	  isWifiConn = info.isConnectedOrConnecting(); 
		          }
		          NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		          boolean isMobileConn = false;
		          if (mobile != null) 
		          {
		          	isMobileConn = mobile.isConnectedOrConnecting(); 
		          }
		          if (isWifiConn || isMobileConn) 
		          {
		         	 isConnected = true; 
		          }
		     }
	    }
	    // With no connection, only the alert is shown; no task and no progress dialog is started.
	    if(!isConnected)
	    {	
            
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            if(dialog != null)	
            {			 
			    dialog.setMessage(context.getText(R.string.sp_downloaderctivity_str02));
			    dialog.setTitle(R.string.sp_downloaderctivity_str01);
			    dialog.setCanceledOnTouchOutside(false);
			    dialog.setCancelable(false);
			    // The only button does nothing beyond closing the alert.
			    dialog.setButton(context.getText(R.string.sp_downloaderctivity_str06),new NoOpClickListener(this));
			    dialog.show();
		        TextView textView = (TextView)dialog.findViewById(android.R.id.message);
		        if(textView != null)
		        {
		              textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize01));			   
		        }
		        
		        Button btn = (Button)dialog.findViewById(android.R.id.button1);
		        if(btn != null)
		        {
		              btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize02));
			   
		        }
           }
	    }
	    else
	    {
	         
		     boolean startTask = true;
		     // A null or empty URL skips the task but still opens the progress dialog below.
		     if(url != null && !url.isEmpty())
		     {
			      
			      if(downloadTask != null)
			      {
			    	  // Any stored task with an equal URL, finished or not, means no new task is
			    	  // started. A task for another URL is cancelled and its own downloader's temp
			    	  // file deleted first.
			    	  if(downloadTask.url != null && downloadTask.url.equals(url))
			    	  {
			    		  startTask = false;
			    	  }
			    	  else
			    	  {
	                      downloadTask.cancel(true);
           	              downloadTask.downloader.deleteTempFile();
           	              FileDownloader.downloadActive = false;
           	              startTask = true;
			    	  }
			      }
			      if(startTask)
			      {
			         downloadTask = new VoiceDownloadTask(this);
			         downloadTask.execute(new String[]{url, null});
			     	}
			 }
	    
	 					
         // A new progress dialog is made on every call, even when the existing task was kept; the
         // task reads this field to set its maximum and progress.
         progressDialog = new DownloadProgressDialog(context);
	 
         if(progressDialog != null)
         {	
        	 CharSequence seq; 
        	 // messageType starts at 1 and nothing in this class changes it, so the first message
        	 // string is used.
        	 if(messageType == 1)
        	 {
        	     seq = context.getText(R.string.sp_downloaderctivity_str05_1).toString();
        	 }
        	 else
        	 {
           	     seq = context.getText(R.string.sp_downloaderctivity_str05_2).toString();
        	 }
        	 
        	 // For an Arabic locale, the message text is passed through ByteUtils.convertDigits
        	 // before it is shown.
        	 if(Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))
        	 {
        		seq = ByteUtils.convertDigits(seq.toString());
        	 }
 		     
		     progressDialog.setMessage(seq);
		     progressDialog.setCancelable(true);
		     progressDialog.setIndeterminate(false);
		     progressDialog.setProgress(0);
		     progressDialog.setCanceledOnTouchOutside(false);
  		     // Cancelling this dialog, whether by the user or by the task's onPostExecute, runs
  		     // VoiceCancelListener.
  		     progressDialog.setOnCancelListener(new VoiceCancelListener(this));
  		     progressDialog.show();
   		     TextView textView = (TextView)progressDialog.findViewById(android.R.id.message);
   		     if(textView != null)
		     {
		          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize01));
		   
		     }		   
		
		   }	      
		 }
		    return true;
    }   

	/**
	 * Closes any progress dialog, cancels the task, deletes the temp file and shows an alert.
	 * errorCode 1 selects the low-storage message; any other value selects the general failure
	 * message.
	 */
	public final void showErrorDialog() {
		// The download task calls this from its background thread: the dialog is built on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			new Handler(Looper.getMainLooper()).post(this::showErrorDialog);
			return;
		}
		downloadActive = false;
        if(downloadTask != null)
        {
            downloadTask.cancel(true);
            
        }
		
		if(progressDialog != null)
		{
		    // Closing the progress dialog must not run its cancel listener, which would show this dialog twice.
		    progressDialog.setOnCancelListener(null);
		    progressDialog.cancel();
		    progressDialog.dismiss();
		}
		
  	    // Removes the partial download kept at tempPath.
  	    deleteTempFile();
		
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if(dialog != null)	
        {			 
        	if(errorCode == 1)
        	{
                dialog.setMessage(context.getText(R.string.sp_downloaderctivity_str09));

        	}
        	else
        	{
                dialog.setMessage(context.getText(R.string.sp_downloaderctivity_str04));
            
        	}
		    dialog.setTitle(R.string.sp_downloaderctivity_str03);
		    dialog.setCanceledOnTouchOutside(false);
		    dialog.setCancelable(false);
		    // The only button finishes the dictionary activity.
		    dialog.setButton(context.getText(R.string.sp_downloaderctivity_str06),new DownloaderFinishClickListener(this));
		    dialog.show();
		    
		    TextView textView = (TextView)dialog.findViewById(android.R.id.message);
		    if(textView != null)
		    {
		         textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize01));		   
		    }
		    
		    Button btn = (Button)dialog.findViewById(android.R.id.button1);
		    if(btn != null)
            {
            	btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_dic_download_activity_fontsize02));
		    }	        
       }
		
	}

}
