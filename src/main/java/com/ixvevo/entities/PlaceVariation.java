/*
 * Serializable, so every subclass can be serialized too, provided its own fields are serializable
 * as well.
 */
package com.ixvevo.entities;

import java.io.Serializable;

/**
 * Base of the place details that come from one provider; source names that provider, e.g. "yelp".
 */
public class PlaceVariation implements Serializable {
    public String source;

    public String getSource() {
        return source;
    }
}
