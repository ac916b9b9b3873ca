package com.ixdalin.AMD_EA_Dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The launcher: shows the splash, then SplashLauncher opens the dictionary screen with a fade.
 */
public final class Splash extends Activity {

	static final long SPLASH_DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler(Looper.getMainLooper()).postDelayed(new SplashLauncher(this), SPLASH_DELAY);
	}
}
