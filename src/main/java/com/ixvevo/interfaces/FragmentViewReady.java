/*
 * Declares a callback that receives an int index through fragmentViewRead.
 */
package com.ixvevo.interfaces;

public interface FragmentViewReady {
    void fragmentViewRead(int index);
}
