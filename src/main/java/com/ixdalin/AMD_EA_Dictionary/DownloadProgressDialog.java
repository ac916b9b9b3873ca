/*
 * An AlertDialog with a custom layout that holds a progress bar, a "progress/max" count and a
 * percentage. Once onCreate has inflated the layout, each setter writes to the ProgressBar. Before
 * that, the setter stores the value in a field that onCreate replays, so setters may be called
 * before show(). Numeric changes send an empty message to ProgressMessageHandler, which redraws
 * both labels.
 */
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

public final class DownloadProgressDialog extends AlertDialog{
  /**
   * Built in onCreate and read by ProgressMessageHandler to format the two labels.
   */
  String format;
  NumberFormat percentFormat;

  /**
   * Null until onCreate; every setter tests progressBar to tell whether the views exist yet.
   */
  TextView percentText;
  ProgressBar progressBar;
  TextView numberText;

  /**
   * Values held until onCreate replays them; the two increment fields add up all increments made
   * before then.
   */
  private boolean indeterminate;
  private Drawable progressDrawable;
  private Drawable indeterminateDrawable;
  private CharSequence message;
  private int max;
  private int progress;
  private int secondaryProgress;
  private int incrementBy;
  private int secondaryIncrementBy;
  /**
   * Created in onCreate before progressBar is assigned, so any setter that finds a progressBar can
   * post to it.
   */
  private Handler handler;

  public DownloadProgressDialog(Context context)
  {
    this(context, 0);
  }

  private DownloadProgressDialog(Context context, int theme)
  {
    // The theme argument is not passed on; Theme_Panel is used for every instance.
    super(context, android.R.style.Theme_Panel);
  }

  private void notifyProgress()
  {
    // The labels are redrawn in ProgressMessageHandler on the looper of the thread that ran
    // onCreate, not on the caller's thread.
    handler.sendEmptyMessage(0);
  }

  /**
   * Like the other setters, a value set before onCreate is stored and applied by onCreate.
   */
  public final void setProgress(int value)
  {
    if (progressBar != null)
    {
      progressBar.setProgress(value);
      notifyProgress();
    }
    else
    {
      progress = value;
    }
  }

  public final void setIndeterminate(boolean value)
  {
    if (progressBar != null)
      progressBar.setIndeterminate(value);
    else
      indeterminate = value;
  }

  public final void setMax(int value)
  {
    if (progressBar != null)
    {
      progressBar.setMax(value);
      notifyProgress();
    }
    else
    {
      max = value;
    }
  }

  public final void incrementProgressBy(int diff)
  {
    if (progressBar != null)
    {
      progressBar.incrementProgressBy(diff);
      notifyProgress();
    }
    else
    {
      // For example, increments of 1024 and then 512 before onCreate leave 1536, applied as one
      // step.
      incrementBy += diff;
    }
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    handler = new ProgressMessageHandler(this);
    View view = inflater.inflate(R.layout.download_prog, null);

    progressBar = ((ProgressBar)view.findViewById(R.id.progress));
    numberText = ((TextView)view.findViewById(R.id.progress_number));
    format = "%d/%d";

    percentText = ((TextView)view.findViewById(R.id.progress_percent));
    percentFormat = NumberFormat.getPercentInstance();
    // Whole percents only, so a fraction of 0.256 shows as 26%.
    percentFormat.setMaximumFractionDigits(0);

    setView(view);
    // Apply values that were set before the views existed
    if (max > 0)
      setMax(max);
    // Only positive numbers are replayed, so a stored zero leaves the bar's own default.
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
    setIndeterminate(indeterminate);
    notifyProgress();
    // setView runs before super.onCreate, which builds the AlertDialog's content including this
    // view.
    super.onCreate(savedInstanceState);
  }

  private void setSecondaryProgress(int value)
  {
    if (progressBar != null)
    {
      progressBar.setSecondaryProgress(value);
      notifyProgress();
    }
    else
    {
      secondaryProgress = value;
    }
  }

  private void incrementSecondaryProgressBy(int diff)
  {
    if (progressBar != null)
    {
      progressBar.incrementSecondaryProgressBy(diff);
      notifyProgress();
    }
    else
    {
      secondaryIncrementBy += diff;
    }
  }

  private void setProgressDrawable(Drawable drawable)
  {
    if (progressBar != null)
      progressBar.setProgressDrawable(drawable);
    else
      progressDrawable = drawable;
  }

  private void setIndeterminateDrawable(Drawable drawable)
  {
    if (progressBar != null)
      progressBar.setIndeterminateDrawable(drawable);
    else
      indeterminateDrawable = drawable;
  }

  public final void setMessage(CharSequence message)
  {
    // Before onCreate the message is kept, and the replay hands it to AlertDialog.
    if (progressBar != null)
      super.setMessage(message);
    else
      this.message = message;
  }
}
