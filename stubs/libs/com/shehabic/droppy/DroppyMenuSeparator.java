// Stand-in for the popup menu library's DroppyMenuSeparator: a thin divider line between popup rows.
package com.shehabic.droppy;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A one-pixel grey line. */
public class DroppyMenuSeparator {
    View createView(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }
}
