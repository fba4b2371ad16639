// Stand-in for the snapping seek bar library's SnappingSeekBar: a SeekBar that snaps to labelled items.
package com.tobishiba.snappingseekbar.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBar above a row of item labels. The items come from android:entries; when the user
 * releases the thumb it snaps to the nearest item, which is reported to the listener.
 */
public class SnappingSeekBar extends LinearLayout {
    /** SeekBar progress units between two neighbouring items. */
    private static final int STEP = 100;

    private final SeekBar seekBar;
    private final LinearLayout labels;
    private CharSequence[] items = new CharSequence[0];
    private OnItemSelectionListener listener;

    public SnappingSeekBar(Context context) {
        this(context, null);
    }

    public SnappingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        labels = new LinearLayout(context);
        labels.setOrientation(HORIZONTAL);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = a.getTextArray(0);
            a.recycle();
            if (entries != null) {
                items = entries;
            }
        }
        for (CharSequence item : items) {
            TextView label = new TextView(context);
            label.setText(item);
            label.setGravity(Gravity.CENTER);
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        seekBar.setMax(Math.max(0, items.length - 1) * STEP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                selectIndex(Math.round(bar.getProgress() / (float) STEP));
            }
        });
    }

    /** Moves the thumb to the item without notifying the listener. */
    public void setProgressToIndex(int index) {
        seekBar.setProgress(clamp(index) * STEP);
    }

    /** Selects the item as a user's release on it would: snaps the thumb and notifies. */
    public void selectIndex(int index) {
        int snapped = clamp(index);
        seekBar.setProgress(snapped * STEP);
        if (listener != null && items.length > 0) {
            listener.onItemSelected(snapped, items[snapped].toString());
        }
    }

    public void setOnItemSelectionListener(OnItemSelectionListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(items.length - 1, index));
    }

    /** Told which item the thumb snapped to. */
    public interface OnItemSelectionListener {
        void onItemSelected(int itemIndex, String itemString);
    }
}
