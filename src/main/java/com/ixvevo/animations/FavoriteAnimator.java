/*
 * Puts a square heart view over the activity's content near the bottom-right corner. Tapping it
 * shrinks it, spins it once and flies it to the minimized_heart view from the activity layout,
 * then swaps the two views and calls onFavored. Tapping the minimized view fades it out and the
 * heart back in, then calls onDismissed. The constructor inflates and places the heart, and init
 * works out the target point and scale. init runs once at once and once more after the first
 * layout, when positions are known. The state field gates toggle, and setFavored/setRestored jump
 * to an end state without animating; the bar heights are cached in static fields shared by all
 * instances.
 */
package com.ixvevo.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ixvevo.R;
import com.ixvevo.interfaces.SimpleCallbackInterface;

public class FavoriteAnimator {
	/**
	 * toggle only starts the flight from INITIAL_STATE, and init hides the heart when state is
	 * MINIMIZED_STATE.
	 */
	final protected int INITIAL_STATE = 0;
	final protected int MINIMIZED_STATE = 1;

	/**
	 * Pixel heights cached for the whole process; -1 means not computed yet, and the first value
	 * found, even 0, is reused by every later instance.
	 */
	protected static int statusBarHeight = -1;
	protected static int navigationBarHeight = -1;
	/**
	 * Top-left of the heart in content coordinates, taken from the margins in createLayoutParams;
	 * the flight starts here and the reset after it returns here.
	 */
	protected Point initialLocation = new Point();
	/**
	 * Top-left the heart flies to, set by createMinimizePoint.
	 */
	protected Point minimizationPoint = new Point();
	protected View heartIcon;
	protected View minimizedIcon;
	protected Point finalSize = new Point();
	protected Activity activity;
	/**
	 * End scale of the heart; createMinimizePoint overwrites it, so 0.5 holds only until init
	 * runs.
	 */
	protected float resizeFactor = 0.5f;
	protected int state = INITIAL_STATE;
	/**
	 * Length of the minimize flight in milliseconds.
	 */
	protected int duration = 900;
	protected ViewTreeObserver.OnGlobalLayoutListener listener;
	protected SimpleCallbackInterface onFavored;
	protected SimpleCallbackInterface onDismissed;
	
	
	public FavoriteAnimator(Activity activity, int favoriteIconLayoutResource) {
		this.activity = activity;
		addFavoriteIconIfItNotExistent(favoriteIconLayoutResource);
	}
	
	/**
	 * Any exception, such as heartIcon already being null on a second call, is printed, and the
	 * fields below are still reset.
	 */
	public void remove() {
		try {
			if (minimizedIcon != null) {
				minimizedIcon.setVisibility(View.GONE);	
			}
			((ViewGroup)heartIcon.getParent()).removeView(heartIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initialLocation = null;
		heartIcon = null;
		state = INITIAL_STATE;
	}
		
	public View getFullFavoriteIcon() {
		return heartIcon;
	}
	
	public View getMinimizedIcon() {
		return minimizedIcon;
	}
	
	public void setFavored(boolean isFavored) {
		// Clears the fill-after fades left by restoreFavoriteIcon so the visibility set below
		// shows at once; init must have run so minimizedIcon is set.
		minimizedIcon.setAnimation(null);
		heartIcon.setAnimation(null);
		if (!isFavored) {
			setRestored();
		} else {
			state = MINIMIZED_STATE;
			minimizedIcon.setVisibility(View.VISIBLE);
			heartIcon.setVisibility(View.GONE);
		}		
	}
	
	public void setRestored() {
		state = INITIAL_STATE;
		minimizedIcon.setVisibility(View.GONE);
		heartIcon.setVisibility(View.VISIBLE);
	}

	protected View getActivityContentView() {
		return activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}
	
	protected void addFavoriteIconIfItNotExistent(int resId) {
		if (heartIcon == null) {
			// With a null root, the inflated view gets its layout params only from
			// createLayoutParams.
			heartIcon = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null, false);
			// Measuring now gives the heart a measured height before layout, which
			// createMinimizePoint divides by in the first init call.
			heartIcon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			((ViewGroup)getActivityContentView()).addView(heartIcon, createLayoutParams(heartIcon));
			// This first run happens before layout, so the minimized view's position may not be
			// final yet; the listener below runs init again.
			this.init();
			initFavoriteIconLayoutListener();
		}
	}
	protected boolean isTranslucentStatusBar() {
	    Window w = activity.getWindow(); 
		WindowManager.LayoutParams lp= w.getAttributes();
	    int flags = lp.flags;
	    return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	}
	
	public int getStatusBarHeight() {
		// With a translucent status bar the content runs under the bar, so there is no offset to
		// subtract.
		if (statusBarHeight == -1 && isTranslucentStatusBar()) {
			statusBarHeight = 0;
		} else if (statusBarHeight == -1) {
			int result = 0;
			// Reads the platform's own dimen; if it is missing the height stays 0.
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = activity.getResources().getDimensionPixelSize(resourceId);
			}
			statusBarHeight = result;
		}
		return statusBarHeight;
	}
	
	protected FrameLayout.LayoutParams createLayoutParams(View heartIcon) {
		int width = (int)activity.getResources().getDimension(R.dimen.favorite_button_size);
		int height = width;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Example: 1920 px display with a 72 px status bar gives 1848. With a 168 px button, 144
		// px navigation bar and 48 px bottom margin, marginTop is 1848-168-144-48 = 1488; with a
		// 1080 px width and 48 px right margin, marginLeft is 864.
		int screenHeight = displaymetrics.heightPixels - getStatusBarHeight();
		int screenWidth = displaymetrics.widthPixels;
		
		int marginBottom = (int)activity.getResources().getDimension(R.dimen.favorite_margin_bottom);					
		int marginRight = (int)activity.getResources().getDimension(R.dimen.favorite_margin_right);
		int marginTop = screenHeight - height - getNavigationBarHeight() - marginBottom;
		int marginLeft = screenWidth - width - marginRight;
		
		//Position the icon through margins and remember them as the initial location
		params.setMargins(marginLeft, marginTop, 0, 0);
		initialLocation = new Point();
		initialLocation.x = marginLeft;
		initialLocation.y = marginTop;
		return params;
	}
		
	protected void initFavoriteIconLayoutListener() {
		listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed before calling init, so init runs only after the first global layout and
				// not on later ones.
				removeOnGlobalLayoutListener(heartIcon, listener);
				init();
			}
		};
		heartIcon.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}
	
	public void setOnFavored(SimpleCallbackInterface callback) {
		onFavored = callback;
	}
	public void setOnDismissed(SimpleCallbackInterface callback) {
		onDismissed = callback;
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener){
	    // Below API 16 only the older, misspelled method name exists.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
	    } else {
	        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	    }
	}
	
	
	public void init() {
		createMinimizePoint();
		heartIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		// A heart created while favored stays hidden, and the minimized view shows in its place.
		heartIcon.setVisibility(state == MINIMIZED_STATE ? View.GONE : View.VISIBLE);
	}
	

	protected int getNavigationBarHeight() {
		if (navigationBarHeight != -1) {
			return navigationBarHeight;
		}
		boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
		// A navigation bar is assumed only when the device has neither a permanent menu key nor a
		// back key.
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		navigationBarHeight = 0;

		if(!hasMenuKey && !hasBackKey) {
			//The device has a navigation bar
			Resources resources = activity.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				navigationBarHeight = resources.getDimensionPixelSize(resourceId);
			}
		}
		return navigationBarHeight;
	}
	
	protected void toggle() {
		// Only minimizes; restoring happens through a click on the minimized icon. The state changes
		// at once, so a second tap during the animation starts no second one.
		if (state == INITIAL_STATE) {
			state = MINIMIZED_STATE;
			minimize();
		}
			
	}
	
	/**
	 * Gets the on-screen top-left coordinates of the view, excluding the status bar height
	 * @return Current coordinates
	 */
	protected Point getCurrentCoordinates(View view) {
		Point point = new Point();
		final int[] coords = new int[2];
		view.getLocationOnScreen(coords);
		point.x = coords[0];
		// Example: a view at screen y 300 with a 72 px status bar gives 228, the same frame as the
		// margins from createLayoutParams.
		point.y = coords[1] - getStatusBarHeight();
		return point;
	}
	
	protected void minimize() {
		minimizeToScrollBar(initialLocation, minimizationPoint);
	}
	
	protected void createMinimizePoint() {
		// The activity layout must contain minimized_heart; this method reads its position and
		// size at once.
		minimizedIcon = activity.findViewById(R.id.minimized_heart);
		minimizationPoint = getCurrentCoordinates(minimizedIcon);
		finalSize.x = minimizedIcon.getMeasuredWidth();
		finalSize.y = minimizedIcon.getMeasuredHeight();

		// Shifts the target up and left by half the minimized size, e.g. a 24 px view at (900, 50)
		// gives (888, 38).
		minimizationPoint.x -= finalSize.x / 2;
		minimizationPoint.y -= finalSize.y / 2;

		// Example: a 24 px minimized view and a 96 px heart give 0.15 + 0.25 = 0.4.
		resizeFactor = 0.15f + ((float)minimizedIcon.getMeasuredHeight() / (float)heartIcon.getMeasuredHeight());

		// Hidden but still laid out, so the run after the first layout can read its position and
		// size. A favored state keeps it shown.
		minimizedIcon.setVisibility(state == MINIMIZED_STATE ? View.VISIBLE : View.INVISIBLE);
		minimizedIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreFavoriteIcon();
			}
		});
	}
	
	protected void returnHeartIconToItsInitialPosition() {
		//reset coordinates
		heartIcon.setX(initialLocation.x);
		heartIcon.setY(initialLocation.y);
		heartIcon.setRotation(0);
		// The heart ends the flight at scale resizeFactor, so dividing by it brings the scale back
		// to 1, e.g. 0.4 / 0.4.
		heartIcon.setScaleX(heartIcon.getScaleX() / resizeFactor);
		heartIcon.setScaleY(heartIcon.getScaleY() / resizeFactor);
	}
	
	protected void restoreFavoriteIcon() {
		// Set at once so the heart's click can minimize again even while these fades run.
		state = INITIAL_STATE;
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		aa.setFillAfter(true);
		aa.setDuration(150);
		minimizedIcon.startAnimation(aa);	
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The view is gone only after the 150 ms fade; onDismissed runs after that.
				minimizedIcon.setVisibility(View.GONE);
				if (onDismissed != null) {
					onDismissed.call();
				}
			}
		});
		AlphaAnimation aa2 = new AlphaAnimation(0, 1);
		aa2.setDuration(150);
		aa2.setFillAfter(true);
		
		// The heart was made GONE at the end of the flight, so it must be shown before its
		// fade-in.
		heartIcon.setVisibility(View.VISIBLE);
		heartIcon.startAnimation(aa2);
	}

	protected void minimizeToScrollBar(Point currentPoint, Point newPoint) {
		//reset to the starting state before animating
		heartIcon.setX(currentPoint.x);
		heartIcon.setY(currentPoint.y);
		heartIcon.setScaleX(1.0f);
		heartIcon.setScaleY(1.0f);
		heartIcon.setAlpha(1);
		heartIcon.setRotation(0);
		PropertyValuesHolder pvhsX = PropertyValuesHolder.ofFloat(View.SCALE_X, resizeFactor); 
    	PropertyValuesHolder pvhsY = PropertyValuesHolder.ofFloat(View.SCALE_Y, resizeFactor);
    	PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 360f);
    	// The translation targets are offsets from currentPoint, so the heart ends at newPoint.
    	PropertyValuesHolder pvhtX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, newPoint.x - currentPoint.x);
    	PropertyValuesHolder pvhtY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, newPoint.y - currentPoint.y);
    	
		ObjectAnimator animSet = ObjectAnimator.ofPropertyValuesHolder(
				heartIcon,
				pvhsX,
				pvhsY,
				pvhtX,
				pvhtY,
				pvhR
		);
		animSet.setDuration(duration);
		animSet.setInterpolator(new DecelerateInterpolator());
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {}
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			@Override
			public void onAnimationEnd(Animator arg0) {
				// toggle already set this state; setting it again also covers a direct call to
				// minimizeToScrollBar.
				state = MINIMIZED_STATE;
				heartIcon.setVisibility(View.GONE);
				heartIcon.clearAnimation();
				// The heart is reset while hidden, ready for restoreFavoriteIcon to fade it back
				// in at its first place.
				returnHeartIconToItsInitialPosition();
				if (onFavored != null) {
					onFavored.call(); 
				}
				makeMinimizedIconClickable();
				minimizedIcon.setVisibility(View.VISIBLE);
				// Clears the fill-after fade-out left by an earlier restore, and alpha 1 undoes
				// any property alpha, so the view shows fully.
				minimizedIcon.clearAnimation();
				minimizedIcon.setAlpha(1f);
			}
			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
		animSet.start();
	}
	
	public void makeMinimizedIconClickable() {
		// Sets the same restore listener as createMinimizePoint again and makes sure the view
		// takes clicks.
		minimizedIcon.setClickable(true);
		minimizedIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreFavoriteIcon();
			}
		});
	}
	
	
}
