package dev.ttx.data;

/**
 * Step of a line haul, worked out by DataUtils.getLineHalStatusCode. The list filter sends name()
 * to the server, so renaming a constant changes the filter value.
 */
public enum LineHaulStatusCode {
    WAIT_ASSIGN_HUB,
    WAIT_ASSIGN_DRIVER,
    WAIT_PICKUP_CHECK,
    WAIT_PICKUP_SIGNATURE,
    WAIT_RECEIVE_CHECK,
    WAIT_RECEIVE_SIGNATURE,
    FINISHED,
    UNKNOWN
}
