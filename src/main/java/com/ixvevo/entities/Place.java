/*
 * Plain data for one place: its identity, position, distance and many per-provider detail lists,
 * plus the user's favorite flag and last action. Most getters return the stored lists themselves,
 * so a caller that adds to one changes this place. images and reviews are wrapper objects whose
 * getters unwrap the item list. Every list field stays null unless filled, and only actions is
 * created on demand, by addAction.
 */
package com.ixvevo.entities;

import java.util.ArrayList;

/**
 * Represents a Place (restaurant) as the API sends it. distance is in metres, kept as a string.
 */
public class Place {
    public String id;
    public String name;
    public Location location;
    public String distance;
    public String geo;
    public PlaceImages images;
    public PlaceReviews reviews;
    public ArrayList<PlaceProvider> sids;
    public ArrayList<PlacePrice> prices;
    public ArrayList<PlacePhone> phones;
    public ArrayList<PlaceSeats> seats;
    public ArrayList<PlaceLink> links;
    public ArrayList<PlaceMenu> menus;
    public ArrayList<String> address;
    public ArrayList<PlaceCategory> categories;
    public ArrayList<PlaceRating> ratings;
    public ArrayList<PlaceOpeningTimes> opening_times;
    public ArrayList<Integer> actions;
    /**
     * Stays false until setIsFavorite changes it.
     */
    public boolean favorite = false;
    /**
     * action_id and action_type hold the user's action on this place and stay 0 until their
     * setters run.
     */
    public int action_id;
    public int action_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The int overload converts to text; for example, 250 is stored as "250".
     */
    public void setDistance(int distance) {
        this.distance = String.valueOf(distance);
    }

    public String getGeo() {
        return geo;
    }

    /**
     * Null when the place came without images.
     */
    public ArrayList<PlaceImage> getPlaceImages() {
        // The wrapper's own list is returned, not a copy.
        return images == null ? null : images.items;
    }

    /**
     * Null when no reviews object is present; otherwise the wrapper's own list.
     */
    public ArrayList<PlaceReview> getPlaceReviews() {
        return reviews == null ? null : reviews.items;
    }

    public ArrayList<PlaceProvider> getSids() {
        return sids;
    }

    public ArrayList<PlacePrice> getPrices() {
        return prices;
    }

    public ArrayList<PlacePhone> getPhones() {
        return phones;
    }

    public ArrayList<PlaceSeats> getSeats() {
        return seats;
    }

    public ArrayList<PlaceLink> getLinks() {
        return links;
    }

    public ArrayList<PlaceMenu> getMenus() {
        return menus;
    }

    public ArrayList<String> getAddress() {
        return address;
    }

    public ArrayList<PlaceCategory> getCategories() {
        return categories;
    }

    public ArrayList<PlaceRating> getRatings() {
        return ratings;
    }

    public ArrayList<PlaceOpeningTimes> getOpeningTimes() {
        return opening_times;
    }

    /**
     * This may be null until addAction runs once.
     */
    public ArrayList<Integer> getActions() {
        return actions;
    }

    public void addAction(int action) {
        // The list is created on first use so a place without actions can still record one.
        // Duplicates are kept, so the same code can appear twice.
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add(action);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setIsFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setActionId(int actionId) {
        this.action_id = actionId;
    }

    public void setActionType(int actionType) {
        this.action_type = actionType;
    }
}
