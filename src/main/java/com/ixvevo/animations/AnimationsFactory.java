/*
 * Hands out ready-made view animations. Most methods build a fresh wrapper and return its
 * Animation, so each call gives a new instance that a caller can change without affecting others.
 * The remaining methods build two loader spinners, a click bounce and a pop-in scale directly.
 */
package com.ixvevo.animations;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ixvevo.interfaces.CallbackInterface;

public class AnimationsFactory {

    protected TranslateAnimation enterFromBottom;
    protected TranslateAnimation enterFromLeft;
    protected TranslateAnimation enterFromRight;
    protected TranslateAnimation exitFromBottom;
    protected TranslateAnimation exitFromLeft;
    protected TranslateAnimation exitFromRight;
    protected Context ctx;

    /**
     * The callback is passed on to ResizeBounceAnimation's own getAnimation overload.
     */
    public Animation createResizeBounceAnimation(CallbackInterface callbackOnAnimationEnd) {
        ResizeBounceAnimation wrapper = new ResizeBounceAnimation();
        return wrapper.getAnimation(callbackOnAnimationEnd);
    }

    public Animation createResizeBounceAnimation() {
        ResizeBounceAnimation wrapper = new ResizeBounceAnimation();
        return wrapper.getAnimation();
    }

    public Animation createResizeBounceAnimation(int duration) {
        ResizeBounceAnimation wrapper = new ResizeBounceAnimation(duration);
        return wrapper.getAnimation();
    }

    /**
     * The overloads without a duration use the wrapper's defaultDuration, for example 200 ms for
     * EnterFromLeftAnimation and 300 ms for EnterFromBottomAnimation.
     */
    public Animation createEnterFromLeftAnimation() {
        EnterFromLeftAnimation wrapper = new EnterFromLeftAnimation();
        return wrapper.getAnimation();
    }

    public Animation createEnterFromLeftAnimation(int duration) {
        EnterFromLeftAnimation wrapper = new EnterFromLeftAnimation(duration);
        return wrapper.getAnimation();
    }

    public Animation createEnterFromRightAnimation() {
        EnterFromRightAnimation wrapper = new EnterFromRightAnimation();
        return wrapper.getAnimation();
    }

    public Animation createEnterFromRightAnimation(int duration) {
        EnterFromRightAnimation wrapper = new EnterFromRightAnimation(duration);
        return wrapper.getAnimation();
    }

    public Animation createEnterFromBottomAnimation() {
        EnterFromBottomAnimation wrapper = new EnterFromBottomAnimation();
        return wrapper.getAnimation();
    }

    public Animation createEnterFromBottomAnimation(int duration) {
        EnterFromBottomAnimation wrapper = new EnterFromBottomAnimation(duration);
        return wrapper.getAnimation();
    }

    public Animation createExitFromLeftAnimation() {
        ExitFromLeftAnimation wrapper = new ExitFromLeftAnimation();
        return wrapper.getAnimation();
    }

    public Animation createExitFromLeftAnimation(int duration) {
        ExitFromLeftAnimation wrapper = new ExitFromLeftAnimation(duration);
        return wrapper.getAnimation();
    }

    public Animation createExitFromRightAnimation() {
        ExitFromRightAnimation wrapper = new ExitFromRightAnimation();
        return wrapper.getAnimation();
    }

    public Animation createExitFromRightAnimation(int duration) {
        ExitFromRightAnimation wrapper = new ExitFromRightAnimation(duration);
        return wrapper.getAnimation();
    }

    public Animation createExitFromBottomAnimation() {
        ExitFromBottomAnimation wrapper = new ExitFromBottomAnimation();
        return wrapper.getAnimation();
    }

    public Animation createExitFromBottomAnimation(int duration) {
        ExitFromBottomAnimation wrapper = new ExitFromBottomAnimation(duration);
        return wrapper.getAnimation();
    }

    public Animation createFadeInAnimation(int duration) {
        FadeInAnimation wrapper = new FadeInAnimation(duration);
        return wrapper.getAnimation();
    }

    public Animation createFadeInAnimation(int duration, float from) {
        FadeInAnimation wrapper = new FadeInAnimation(duration, from);
        return wrapper.getAnimation();
    }

    public Animation createFadeInAnimation(int duration, float from, float to) {
        FadeInAnimation wrapper = new FadeInAnimation(duration, from, to);
        return wrapper.getAnimation();
    }

    public Animation createFadeOutAnimation() {
        FadeOutAnimation wrapper = new FadeOutAnimation();
        return wrapper.getAnimation();
    }

    public Animation createFadeOutAnimation(int duration) {
        FadeOutAnimation wrapper = new FadeOutAnimation(duration);
        return wrapper.getAnimation();
    }

    public AnimationsFactory(Context ctx) {
        this.ctx = ctx;
    }

    public AnimationSet createBigLoaderAnimationSet() {
        // false lets each child keep its own interpolator.
        AnimationSet outLoaderSet = new AnimationSet(false);
        // Turns backwards two full turns, from 720 to 0 degrees, about the centre every 1050 ms. A
        // repeatCount of 1000 means 1001 runs, about 1051 s or 17.5 minutes, after which it stops.
        RotateAnimation rotationAnimation = new RotateAnimation(720, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(1050);
        rotationAnimation.setRepeatCount(1000);
        rotationAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        Animation outAlpha = createFadeInAnimation(180, 0.2f);
        // REVERSE makes each repeat play the 180 ms fade backwards, so the alpha pulses back and
        // forth instead of jumping.
        outAlpha.setRepeatMode(Animation.REVERSE);
        outAlpha.setRepeatCount(1000);
        outLoaderSet.addAnimation(rotationAnimation);
        outLoaderSet.addAnimation(outAlpha);
        outLoaderSet.setRepeatCount(1000);
        return outLoaderSet;
    }

    public AnimationSet createThumbUpClickAnimationSet(int duration) {
        // Scale and rotation run side by side, each with its own interpolator.
        AnimationSet animSet = new AnimationSet(false);

        RotateAnimation rotationAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(duration);
        rotationAnimation.setRepeatCount(0);
        rotationAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // Grows to 120% about the centre over duration / 2, then the one REVERSE repeat shrinks it
        // back, so it ends with the rotation. Example: 600 gives 300 ms up and 300 ms down, while
        // an odd 601 also gives 300 + 300 and ends 1 ms early.
        Animation resizeBounce = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        resizeBounce.setRepeatCount(1);
        resizeBounce.setRepeatMode(Animation.REVERSE);
        resizeBounce.setDuration(duration / 2);

        animSet.addAnimation(resizeBounce);
        animSet.addAnimation(rotationAnimation);
        return animSet;
    }

    public AnimationSet createSmallLoaderAnimationSet() {
        AnimationSet inLoaderSet = new AnimationSet(false);
        // Two clockwise turns per 1400 ms at constant speed; 1001 runs last about 1401 s.
        RotateAnimation rotationAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(1400);
        rotationAnimation.setRepeatCount(1000);
        rotationAnimation.setInterpolator(new LinearInterpolator());
        inLoaderSet.addAnimation(rotationAnimation);
        inLoaderSet.setRepeatCount(1000);
        return inLoaderSet;
    }

    public Animation createImageScaleAnimation() {
        // Grows from 0 to full size about the centre in 300 ms; the overshoot interpolator takes
        // it briefly past full size before it settles.
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        scale.setInterpolator(new OvershootInterpolator());
        return scale;
    }
}
