/*
 * Shows and hides a full-screen help overlay in MainActivity with 300 ms fade animations, and by
 * default shows it only once by remembering a helpShown setting. initViews must run before the
 * other methods, because it looks up helpView. helpButton is never assigned here, so it must be
 * set from outside before initViews for its toggle to be wired.
 */
package com.ixvevo.helpers;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ixvevo.MyImageButton;
import com.ixvevo.R;
import com.ixvevo.UserFunctions;
import com.ixvevo.activities.MainActivity;

public class OverlayHelper {

    public RelativeLayout helpView;
    public MyImageButton helpButton;
    public final MainActivity activity;

    public OverlayHelper(final MainActivity context) {
        activity = context;
    }


    public void initViews() {
        helpView = (RelativeLayout) activity.findViewById(R.id.overlay);
        helpView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideHelp();
            }
        });
        if(helpButton != null){
            helpButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isHelpVisible()) {
                        hideHelp();
                    } else {
                        showHelp(true);
                    }
                }
            });
        }
    }

    public void hideHelp() {
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(300L);
        aa.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the fade ends, so isHelpVisible stays true during
                // the 300 ms fade-out.
                helpView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        if (helpButton != null) {
            helpButton.setSelected(false);
        }
        helpView.startAnimation(aa);
    }

    public void showHelp() {
        showHelp(false);
    }

    public void showHelp(boolean forceShow) {
        if (!forceShow) {
            // Any non-empty stored value means the help was already shown once.
            String value =UserFunctions.getSettingValue(activity, "helpShown");
            if (value != null && value.length() != 0) {
                return;
            }
            // Marked as shown before it is displayed, so a first display that gets interrupted
            // still counts.
            UserFunctions.setSettingValue(activity, "helpShown", "1");
        }
        if (!isHelpVisible()) {
            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(300L);
            helpView.startAnimation(aa);
            // Made visible right after the fade-in starts; the animation only changes how the view
            // is drawn.
            helpView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isHelpVisible() {
        return helpView.getVisibility() == View.VISIBLE;
    }
}
