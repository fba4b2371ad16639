/*
 * Contract for the wrappers: build an animation of a given duration, then expose it and a name.
 */
package com.ixvevo.animations;

import android.view.animation.Animation;

public interface AnimationInterface {
    void initAnimation(int duration);

    String getAnimationName();

    Animation getAnimation();
}
