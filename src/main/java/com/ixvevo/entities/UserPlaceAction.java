/*
 * Records an action code on a place id with a type that defaults to ACTION_ADD and can be changed
 * with setType, and can be sent through an Android Parcel.
 */
package com.ixvevo.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a user action on a place
 * 
 */
public class UserPlaceAction implements Parcelable {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_DELETE = 2;

    /**
     * New instances count as adds until setType is called, because the constructor sets only
     * placeId and action.
     */
    protected int type = ACTION_ADD;
    protected int action;
    protected int placeId;

    public UserPlaceAction(int placeId, int action) {
        this.action = action;
        this.placeId = placeId;
    }

    public int getPlaceId() {
        return placeId;
    }

    public int getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written as placeId, type, action; the Parcel constructor must read the ints in the same
        // order, since a mismatch swaps values of the same type without any error.
        out.writeInt(placeId);
        out.writeInt(type);
        out.writeInt(action);
    }

    public static final Parcelable.Creator<UserPlaceAction> CREATOR = new Parcelable.Creator<UserPlaceAction>() {
        public UserPlaceAction createFromParcel(Parcel in) {
            return new UserPlaceAction(in);
        }

        public UserPlaceAction[] newArray(int size) {
            return new UserPlaceAction[size];
        }
    };

    public UserPlaceAction(Parcel in) {
        placeId = in.readInt();
        type = in.readInt();
        action = in.readInt();
    }
}
