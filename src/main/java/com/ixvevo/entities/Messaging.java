/*
 * Integer WHAT_ codes: 1 to 3 for the named kinds, and 99 for unknown.
 */
package com.ixvevo.entities;

/**
 * Base Messaging
 *
 */
public class Messaging {
    public static final int WHAT_USER_ACTION = 1;
    public static final int WHAT_USER_SUBSCRIPTION = 2;
    public static final int WHAT_SUGGESTION = 3;
    public static final int WHAT_UNKNOWN = 99;
}
