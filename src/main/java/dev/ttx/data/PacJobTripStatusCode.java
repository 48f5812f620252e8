/*
 * Lists the named states of a pac job trip, with no codes or lookup attached.
 */
package dev.ttx.data;

public enum PacJobTripStatusCode {
    WAIT_CONFIRM,
    WAIT_PICKUP,
    WAIT_RECEIVE,
    WAIT_START_TRIP,
    WAIT_END_TRIP,
    WORKING,
    WAIT_END_BACK_HUB,
    WAIT_HUB_CHECK,
    FINISHED,
    UNKNOWN,
    CHECKED,
    INACTIVE

}
