/*
 * Handles a tap on a row's picture: it scales the view from 85% back to full size about its centre
 * over 300 ms, then opens FullScreenImageActivity with the image path under "image" and the image
 * name under "imageID".
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

final class ImageClickListener implements View.OnClickListener {

    final DictionaryAdapter adapter;
    private final String imagePath;
    private final String imageId;

    ImageClickListener(final DictionaryAdapter adapter, final String imagePath, final String wordImageName) {
        this.adapter = adapter;
        this.imagePath = imagePath;
        this.imageId = wordImageName;
    }

    @Override
    public final void onClick(final View view) {

        final ScaleAnimation scale = new ScaleAnimation(0.85f, 1.0f, 0.85f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        // start the animation
        view.startAnimation(scale);

        // Uses DictionaryAdapter's static context, so an adapter must have been built with a
        // context first.
        final Intent fullScreenImageActivity = new Intent(
                DictionaryAdapter.context,
                FullScreenImageActivity.class);
        fullScreenImageActivity.putExtra("image", this.imagePath);
        fullScreenImageActivity.putExtra("imageID", this.imageId);
        DictionaryAdapter.context
                .startActivity(fullScreenImageActivity);

    }

}
