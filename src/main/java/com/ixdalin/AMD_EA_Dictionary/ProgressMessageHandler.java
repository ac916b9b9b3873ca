package com.ixdalin.AMD_EA_Dictionary;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;

/**
 * Redraws both lines from the bar itself. For example, 512 of 2048 shows "512/2048" and a bold
 * "25%", with no fraction digits.
 */
final class ProgressMessageHandler
  extends Handler
{
  final DownloadProgressDialog dialog;

  ProgressMessageHandler(DownloadProgressDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    int progress = dialog.progressBar.getProgress();
    int max = dialog.progressBar.getMax();
    String str = dialog.format;
    dialog.numberText.setText(String.format(str, new Object[] { Integer.valueOf(progress), Integer.valueOf(max) }));
    SpannableString localSpannableString = new SpannableString(dialog.percentFormat.format((double) progress / max));
    // Style 1 is bold; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
    localSpannableString.setSpan(new StyleSpan(1), 0, localSpannableString.length(), 33);
    dialog.percentText.setText(localSpannableString);
  }
}
