/*
 * Adds nothing to ImageButton; the two constructors let it be built from code or inflated from XML
 * layouts.
 */
package com.ixvevo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The app's image button, used for the toolbar and map buttons.
 */
public class MyImageButton extends ImageButton {

    public MyImageButton(Context context) {
        super(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
