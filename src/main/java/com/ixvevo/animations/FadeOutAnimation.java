/*
 * Fades a view from fully opaque to transparent, slowing down toward the end, and keeps it
 * transparent afterwards.
 */
package com.ixvevo.animations;

import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

/**
 * Fade-Out animation
 */
public class FadeOutAnimation extends AbstractAnimation	 implements AnimationInterface {
	/**
	 * Assigned before the constructor body runs, so the no-argument constructor fades over 300 ms.
	 */
	protected int defaultDuration = 300;
	
	public FadeOutAnimation() {
		initAnimation(defaultDuration);
	}
	public FadeOutAnimation(int duration) {
		initAnimation(duration);
	}
	
	public void initAnimation(int duration) {
		animation = new AlphaAnimation(1.0f,0f);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		// Without fill-after, the view would jump back to opaque when the fade ends.
		animation.setFillAfter(true);
	}
}
