package com.ixdalin.AMD_EA_Dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * Progress dialog with a count line and a percentage line. Before onCreate the setters store their
 * values in fields; onCreate replays them once the progress bar exists.
 */
public final class DownloadProgressDialog extends AlertDialog{
  String format;
  NumberFormat percentFormat;

  TextView percentText;
  ProgressBar progressBar;
  TextView numberText;

  private boolean indeterminate;
  private Drawable progressDrawable;
  private Drawable indeterminateDrawable;
  private CharSequence message;
  private int max;
  private int progress;
  private int secondaryProgress;
  private int incrementBy;
  private int secondaryIncrementBy;
  private Handler handler;

  public DownloadProgressDialog(Context paramContext)
  {
    this(paramContext, 0);
  }

  private DownloadProgressDialog(Context paramContext, int paramInt)
  {
    super(paramContext, android.R.style.Theme_Panel);
  }

  /**
   * Asks the handler to redraw the count and percentage. The handler exists only from onCreate on.
   */
  private void notifyProgress()
  {
    handler.sendEmptyMessage(0);
  }

  /**
   * Like the other setters, a value set before onCreate is stored and applied by onCreate.
   */
  public final void setProgress(int paramInt)
  {
    if (progressBar != null)
    {
      progressBar.setProgress(paramInt);
      notifyProgress();
    }
    else
    {
      progress = paramInt;
    }
  }

  public final void setIndeterminate(boolean paramBoolean)
  {
    if (progressBar != null)
      progressBar.setIndeterminate(paramBoolean);
    else
      indeterminate = paramBoolean;
  }

  public final void setMax(int paramInt)
  {
    if (progressBar != null)
    {
      progressBar.setMax(paramInt);
      notifyProgress();
    }
    else
    {
      max = paramInt;
    }
  }

  public final void incrementProgressBy(int paramInt)
  {
    if (progressBar != null)
    {
      progressBar.incrementProgressBy(paramInt);
      notifyProgress();
    }
    else
    {
      // Increments made before onCreate add up. For example, 1024 + 512 is applied as 1536 in one
      // step.
      incrementBy += paramInt;
    }
  }

  protected final void onCreate(Bundle paramBundle)
  {
    LayoutInflater mInflater = LayoutInflater.from(getContext());
    handler = new ProgressMessageHandler(this);
    View mView = mInflater.inflate(R.layout.download_prog, null);

    progressBar = ((ProgressBar)mView.findViewById(R.id.progress));
    numberText = ((TextView)mView.findViewById(R.id.progress_number));
    format = "%d/%d";

    percentText = ((TextView)mView.findViewById(R.id.progress_percent));
    percentFormat = NumberFormat.getPercentInstance();
    percentFormat.setMaximumFractionDigits(0);

    setView(mView);
    // Apply values that were set before the views existed
    if (max > 0)
      setMax(max);
    if (progress > 0)
      setProgress(progress);
    if (secondaryProgress > 0)
      setSecondaryProgress(secondaryProgress);
    if (incrementBy > 0)
      incrementProgressBy(incrementBy);
    if (secondaryIncrementBy > 0)
      incrementSecondaryProgressBy(secondaryIncrementBy);
    if (progressDrawable != null)
      setProgressDrawable(progressDrawable);
    if (indeterminateDrawable != null)
      setIndeterminateDrawable(indeterminateDrawable);
    if (message != null)
      setMessage(message);
    // indeterminate is replayed unconditionally because false is also a value to apply.
    setIndeterminate(indeterminate);
    notifyProgress();
    // setView must come before super.onCreate, which builds the dialog's content.
    super.onCreate(paramBundle);
  }

  private void setSecondaryProgress(int paramInt)
  {
    if (progressBar != null)
    {
      progressBar.setSecondaryProgress(paramInt);
      notifyProgress();
    }
    else
    {
      secondaryProgress = paramInt;
    }
  }

  private void incrementSecondaryProgressBy(int paramInt)
  {
    if (progressBar != null)
    {
      progressBar.incrementSecondaryProgressBy(paramInt);
      notifyProgress();
    }
    else
    {
      secondaryIncrementBy += paramInt;
    }
  }

  private void setProgressDrawable(Drawable paramDrawable)
  {
    if (progressBar != null)
      progressBar.setProgressDrawable(paramDrawable);
    else
      progressDrawable = paramDrawable;
  }

  private void setIndeterminateDrawable(Drawable paramDrawable)
  {
    if (progressBar != null)
      progressBar.setIndeterminateDrawable(paramDrawable);
    else
      indeterminateDrawable = paramDrawable;
  }

  public final void setMessage(CharSequence paramCharSequence)
  {
    // The message is held until the progress bar exists and is then passed to AlertDialog.
    if (progressBar != null)
      super.setMessage(paramCharSequence);
    else
      message = paramCharSequence;
  }
}
