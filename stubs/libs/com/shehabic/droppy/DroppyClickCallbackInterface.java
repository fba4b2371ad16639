// Stand-in for the popup menu library's DroppyClickCallbackInterface: told which menu row was clicked.
package com.shehabic.droppy;

import android.view.View;

/** Receives clicks on the menu rows of a DroppyMenuPopup. */
public interface DroppyClickCallbackInterface {
    /** @param id the id of the clicked menu item */
    void call(View v, int id);
}
