/*
 * Button handler for the no-connection dialog that ends the whole app process at once, rather than
 * finishing an activity.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class KillProcessOnClickListener
  implements DialogInterface.OnClickListener
{
  final DictionaryDownloader2 downloader;

  KillProcessOnClickListener(DictionaryDownloader2 downloader)
  {
    this.downloader = downloader;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
