/*
 * Wraps one int action code, set at construction and not changed by any setter.
 */
package com.ixvevo.entities;

/**
 * A user action code on a place, e.g. 100 for a like or 300 for a favorite.
 */
public class Action {
    protected int action;

    public Action(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
