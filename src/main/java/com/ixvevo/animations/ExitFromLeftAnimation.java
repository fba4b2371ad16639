/*
 * Slides a view left by exactly its own width, speeding up as it goes, and keeps it drawn at the
 * end position. The AbstractAnimation base holds the built animation in its animation field.
 */
package com.ixvevo.animations;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Exit animation: slides the view out to the left by its own width.
 */
public class ExitFromLeftAnimation extends AbstractAnimation	 implements AnimationInterface {
	
	public ExitFromLeftAnimation() {
		// Uses the duration inherited from AbstractAnimation.
		initAnimation(defaultDuration);
	}
	
	public ExitFromLeftAnimation(int duration) {
		initAnimation(duration);
	}
	
	public void initAnimation(int duration) {
		// The x offset runs from 0 to -1 times the view's own width, and the y offset stays at 0.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
		        Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateInterpolator());
		// Fill-after keeps the view drawn off to the left once the animation ends.
		animation.setFillAfter(true);
	}
}
