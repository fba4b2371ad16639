/*
 * Declares a callback that takes no arguments and returns a boolean.
 */
package com.ixvevo.interfaces;

public interface BooleanCallbackInterface {
    boolean call();
}
