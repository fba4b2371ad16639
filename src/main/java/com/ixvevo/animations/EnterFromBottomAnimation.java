/*
 * Slide-up entrance: the view starts one of its own heights below its place and slows into place,
 * keeping its final position after the end.
 */
package com.ixvevo.animations;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class EnterFromBottomAnimation extends AbstractAnimation implements AnimationInterface {

    /**
     * Hides the base class's defaultDuration of 200; the no-argument constructor reads this field,
     * so the default here is 300 ms.
     */
    protected int defaultDuration = 300;

    public EnterFromBottomAnimation() {
        initAnimation(defaultDuration);
    }

    public EnterFromBottomAnimation(int duration) {
        initAnimation(duration);
    }

    @Override
    public void initAnimation(int duration) {
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
    }
}
