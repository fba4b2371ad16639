package com.ixvevo.entities;

/**
 * Simple report restaurant request class
 *
 */
public class ReportRestaurantRequest {
    /**
     * This is the only field; report stays null until assigned.
     */
    public ReportRestaurant report;
}
