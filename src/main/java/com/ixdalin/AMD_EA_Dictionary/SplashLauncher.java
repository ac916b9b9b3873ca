/*
 * Runnable that leaves the splash screen: it starts SpDictionaryActivity, finishes the splash
 * activity, then sets a fade transition, which Android applies only when it is set right after
 * startActivity or finish.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.Intent;

final class SplashLauncher implements Runnable {
	
	final Splash splash;

	SplashLauncher(Splash splash) {
		super();
		this.splash = splash;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(splash, SpDictionaryActivity.class);
        splash.startActivity(intent);
        splash.finish();
        splash.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
