/*
 * Redraws the progress dialog's count and percentage labels from the bar's current values each
 * time DownloadProgressDialog sends it a message.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

final class ProgressMessageHandler
  extends Handler
{
  final DownloadProgressDialog dialog;

  ProgressMessageHandler(DownloadProgressDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    int progress = dialog.progressBar.getProgress();
    int max = dialog.progressBar.getMax();
    dialog.numberText.setText(String.format(dialog.format, progress, max));
    // The cast avoids integer division: 512 of 2048 gives 0.25, shown as 25%, and the whole string
    // is set bold.
    SpannableString percent = new SpannableString(dialog.percentFormat.format((double) progress / max));
    percent.setSpan(new StyleSpan(Typeface.BOLD), 0, percent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    dialog.percentText.setText(percent);
  }
}
