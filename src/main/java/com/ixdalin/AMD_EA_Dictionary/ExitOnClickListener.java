/*
 * Button handler for the download error dialog: pressing it finishes the activity returned by
 * SpDictionaryActivity.getActivity().
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.DialogInterface;

final class ExitOnClickListener
  implements DialogInterface.OnClickListener
{
  final DictionaryDownloader2 downloader;

  ExitOnClickListener(DictionaryDownloader2 downloader)
  {
    this.downloader = downloader;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    SpDictionaryActivity.getActivity().finish();
  }
}
