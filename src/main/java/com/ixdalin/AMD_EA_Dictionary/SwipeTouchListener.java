/*
 * Reads one-finger swipes and two-finger pinches on the search screen. On a one-finger release, a
 * mostly vertical move of more than 30 pixels calls onSwipeDown or onSwipeUp; any other release
 * closes the activity with result code 400. A second finger sets the static touchMode to 2, and
 * SpDicSearchActivity.pinchSpacing then tracks the distance between the first two pointers. Start
 * and end points are stored on the activity between events.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener
{
	final SpDicSearchActivity activity;
	
	SwipeTouchListener(SpDicSearchActivity activity)
	{
		this.activity = activity;
	}

	// Determine the space between the first two fingers
	private static float pointerSpacing(MotionEvent event)
	{
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(x * x + y * y);
	}

	// touchMode: 0 = none, 1 = drag, 2 = zoom
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				activity.startX = event.getX();
				activity.startY = event.getY();
				SpDicSearchActivity.touchMode = 1;
				break;
			case MotionEvent.ACTION_UP:
				if (SpDicSearchActivity.touchMode == 1)
				{
					int swipe = 0;
					activity.endX = event.getX();
					activity.endY = event.getY();
			        float xMovement = activity.endX - activity.startX;
			        float yMovement = activity.endY - activity.startY;
					// The empty statement lets a mainly horizontal move keep swipe at 0, which
					// closes the activity. A vertical move of 30 pixels or less does the same. For
					// example, dy 50 with dx 10 gives swipe 1.
					if (Math.abs(yMovement) < Math.abs(xMovement));
				    else if (yMovement > 30)
				        swipe = 1; // down swipe
				    else if (yMovement < -30)
				        swipe = 2; // up swipe
				    if (swipe == 1) 
				    {
					    SpDicSearchActivity.onSwipeDown(activity);
					    SpDicSearchActivity.touchMode = 0;
				    }
				    else if (swipe == 2)
				    {
				    	SpDicSearchActivity.onSwipeUp(activity);
				    	SpDicSearchActivity.touchMode = 0;
				    }
				    else
				    {
				        activity.setResult(400);
			    		activity.finish();
			    		SpDicSearchActivity.touchMode = 0;
				    }
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				SpDicSearchActivity.pinchSpacing = pointerSpacing(event);
				SpDicSearchActivity.touchMode = 2;
				break;
			// After a pinch, touchMode is 0, so the final one-finger release does nothing.
			case MotionEvent.ACTION_POINTER_UP:
				SpDicSearchActivity.touchMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (SpDicSearchActivity.touchMode == 2)
					SpDicSearchActivity.pinchSpacing = pointerSpacing(event);
				break;
		}
		// Consuming ACTION_DOWN keeps the rest of the gesture's events coming to this listener.
		return (true);
	}
}
