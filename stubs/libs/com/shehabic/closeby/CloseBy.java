// Stand-in for the floating icon library's CloseBy: shows an icon in a window over other apps.
package com.shehabic.closeby;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds an icon as a small floating window (needs the overlay permission) and lets an
 * {@link AnimationHandlerInterface} animate it in and out.
 */
public class CloseBy {
    private static final long POLL_MS = 16;

    /** True while the handler's animation runs; the handler resets it. */
    public boolean isAnimating;

    private final WindowManager windowManager;
    private View icon;
    private AnimationHandlerInterface handler;

    public CloseBy(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Adds the icon over other apps and starts the handler's show animation. */
    @SuppressWarnings("deprecation")
    public void show(View icon, AnimationHandlerInterface handler) {
        if (this.icon != null) {
            windowManager.removeView(this.icon);
        }
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Measured up front so the handler can use the icon's size before the first layout.
        icon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        windowManager.addView(icon, params);
        this.icon = icon;
        this.handler = handler;
        isAnimating = true;
        handler.show(icon, this);
    }

    /**
     * Starts the handler's hide animation; once it has finished, removes the icon's window and
     * runs onHidden (which may be null).
     */
    public void hide(final Runnable onHidden) {
        final View shown = icon;
        if (shown == null) {
            if (onHidden != null) {
                onHidden.run();
            }
            return;
        }
        isAnimating = true;
        handler.hide(shown, this);
        shown.post(new Runnable() {
            @Override
            public void run() {
                if (isAnimating) {
                    shown.postDelayed(this, POLL_MS);
                    return;
                }
                if (icon == shown) {
                    windowManager.removeView(shown);
                    icon = null;
                }
                if (onHidden != null) {
                    onHidden.run();
                }
            }
        });
    }

    /** True while the icon's window is added. */
    public boolean isShown() {
        return icon != null;
    }
}
