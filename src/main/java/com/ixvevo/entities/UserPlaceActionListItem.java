/*
 * Public fields that can be read directly or through getters; place holds the full data of the
 * place the action belongs to.
 */
package com.ixvevo.entities;

/**
 * One entry of the user place actions list: the action id and type with its place.
 */
public class UserPlaceActionListItem {
    public int id;
    public int type;
    public Place place;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Place getPlace() {
        return place;
    }
}
