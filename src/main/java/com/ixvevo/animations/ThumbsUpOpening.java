/*
 * Animates a view in and out by scaling and fading it together, under the
 * AnimationHandlerInterface contract used with CloseBy. show() and hide() each first force the
 * view to a fixed start state, then run one ObjectAnimator over scale X, scale Y and alpha, and
 * clear lib.isAnimating when that animator ends or is cancelled. Entry timing (duration,
 * delayedStart) and exit timing (endDuration, endDelayStart) are kept apart, and every constructor
 * except the four-argument one copies the same values into both pairs.
 */
package com.ixvevo.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import com.shehabic.closeby.AnimationHandlerInterface;
import com.shehabic.closeby.CloseBy;

public class ThumbsUpOpening implements AnimationHandlerInterface {
    /**
     * Entry duration and start delay in milliseconds, read only by show().
     */
    protected int duration = 150;
    protected int delayedStart = 0;

    /**
     * Exit duration and start delay in milliseconds, read only by hide().
     */
    protected int endDuration = 150;
    protected int endDelayStart = 0;

    public ThumbsUpOpening(){

    }

    /**
     * One duration serves both entry and exit, and both delays stay 0.
     */
    public ThumbsUpOpening(int duration){
        this.duration = duration;
        this.endDuration = duration;
    }

    public ThumbsUpOpening(int duration, int delayStart){
        this.duration = duration;
        this.endDuration = duration;
        this.delayedStart = delayStart;
        this.endDelayStart = delayStart;
    }

    /**
     * The only constructor that lets the exit timing differ from the entry timing.
     */
    public ThumbsUpOpening(int duration, int delayStart, int endDuration, int endDelayStart){
        this.duration = duration;
        this.delayedStart = delayStart;
        this.endDuration = endDuration;
        this.endDelayStart = endDelayStart;
    }

    @Override
    public boolean animateShow() {
        return false;
    }

    @Override
    public boolean animateHide() {
        return false;
    }

    @Override
    public void show(final View helpIcon, final CloseBy lib) {
        // Resetting to zero scale and zero alpha makes every show start from nothing, even when an
        // earlier hide was cancelled partway and left the view half shrunk.
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setScaleX(0);
        helpIcon.setScaleY(0);
        helpIcon.setAlpha(0f);

        PropertyValuesHolder pvhsX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
        PropertyValuesHolder pvhsY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);

        ObjectAnimator animSet = ObjectAnimator.ofPropertyValuesHolder(helpIcon, pvhsX, pvhsY, pvhA);
        animSet.setDuration(duration);
        animSet.setStartDelay(delayedStart);
        // OvershootInterpolator carries the animated values past their target briefly before
        // settling, which gives the pop-in.
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The flag is cleared on both end and cancel, so an interrupted show never leaves
                // lib.isAnimating set.
                lib.isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                lib.isAnimating = false;
            }
        });

        animSet.start();
    }

    @Override
    public void hide(final View helpIcon, final CloseBy lib) {
        // Hide always starts from full size and opacity, whatever state the view was left in.
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setScaleX(1);
        helpIcon.setScaleY(1);
        helpIcon.setAlpha(1f);

        PropertyValuesHolder pvhsX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
        PropertyValuesHolder pvhsY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);

        // The pivot is at 85% of the width and half the height; for a 200 x 80 view that is (170,
        // 40), so it shrinks toward a point near its right edge. Measured size is used, so a view
        // not yet measured gets pivot (0, 0).
        helpIcon.setPivotX(0.85f * helpIcon.getMeasuredWidth());
        helpIcon.setPivotY(.5f * helpIcon.getMeasuredHeight());

        ObjectAnimator animSet = ObjectAnimator.ofPropertyValuesHolder(helpIcon, pvhsX, pvhsY, pvhA);
        animSet.setDuration(endDuration);
        animSet.setStartDelay(endDelayStart);
        animSet.setInterpolator(new AnticipateOvershootInterpolator(-1));
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                lib.isAnimating = false;
                // The view becomes GONE only after a full run; on cancel it stays VISIBLE at
                // whatever scale and alpha it had reached.
                helpIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                lib.isAnimating = false;
            }
        });

        animSet.start();
    }
}
