package com.ixvevo.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.shehabic.closeby.CloseBy;

/**
 * Shows a help icon rotated along an arm angle, growing horizontally from its left edge while
 * fading in.
 */
public class ThumbsDownAnimator extends ThumbsUpOpening {
	/**
	 * Angle in degrees
	 */
	protected float angle = 0;

	/**
	 * Middle angle between the minimum and maximum angles, in degrees
	 */
	private float middleAngle = -45;

	/**
	 * Distance the help icon is moved along the arm angle, in pixels
	 */
	private float marginDistance = 1.5f * 40;

	public ThumbsDownAnimator() {
	}

	/**
	 *
	 * @param duration
	 *          The duration of animation
	 */
	public ThumbsDownAnimator(int duration) {
		this.duration = duration;
		this.endDuration = duration;
	}

	/**
	 *
	 * @param duration
	 *          The duration of animation
	 * @param delayStart
	 *          The delay start for opening of animation
	 */
	public ThumbsDownAnimator(int duration, int delayStart) {
		this.duration = duration;
		this.endDuration = duration;
		this.delayedStart = delayStart;
		this.endDelayStart = delayStart;
	}

	/**
	 *
	 * @param duration
	 *          Duration of opening animation.
	 * @param delayStart
	 *          Delay of opening animation.
	 * @param endDuration
	 *          Duration of closing animation.
	 * @param endDelayStart
	 *          Delay of closing animation.
	 * @param angle
	 *          Angle in degrees
	 * @param maxAngle
	 *          Maximum angle in degrees
	 * @param minAngle
	 *          Minimum angle in degrees
	 * @param parentWidth
	 *          Width of the parent view; the icon is moved 1.5 times this distance
	 */
	public ThumbsDownAnimator(int duration, int delayStart, int endDuration, int endDelayStart, float angle, float maxAngle, float minAngle,
														float parentWidth) {
		this.duration = duration;
		this.delayedStart = delayStart;
		this.endDuration = endDuration;
		this.endDelayStart = endDelayStart;
		this.angle = angle;
		// Example: minAngle -90 and maxAngle 0 give -45.
		this.middleAngle = (minAngle + maxAngle) / 2;
		this.marginDistance = 1.5f * parentWidth;
	}

	@Override
	public void show(final View helpIcon, final CloseBy lib) {
		// Moves the icon down by half its measured height before the arm offset is applied. Both
		// start from the laid-out position, so an earlier show's offsets do not add up.
		helpIcon.setY(helpIcon.getTop() + helpIcon.getMeasuredHeight() / 2);
		helpIcon.setVisibility(View.VISIBLE);
		helpIcon.setAlpha(0f);
		// With pivot X at 0, the scale-in grows from the left edge.
		helpIcon.setPivotX(0);
		helpIcon.setScaleX(0.0f);
		// An earlier hide shrank both axes.
		helpIcon.setScaleY(1f);

		//Move and rotate the icon along the arm angle
		float elongation = (angle + Math.abs(middleAngle)) / 5;
		float actualAngle = middleAngle + elongation;
		double realAngle = (Math.PI * actualAngle / 180);
		float multiplier = marginDistance;
		// Because the angle is made absolute, the icon always moves right and up. Example: 60 px
		// at 36 degrees gives x + 48.5 and y - 35.3.
		float newX = helpIcon.getLeft() + ((float) Math.cos(Math.abs(realAngle)) * multiplier);
		float newY = helpIcon.getY() - ((float) Math.sin(Math.abs(realAngle)) * multiplier);
		helpIcon.setY(newY);
		helpIcon.setX(newX);
		// Unlike the offset, the rotation keeps the sign of the angle.
		helpIcon.setRotation(actualAngle);

		//Animate
		PropertyValuesHolder pvhsX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
		PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);

		ObjectAnimator animSet = ObjectAnimator.ofPropertyValuesHolder(
				helpIcon,
				pvhA,
				pvhsX
		);
		animSet.setDuration(duration);
		// Any delay or duration not passed in keeps the value from ThumbsUpOpening.
		animSet.setStartDelay(this.delayedStart);
		animSet.setInterpolator(new OvershootInterpolator());
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {}
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			@Override
			public void onAnimationEnd(Animator arg0) {
				// isAnimating is cleared both on end and on cancel.
				lib.isAnimating = false;
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
				lib.isAnimating = false;
			}
		});
		animSet.start();
	}

	@Override
	public void hide(final View helpIcon, final CloseBy lib) {
		helpIcon.setVisibility(View.VISIBLE);
		// Hide always starts from full size and opacity, then shrinks both axes to 0.
		helpIcon.setScaleX(1);
		helpIcon.setScaleY(1);
		helpIcon.setAlpha(1f);
		PropertyValuesHolder pvhsX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
		PropertyValuesHolder pvhsY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
		PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);

		ObjectAnimator animSet = ObjectAnimator.ofPropertyValuesHolder(
				helpIcon,
				pvhsX,
				pvhsY,
				pvhA
		);
		animSet.setDuration(endDuration);
		animSet.setStartDelay(this.endDelayStart);
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {}
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			@Override
			public void onAnimationEnd(Animator arg0) {
				lib.isAnimating = false;
				// The icon becomes GONE only on a normal end, not on cancel.
				helpIcon.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationCancel(Animator arg0) {
				lib.isAnimating = false;
			}
		});
		animSet.start();
	}

	@Override
	public boolean animateHide() {
		return false;
	}

	@Override
	public boolean animateShow() {
		return false;
	}
}
