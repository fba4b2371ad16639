/*
 * Base for the animation wrappers: a subclass builds its Animation in initAnimation, and these
 * getters hand back that animation and the name field.
 */
package com.ixvevo.animations;

import android.view.animation.Animation;

abstract public class AbstractAnimation implements AnimationInterface {
    protected int defaultDuration = 200;
    protected Animation animation;
    protected String name;

    @Override
    public String getAnimationName() {
        return name;
    }

    @Override
    public Animation getAnimation() {
        return animation;
    }
}
