/*
 * Declares three callback overloads: one with no argument, one taking a View, one taking a
 * MyImageButton.
 */
package com.ixvevo.interfaces;

import android.view.View;

import com.ixvevo.MyImageButton;

public interface CallbackInterface {
    void call();
    void call(View v);
    void call(MyImageButton holder);
}
