package dev.ttx.api.model;

import org.parceler.Parcel;

/**
 * Element of Vehicle.lastParkList. No screen reads a park record, so it carries no fields.
 */
@Parcel
public class LastPark {

    public LastPark() {
    }
}
