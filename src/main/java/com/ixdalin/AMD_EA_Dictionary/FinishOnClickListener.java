/*
 * Dialog button handler that finishes the SpDictionaryActivity passed to its constructor,
 * whichever button was pressed.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class FinishOnClickListener
  implements DialogInterface.OnClickListener
{
  final SpDictionaryActivity activity;

  FinishOnClickListener(SpDictionaryActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finish();
  }
}
