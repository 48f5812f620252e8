/*
 * Lists the named states of a pac job, such as the waiting stages, ON_DELIVERY, FINISHED,
 * CANCELLED and CLOSED, plus UNKNOWN, with no codes or lookup attached.
 */
package dev.ttx.data;

public enum PacJobStatusCode {
    WAIT_PICK_UP_TO_LINE_HAUL,
    WAIT_TO_HUB,
    WAIT_ASSIGN_DRIVER,
    WAIT_PICK_UP_TO_CAR,
    WAIT_CONFIRM,
    WAIT_RECEIVE_AT_VENDOR,
    WAIT_RECEIVE,
    WAIT_SHIPPING,
    WAIT_RECEIVE_CLOSE,
    WAIT_SHIPPING_CLOSE,
    WAIT_RETURN_HUB,
    ON_DELIVERY,
    FINISHED,
    CANCELLED,
    CLOSED,
    UNKNOWN
}
