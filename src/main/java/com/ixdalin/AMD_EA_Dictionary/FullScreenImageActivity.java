package com.ixdalin.AMD_EA_Dictionary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture file given in the extra "image" full screen; "imageID" names it. A missing
 * file leaves the screen empty.
 */
public final class FullScreenImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);
		ImageView imageView = (ImageView) findViewById(R.id.full_image);
		imageView.setContentDescription(getIntent().getStringExtra("imageID"));
		String path = getIntent().getStringExtra("image");
		Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
