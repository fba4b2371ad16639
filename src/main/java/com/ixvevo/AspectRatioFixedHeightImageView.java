/*
 * An ImageView that keeps the height from normal measuring and sets its width to match the
 * drawable's shape.
 */
package com.ixvevo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the height it is given and a width that keeps the drawable's aspect ratio.
 */
public class AspectRatioFixedHeightImageView extends ImageView {

    public AspectRatioFixedHeightImageView(Context context) {
        super(context);
    }

    public AspectRatioFixedHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Drawables with no intrinsic size report -1; skipping them avoids dividing by zero and
        // keeps the default measurement.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int height = getMeasuredHeight();
            // Multiplying before dividing limits integer rounding. For example, height 300 with a
            // 400x200 drawable gives width 300*400/200 = 600.
            setMeasuredDimension(height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
        }
    }
}
