/* Stand-in for the com.kc.unsplash client library (see Unsplash): the photo list's order. */
package com.kc.unsplash.api;

public enum Order {
    LATEST("latest");

    public final String value;

    Order(String value) {
        this.value = value;
    }
}
