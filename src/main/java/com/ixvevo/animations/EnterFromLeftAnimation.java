/*
 * Slide-in from the left: the view starts one of its own widths to the left of its place and slows
 * into place, 200 ms by default from the base class.
 */
package com.ixvevo.animations;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class EnterFromLeftAnimation extends AbstractAnimation implements AnimationInterface {

    public EnterFromLeftAnimation() {
        initAnimation(defaultDuration);
    }

    public EnterFromLeftAnimation(int duration) {
        initAnimation(duration);
    }

    @Override
    public void initAnimation(int duration) {
        // Example: a 300 px wide view starts 300 px to the left; fill-after keeps it at its place
        // afterwards.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
    }
}
