/*
 * Runs the add-to-favourites effect for one heart icon whose views come from a
 * PlaceViewHelper.FavoriteIconViewHolder. A click on the round background first asks
 * onBeforeFavored. If allowed, a floating copy of the small heart flies to the toolbar heart's
 * spot while the background shrinks and fades. When the flight ends, the toolbar heart shows and
 * onFavored runs. A click on the toolbar heart runs onDismissed, grows the background and small
 * heart back, and fades the toolbar heart out. The start and end points of the flight are kept in
 * initialLocation and minimizationPoint and are read again before each flight.
 */
package com.ixvevo.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvevo.activities.MainActivity;
import com.ixvevo.helpers.PlaceViewHelper;
import com.ixvevo.interfaces.BooleanCallbackInterface;
import com.ixvevo.interfaces.SimpleCallbackInterface;

public class AddToFavoritesAnimator {

    /**
     * Base length in ms of each fade and scale here; the flight to the toolbar takes twice this,
     * 500 ms.
     */
    static final int ANIMATION_DURATION = 250;

    /**
     * Taken from smallHeart when the floating copy is built; restoreIcon uses it to put the image
     * back after clearing it.
     */
    protected Drawable heartDrawable;

    protected ImageView smallHeart;
    protected ImageView circularHeartBackground;
    /**
     * Floating copy of the small heart, a child of the activity's content frame rather than of the
     * icon's own layout; it is the view that actually flies, and it stays GONE while idle.
     */
    protected ImageView fakeAnimator;
    protected View toolbarHeart;
    protected View heartIconView;

    protected Activity activity;

    /**
     * Asked before each flight: a false result cancels it, and a null callback lets every click
     * through.
     */
    protected BooleanCallbackInterface onBeforeFavored;
    protected SimpleCallbackInterface onFavored, onDismissed;

    /**
     * Both points are screen pixels with the status bar height taken off y, and are refreshed by
     * relocateFakeAnimator before each flight.
     */
    protected Point initialLocation = new Point(), minimizationPoint = new Point();
    PlaceViewHelper.FavoriteIconViewHolder holder;

    /**
     * Status bar height in pixels, shared by all instances; -1 means not read yet, and once set it
     * is reused as is.
     */
    protected static int statusBarHeight = -1;

    public void setOnBeforeFavored(BooleanCallbackInterface callback) {
        onBeforeFavored = callback;
    }

    public void setOnFavored(SimpleCallbackInterface callback) {
        onFavored = callback;
    }

    public void setOnDismissed(SimpleCallbackInterface callback) {
        onDismissed = callback;
    }

    /**
     * Order matters: the floating copy and both points are taken from the holder's measured,
     * laid-out views, so sizes and positions come out as 0 if those views are not laid out yet.
     * createMinimizePoint hides the toolbar heart, and initIsFavored runs last to show it again
     * for a favoured item.
     */
    public AddToFavoritesAnimator(MainActivity activity, PlaceViewHelper.FavoriteIconViewHolder holder, boolean isFavored) {
        this.activity = activity;
        this.holder = holder;
        heartIconView = holder.addToFavoritesView;
        smallHeart = holder.smallHeart;
        circularHeartBackground = holder.circularBackground;
        toolbarHeart = holder.toolbarIcon;
        initCoordinates();
        initEvents();
        initIsFavored(isFavored);
    }

    protected View getActivityContentView() {
        // The frame with id android.R.id.content, which holds the activity's layout; the floating
        // copy is added to it.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    protected void initFakeAnimator() {
        heartDrawable = smallHeart.getDrawable();

        fakeAnimator = new ImageView(activity);
        fakeAnimator.setImageDrawable(heartDrawable);
        fakeAnimator.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fakeAnimator.setLayoutParams(new FrameLayout.LayoutParams(smallHeart.getMeasuredWidth(), smallHeart.getMeasuredHeight()));

        // These params place the copy at the small heart's current position and, as a side effect,
        // fill initialLocation.
        FrameLayout.LayoutParams lp = createLayoutParams(smallHeart);
        ((ViewGroup) getActivityContentView()).addView(fakeAnimator, lp);
        // Kept GONE until minimizeToScrollBar shows it for a flight.
        fakeAnimator.setVisibility(View.GONE);
    }

    protected void initCoordinates() {
        initFakeAnimator();
        createMinimizePoint();
    }

    protected boolean isTranslucentStatusBar() {
        Window w = activity.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        int flags = lp.flags;
        // True when FLAG_TRANSLUCENT_STATUS is set, in which case the window's content is drawn
        // under the status bar.
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    public int getStatusBarHeight() {
        // A translucent status bar counts as 0, since screen and content coordinates then share
        // the same top. Otherwise the system dimen status_bar_height is read, and a missing
        // resource gives 0. Example: on-screen y 300 with a 72 px bar becomes 228 in
        // getCurrentCoordinates.
        if (statusBarHeight == -1 && isTranslucentStatusBar()) {
            statusBarHeight = 0;
        } else if (statusBarHeight == -1) {
            int result = 0;
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId);
            }
            statusBarHeight = result;
        }
        return statusBarHeight;
    }

    protected void initEvents() {
        circularHeartBackground.setClickable(true);
        circularHeartBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null callback or a true result lets the flight go ahead; relocateFakeAnimator
                // runs first so both points match the current layout.
                if (onBeforeFavored == null || onBeforeFavored.call()) {
                    relocateFakeAnimator();
                    minimizeToScrollBar();
                    minimizeBackgroundCircle();

                }
            }
        });

        toolbarHeart.setClickable(true);
        toolbarHeart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Un-favour path: restoreIcon also runs onDismissed before any animation starts.
                restoreIcon();
                hideToolbarIcon();
            }
        });
    }

    /**
     * Also records the icon's position in initialLocation, which minimizeToScrollBar uses as the
     * flight's start. Margins are taken in the same space as minimizationPoint, with the status
     * bar taken off y, since the content frame starts below a status bar that is not translucent.
     */
    protected FrameLayout.LayoutParams createLayoutParams(View smallHeartIcon) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(smallHeartIcon.getMeasuredWidth(), smallHeartIcon.getMeasuredHeight());

        initialLocation = getCurrentCoordinates(smallHeartIcon);
        params.topMargin = initialLocation.y;
        params.leftMargin = initialLocation.x;

        return params;
    }

    protected void relocateFakeAnimator() {
        // The new params take effect on the next layout pass; createMinimizePoint then reads the
        // toolbar heart's spot again and hides it.
        fakeAnimator.setLayoutParams(createLayoutParams(smallHeart));
        createMinimizePoint();
    }

    protected void minimizeBackgroundCircle() {
        // Clears any earlier animation on the circle, such as the fill-after one from restoreIcon,
        // before the new one starts.
        circularHeartBackground.setAnimation(null);
        // Shrinks to nothing about its centre while fading out; fill-after keeps it at scale 0 and
        // alpha 0 after the 250 ms end, while its visibility stays as it was.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        scaleAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.setFillAfter(true);

        circularHeartBackground.startAnimation(animationSet);
    }

    protected void showToolbarIcon() {
        toolbarHeart.setAnimation(null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);
        // Made VISIBLE before the fade starts, since a GONE view draws nothing.
        toolbarHeart.setVisibility(View.VISIBLE);
        toolbarHeart.startAnimation(alphaAnimation);
    }

    protected void restoreIcon() {
        // The callback runs before any of the views below change.
        if (onDismissed != null) {
            onDismissed.call();
        }
        circularHeartBackground.setAnimation(null);
        // The circle grows from 0 to full size about its centre and fades in; animationSet below
        // plays both in 250 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(ANIMATION_DURATION);
        scaleAnimation2.setFillAfter(true);
        // Starts 250 ms late, so the small heart pops in only after the circle has grown, 500 ms
        // in all.
        scaleAnimation2.setStartOffset(ANIMATION_DURATION);
        scaleAnimation2.setInterpolator(new OvershootInterpolator());

        AnimationSet animationSet = new AnimationSet(true);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // The small heart is hidden and its image cleared, then the drawable from the floating
        // copy is set back, ready for scaleAnimation2.
        smallHeart.setVisibility(View.GONE);
        smallHeart.setImageDrawable(null);
        smallHeart.startAnimation(alphaAnimation);

        smallHeart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        smallHeart.setImageDrawable(heartDrawable);

        smallHeart.startAnimation(scaleAnimation2);

        // Attached after startAnimation, which still works because the animation begins on a later
        // frame; both start and end make the heart visible, and the end clears its animation.
        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                smallHeart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                smallHeart.setVisibility(View.VISIBLE);
                smallHeart.setAnimation(null);
            }
        });
        // Overrides both children's durations, keeping the circle's grow-in at 250 ms.
        animationSet.setDuration(ANIMATION_DURATION);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the circle is back, the unfavoured state is settled: circle VISIBLE with
                // its animation cleared, toolbar heart GONE.
                toolbarHeart.setAnimation(null);
                circularHeartBackground.setAnimation(null);
                circularHeartBackground.setVisibility(View.VISIBLE);
                toolbarHeart.setVisibility(View.GONE);
            }
        });

        circularHeartBackground.startAnimation(animationSet);
    }

    protected void hideToolbarIcon() {
        toolbarHeart.setAnimation(null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);
        // Kept VISIBLE for the 250 ms fade, then set GONE in onAnimationEnd so it no longer takes
        // clicks.
        toolbarHeart.setVisibility(View.VISIBLE);
        toolbarHeart.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolbarHeart.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Turns a view's on-screen position into the space used for the floating copy's margins by
     * taking getStatusBarHeight off y; x is used as is.
     */
    protected Point getCurrentCoordinates(View view) {
        Point point = new Point();

        int[] coords = new int[2];
        view.getLocationOnScreen(coords);
        point.x = coords[0];
        point.y = coords[1] - getStatusBarHeight();

        return point;
    }

    protected void createMinimizePoint() {
        // The toolbar heart's spot becomes the flight target, and the heart stays hidden until the
        // flight ends.
        minimizationPoint = getCurrentCoordinates(toolbarHeart);
        toolbarHeart.setVisibility(View.GONE);
    }

    protected void minimizeToScrollBar() {
        minimizeBackgroundCircle();

        // INVISIBLE, not GONE, so the small heart keeps its space in the layout while the copy
        // flies.
        smallHeart.setVisibility(View.INVISIBLE);
        // Rotation is reset to 0 so the single target value 360 below gives exactly one full turn.
        fakeAnimator.setRotation(0);
        fakeAnimator.setVisibility(View.VISIBLE);

        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 360);
        // With one value, ObjectAnimator runs from the current translation to this target.
        // Example: a start of (40, 500) and a target of (900, 20) move the copy 860 px right and
        // 480 px up.
        PropertyValuesHolder pvhtX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, minimizationPoint.x - initialLocation.x);
        PropertyValuesHolder pvhtY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, minimizationPoint.y - initialLocation.y);

        final ObjectAnimator animSet = ObjectAnimator.ofPropertyValuesHolder(fakeAnimator, pvhtX, pvhtY, pvhR);
        // 500 ms, slowing down as the copy nears the toolbar heart.
        animSet.setDuration(ANIMATION_DURATION * 2);
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End order: hide the copy and send it home, run onFavored, then reveal the
                // toolbar heart. The listeners are removed because each flight builds a new
                // animator.
                fakeAnimator.setVisibility(View.GONE);
                fakeAnimator.clearAnimation();
                returnHeartIconToItsInitialPosition();
                if (onFavored != null) {
                    onFavored.call();
                }
                toolbarHeart.setVisibility(View.VISIBLE);
                toolbarHeart.clearAnimation();
                animSet.removeAllListeners();
            }
        });

        animSet.start();
    }

    protected void returnHeartIconToItsInitialPosition() {
        // The copy's left and top are the margins from initialLocation, so setting X and Y to them
        // brings both translations back to 0 before the next flight.
        fakeAnimator.setX(initialLocation.x);
        fakeAnimator.setY(initialLocation.y);
        fakeAnimator.setRotation(0);
        relocateFakeAnimator();
    }

    public void initIsFavored(boolean isFavored) {
        // Sets the final state with no animation: favoured shows only the toolbar heart, while
        // unfavoured shows the circle and small heart with scale and alpha reset to 1.
        if (isFavored) {
            // Only a GONE toolbar heart is changed; a visible one keeps its current animation and
            // alpha.
            if (toolbarHeart.getVisibility() == View.GONE) {
                toolbarHeart.setVisibility(View.VISIBLE);
                toolbarHeart.setAnimation(null);
                toolbarHeart.setAlpha(1);
            }

            circularHeartBackground.setVisibility(View.GONE);
            smallHeart.setVisibility(View.GONE);

        } else {
            toolbarHeart.setVisibility(View.GONE);
            circularHeartBackground.setVisibility(View.VISIBLE);
            circularHeartBackground.setScaleX(1);
            circularHeartBackground.setScaleY(1);
            circularHeartBackground.setAlpha(1);
            circularHeartBackground.setAnimation(null);
            smallHeart.setVisibility(View.VISIBLE);
        }
    }
}
