/*
 * Fades a view's alpha in over a given time, by default from 0 to 1, and holds the final alpha.
 * Each constructor builds the animation straight away through one of the initAnimation overloads.
 */
package com.ixvevo.animations;

import android.view.animation.AlphaAnimation;

/**
 * Fade-In animation
 */
public class FadeInAnimation extends AbstractAnimation	 implements AnimationInterface {
	/**
	 * Field initializers run before the constructor body, so the no-argument constructor builds a
	 * 300 ms fade.
	 */
	protected int defaultDuration = 300;
	
	public FadeInAnimation() {
		initAnimation(defaultDuration);
	}
	public FadeInAnimation(int duration) {
		initAnimation(duration);
	}
	public FadeInAnimation(int duration, float alphaFrom) {
		// Only the start alpha can be chosen here; the fade always ends fully opaque.
		initAnimation(duration, alphaFrom, 1f);
	}
	public FadeInAnimation(int duration, float alphaFrom, float alphaTo) {
		initAnimation(duration, alphaFrom, alphaTo);
	}
	
	public void initAnimation(int duration) {
		// Uses the full range, from transparent to opaque.
		initAnimation(duration, 0f, 1f);
	}
	public void initAnimation(int duration, float alphaFrom, float alphaTo) {
		animation = new AlphaAnimation(alphaFrom,alphaTo);
		animation.setDuration(duration);
		// Fill-after holds alpha at alphaTo when the fade ends, instead of snapping back.
		animation.setFillAfter(true);
	}
}
