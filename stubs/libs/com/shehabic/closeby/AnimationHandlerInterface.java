// Stand-in for the floating icon library's AnimationHandlerInterface: animates the icon in and out.
package com.shehabic.closeby;

import android.view.View;

/**
 * Animates a CloseBy icon. show and hide must set {@code lib.isAnimating = false} when their
 * animation ends; CloseBy waits for that before removing the icon.
 */
public interface AnimationHandlerInterface {
    /** Whether showing is animated; this stand-in always calls show(). */
    boolean animateShow();

    /** Whether hiding is animated; this stand-in always calls hide(). */
    boolean animateHide();

    void show(View icon, CloseBy lib);

    void hide(View icon, CloseBy lib);
}
