/*
 * The gesture state lives in SpDictionaryActivity statics. counter is 1 with one finger down, 2
 * once a second finger lands and 0 after a finger lifts, and pinchSpacing holds the last distance
 * between the first two pointers. Each move with two fingers grows or shrinks each font and icon
 * size by 13%, within limits derived from the DictionaryConfig defaults, and then redraws the
 * list.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

// Pinch gesture that scales the list's font and icon sizes.
final class PinchZoomTouchListener
  implements View.OnTouchListener
{
    /**
     * Distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; it is only called while
     * two pointers are down.
     */
    private static float pointerSpacing(MotionEvent event) {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return FloatMath.sqrt(x * x + y * y);
    }

  /**
   * Returns false in all cases so the list still handles the same events for scrolling and clicks.
   */
  public final boolean onTouch(View view, MotionEvent event)
  {
    // Masking with ACTION_MASK drops the pointer index bits, so a second finger going down or up
    // matches whichever finger it is.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_DOWN:
      SpDictionaryActivity.counter = 1;
      break;
    case MotionEvent.ACTION_UP:
      SpDictionaryActivity.counter = 0;
      break;
    case MotionEvent.ACTION_MOVE:
      if (SpDictionaryActivity.counter == 2)
      {
        float spacing = pointerSpacing(event);
        // pinchSpacing holds the finger spacing from the previous event; a ratio
        // below 1 means the fingers closed, so sizes shrink.
        if (spacing / SpDictionaryActivity.pinchSpacing < 1.0F)
        {
          // The cast covers only the default, so the floor is the truncated default times 1.1.
          // With a default of 20, a size of 23 shrinks to (int)(23 - 2.99) = 20, and since 20 is
          // not above 22 it stays there.
          if (SpDictionaryActivity.titleFontSize > (int)DictionaryConfig.defaultTitleFontSize * 1.1)
            SpDictionaryActivity.titleFontSize = (int)(SpDictionaryActivity.titleFontSize - SpDictionaryActivity.titleFontSize * 0.13);
          if (SpDictionaryActivity.bodyFontSize > (int)DictionaryConfig.defaultBodyFontSize * 1.1)
            SpDictionaryActivity.bodyFontSize = (int)(SpDictionaryActivity.bodyFontSize - SpDictionaryActivity.bodyFontSize * 0.13);
          if (SpDictionaryActivity.smallFontSize > (int)DictionaryConfig.defaultSmallFontSize * 1.1)
            SpDictionaryActivity.smallFontSize = (int)(SpDictionaryActivity.smallFontSize - SpDictionaryActivity.smallFontSize * 0.13);
          if (SpDictionaryActivity.headerFontSize > (int)DictionaryConfig.defaultHeaderFontSize * 1.1)
            SpDictionaryActivity.headerFontSize = (int)(SpDictionaryActivity.headerFontSize - SpDictionaryActivity.headerFontSize * 0.13);
          // Icon limits use the defaults without truncation.
          if (SpDictionaryActivity.iconHeight > DictionaryConfig.defaultIconHeight * 1.1)
            SpDictionaryActivity.iconHeight = (int)(SpDictionaryActivity.iconHeight - SpDictionaryActivity.iconHeight * 0.13);
          if (SpDictionaryActivity.iconWidth > DictionaryConfig.defaultIconWidth * 1.1)
            SpDictionaryActivity.iconWidth = (int)(SpDictionaryActivity.iconWidth - SpDictionaryActivity.iconWidth * 0.13);
        } else {
          // A ratio of exactly 1 also lands here and grows the sizes. The limit is tested before
          // the step, so with a default of 20, 39 < 40 still grows to (int)(39 + 5.07) = 44.
          if (SpDictionaryActivity.titleFontSize < (int)DictionaryConfig.defaultTitleFontSize * 2.0)
            SpDictionaryActivity.titleFontSize = (int)(SpDictionaryActivity.titleFontSize + SpDictionaryActivity.titleFontSize * 0.13);
          if (SpDictionaryActivity.bodyFontSize < (int)DictionaryConfig.defaultBodyFontSize * 2.0)
            SpDictionaryActivity.bodyFontSize = (int)(SpDictionaryActivity.bodyFontSize + SpDictionaryActivity.bodyFontSize * 0.13);
          if (SpDictionaryActivity.smallFontSize < (int)DictionaryConfig.defaultSmallFontSize * 2.0)
            SpDictionaryActivity.smallFontSize = (int)(SpDictionaryActivity.smallFontSize + SpDictionaryActivity.smallFontSize * 0.13);
          if (SpDictionaryActivity.headerFontSize < (int)DictionaryConfig.defaultHeaderFontSize * 2.0)
            SpDictionaryActivity.headerFontSize = (int)(SpDictionaryActivity.headerFontSize + SpDictionaryActivity.headerFontSize * 0.13);
          if (SpDictionaryActivity.iconHeight < DictionaryConfig.defaultIconHeight * 2.0)
            SpDictionaryActivity.iconHeight = (int)(SpDictionaryActivity.iconHeight + SpDictionaryActivity.iconHeight * 0.13);
          if (SpDictionaryActivity.iconWidth < DictionaryConfig.defaultIconWidth * 2.0)
            SpDictionaryActivity.iconWidth = (int)(SpDictionaryActivity.iconWidth + SpDictionaryActivity.iconWidth * 0.13);
        }
        // Comparing with the previous event rather than with the start of the pinch makes each
        // move event one 13% step.
        SpDictionaryActivity.pinchSpacing = spacing;
        if (SpDictionaryActivity.resultList != null)
          SpDictionaryActivity.resultList.invalidateViews();
      }
      break;
    case MotionEvent.ACTION_POINTER_DOWN:
      // Measured as the second finger lands so that the first move has a baseline.
      SpDictionaryActivity.pinchSpacing = pointerSpacing(event);
      SpDictionaryActivity.counter = 2;
      break;
    case MotionEvent.ACTION_POINTER_UP:
      // Lifting either finger ends the zoom; moves are ignored until a second finger lands again.
      SpDictionaryActivity.counter = 0;
      break;
    default:
      break;
    }
    return false;
  }
}
