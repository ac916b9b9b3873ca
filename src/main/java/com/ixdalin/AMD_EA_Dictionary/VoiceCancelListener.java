/*
 * Runs when the voice download's progress dialog is cancelled, either by the user or by
 * VoiceDownloadTask.onPostExecute. Before the task has finished, it shows the downloader's error
 * dialog. Afterwards it stops the task, moves the temp file to targetPath, copies that file to
 * voice.mp3 in external storage, and plays the copy with a MediaPlayer that releases itself when
 * playback completes.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import media.file.util.FileCopier;
import media.file.util.FileCopyException;

final class VoiceCancelListener implements DialogInterface.OnCancelListener {
	
	final FileDownloader downloader;
	
	VoiceCancelListener(FileDownloader downloader) {
		super();
		this.downloader = downloader;
	}

		
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
			 // downloadFinished is set true only in onPostExecute, so a user cancel during the
			 // transfer takes the error path, which also cancels the task and deletes the temp
			 // file.
			 if(!FileDownloader.downloadFinished)
			 {
			     downloader.showErrorDialog();
			 }
			 else
			 {		 
				 FileDownloader.downloadActive = false;
			     if(FileDownloader.downloadTask != null)
                 {
                     FileDownloader.downloadTask.cancel(true);            
            	}  
            
			    if(downloader.progressDialog != null)
		        {
		            downloader.progressDialog.dismiss();
		        }
				File temp = new File(downloader.tempPath);
				if(temp.exists())
			    {		
	              // renameTo replaces targetPath with the finished download. The delete that
	              // follows matters only if the rename failed, and then it discards the download.
	              temp.renameTo(new File(downloader.targetPath));
	              temp.delete();					
				}
            
	            // Every clip is played from this one fixed path, so each new download overwrites
	            // the previous copy.
	            String voicePath = DictionaryConfig.storagePath + "/" + "voice.mp3";
				try
		        {
			 	    FileCopier.copy(downloader.targetPath, voicePath);
		        }
	            catch (FileCopyException e) {
	                e.printStackTrace();
	                return; // an older voice file would be played instead
                }	
				File voicefile = new File(voicePath);
			    MediaPlayer mp = new MediaPlayer();
			    if(voicefile.exists())
		        {
		        	try {
						mp.setDataSource(voicefile.getAbsolutePath());
						mp.prepare();
						// The player releases itself on completion, and returning here skips the
						// release below, which covers only the cases where playback never started.
						mp.setOnCompletionListener(MediaPlayer::release);
						mp.start(); 
						return;
					} catch (IllegalArgumentException e) {
						
						e.printStackTrace();
					} catch (SecurityException e) {
						
						e.printStackTrace();
					} catch (IllegalStateException e) {
						
						e.printStackTrace();
					} catch (IOException e) {
						
						e.printStackTrace();
					}            
			            
		        }				
	            // Not played: nothing else holds the player.
	            mp.release();
        }
    }
}
