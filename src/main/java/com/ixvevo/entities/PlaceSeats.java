package com.ixvevo.entities;

/**
 * Represents the Place Seats object
 *
 */
@SuppressWarnings("unused")
public class PlaceSeats extends PlaceVariation {
    /**
     * Seat figures are strings, so parse them before doing any arithmetic.
     */
    public String indoor;
    public String outdoor;
    public String total;
}
