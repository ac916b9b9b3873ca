/*
 * Drives the slide panel toggle: pressing shows the pressed images on the slider and its button,
 * and releasing restores them, flips slidePanel between GONE and VISIBLE, records the new state
 * with setPanelShown and redraws the result list. Only down and up are consumed; any other action
 * returns false.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class SliderTouchListener implements View.OnTouchListener {

    final SpDicSearchActivity activity;
    private final ImageView sliderView;

    SliderTouchListener(final SpDicSearchActivity activity,
            final ImageView sliderView) {
        this.activity = activity;
        this.sliderView = sliderView;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            sliderView.setBackgroundResource(R.drawable.slider_down);
            // The button is looked up on each event and may be absent from the layout.
            final ImageView sliderBut = (ImageView) activity
                    .findViewById(R.id.slider_but);
            if (sliderBut != null) {
                sliderBut.setBackgroundResource(R.drawable.slider_but_down);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            sliderView.setBackgroundResource(R.drawable.slider);
            final ImageView sliderBut = (ImageView) activity
                    .findViewById(R.id.slider_but);
            if (sliderBut != null) {
                sliderBut.setBackgroundResource(R.drawable.slider_but_up);
            }
            if (activity.slidePanel != null) {
                // Any state other than GONE, including INVISIBLE, counts as shown and is hidden.
                if (activity.slidePanel
                        .getVisibility() == View.GONE) {
                    activity.slidePanel
                            .setVisibility(View.VISIBLE);
                    activity.setPanelShown(true);
                } else {
                    activity.slidePanel
                            .setVisibility(View.GONE);
                    activity.setPanelShown(false);
                }
            }
            // invalidateViews makes every visible row redraw after the toggle.
            activity.resultList
                    .invalidateViews();
        } else {
            result = false;
        }

        return result;
    }

}
