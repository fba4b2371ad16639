/*
 * Gives a short bounce: a view grows to 120% about its centre, then shrinks back to normal, and
 * the scale is held at the end. getAnimation(callback) returns the animation from the base class
 * with an end listener that runs the callback.
 */
package com.ixvevo.animations;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ixvevo.interfaces.CallbackInterface;

/**
 * Resize animation: upscales the view and brings it back to normal size.
 */
public class ResizeBounceAnimation extends AbstractAnimation	 implements AnimationInterface {
	/**
	 * Set before the constructor body runs, so each half of the bounce takes 150 ms with the
	 * no-argument constructor.
	 */
	protected int defaultDuration = 150;
	
	public ResizeBounceAnimation() {
		initAnimation(defaultDuration);
	}
	
	public ResizeBounceAnimation(int duration) {
		initAnimation(duration);
	}
	
	public void initAnimation(int duration) {
		ScaleAnimation sa;
		// Scales both axes from 1.0 to 1.2, with the pivot at half the view's width and height, so
		// it grows from the centre.
		sa = new ScaleAnimation(1.0f, 1.2f,1.0f,1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f); 
		// One repeat in REVERSE mode plays the growth, then plays it backwards, so the whole
		// bounce takes twice the duration, e.g. 300 ms by default.
		sa.setRepeatCount(1);
		sa.setRepeatMode(ScaleAnimation.REVERSE);
		sa.setDuration(duration);
		sa.setFillAfter(true);
		// Fill-enabled with fill-after holds the end scale, which after the reverse pass is 1.0.
		sa.setFillEnabled(true);
		animation = sa;
	}
	
	@Override
	public Animation getAnimation() {
		return super.getAnimation();
	}
	
	public Animation getAnimation(final CallbackInterface animationEndCallback) {
		Animation anim = super.getAnimation();
		// An Animation keeps one listener, so this replaces any listener set earlier on the same
		// object.
		anim.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationEnd(Animation anim) {
	            // The callback must not be null; it runs once, after the reversed pass ends, and
	            // gets null as its argument.
	            animationEndCallback.call(null);	
	        }
	        @Override
	        public void onAnimationRepeat(Animation arg0) {}
	        @Override
	        public void onAnimationStart(Animation arg0) {}
		});
		return anim;
	}

}
