/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package com.ixvevo.interfaces;

public interface SimpleCallbackInterface {
    void call();
}
