/*
 * Names three sort options: cheapest, fastest, and by time.
 */
package com.peltatec.oneticket.models;

public enum Sorting {
    CHEAPEST,
    FASTEST,
    BY_TIME,
}
