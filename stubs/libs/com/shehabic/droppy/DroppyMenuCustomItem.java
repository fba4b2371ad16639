// Stand-in for the popup menu library's DroppyMenuCustomItem: an arbitrary view shown as a popup row.
package com.shehabic.droppy;

import android.view.View;

/** Shows the given view as a row of the popup. */
public class DroppyMenuCustomItem {
    final View view;

    public DroppyMenuCustomItem(View view) {
        this.view = view;
    }
}
