// Stand-in for the scroll zoom library's OnScrollCallback: told about every scroll change.
package com.shehabic.scrollviewzoomer;

/** Receives the new vertical scroll position of a ScrollViewZoomer. */
public interface OnScrollCallback {
    void call(int scrollY);
}
