/*
 * Holds a start and an end AnimationSet for a view, a left/top position, and a counter that flips
 * between AT_THE_BEGINNING and AT_THE_END. Callers store the sets and position through the setters
 * and advance the counter with incrementAnimationState.
 */
package com.ixvevo.animations;

import android.view.animation.AnimationSet;

public class ViewAnimationHolder {
    /**
     * These are instance fields, not static constants, so they can only be read through an
     * instance.
     */
    public final int AT_THE_BEGINNING = 0;
    public final int AT_THE_END = 1;
    /**
     * -1 means no step has happened yet; the first increment moves it to 0, AT_THE_BEGINNING.
     */
    protected int animationState = -1;
    protected AnimationSet startAnimation;
    protected AnimationSet endAnimation;
    protected float left = 0;
    protected float top = 0;

    public AnimationSet getStartAnimation() {
        return startAnimation;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(final float top) {
        this.top = top;
    }

    public void setStartAnimation(AnimationSet startAnimation) {
        this.startAnimation = startAnimation;
    }

    public AnimationSet getEndAnimation() {
        return endAnimation;
    }

    public void setEndAnimation(AnimationSet endAnimation) {
        this.endAnimation = endAnimation;
    }

    public int getAnimationState() {
        return animationState;
    }

    public void setAnimationState(int animationState) {
        this.animationState = animationState;
    }

    /**
     * The counter runs -1, 0, 1, 0, 1 and so on: any value that passes AT_THE_END wraps to
     * AT_THE_BEGINNING, so even a value of 5 set directly becomes 0 on the next call.
     */
    public void incrementAnimationState(){
        setAnimationState(getAnimationState() + 1);
        if (getAnimationState() > AT_THE_END) {
            setAnimationState(AT_THE_BEGINNING);
        }
    }
}
