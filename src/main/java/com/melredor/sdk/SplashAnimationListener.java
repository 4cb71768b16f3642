/*
 * Listener for the splash fade in which only the end event acts: it asks SplashActivity to start
 * the game activity and close the splash.
 */
package com.melredor.sdk;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
	
	final SplashActivity activity;
	
	SplashAnimationListener(SplashActivity act) {
		activity = act;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		SplashActivity.startGameActivity(activity);
	}

	public void onAnimationRepeat(Animation animation) {
	}

}
