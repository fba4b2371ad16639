/*
 * Builds a translate animation that moves a view from its place to one full width to the right,
 * speeding up as it goes.
 */
package com.ixvevo.animations;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Exit animation: slides the view out to the right by its own width.
 */
public class ExitFromRightAnimation extends AbstractAnimation	 implements AnimationInterface {
	
	public ExitFromRightAnimation() {
		initAnimation(defaultDuration);
	}
	
	public ExitFromRightAnimation(int duration) {
		initAnimation(duration);
	}
	
	public void initAnimation(int duration) {
		// X moves from 0 to 1 times the view's own width, and Y stays at 0.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
		        Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.0f);
		// The duration is in milliseconds, as setDuration takes it.
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateInterpolator());
		// fillAfter keeps the view shifted at its end position instead of jumping back.
		animation.setFillAfter(true);
	}
}
