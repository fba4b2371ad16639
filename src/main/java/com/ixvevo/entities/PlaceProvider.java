package com.ixvevo.entities;

/**
 * One provider that knows a place, taken from the place's sids list.
 */
public class PlaceProvider extends PlaceVariation {
}
