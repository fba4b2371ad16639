/*
 * Slide-down exit: the view moves from its place to one of its own heights below it, and
 * fill-after keeps it there.
 */
package com.ixvevo.animations;

import android.view.animation.TranslateAnimation;

public class ExitFromBottomAnimation extends AbstractAnimation implements AnimationInterface {

    /**
     * Hides the base class's field with the same value, so the default stays 200 ms.
     */
    protected int defaultDuration = 200;

    public ExitFromBottomAnimation() {
        initAnimation(defaultDuration);
    }

    public ExitFromBottomAnimation(int duration) {
        initAnimation(duration);
    }

    @Override
    public void initAnimation(int duration) {
        // No interpolator is set here, unlike the enter animations.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
    }
}
