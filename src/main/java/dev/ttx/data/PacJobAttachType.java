/*
 * Numbers the attachment kinds from 0 (NORMAL) to 6 (RETURN_DOC). A number is looked up again
 * through a map built when the enum loads.
 */
package dev.ttx.data;

import java.util.HashMap;
import java.util.Map;

public enum PacJobAttachType {
    NORMAL(0),
    WEIGHT_BEFORE_RECEIVE(1),
    WEIGHT_AFTER_RECEIVE(2),
    WEIGHT_BEFORE_SHIPPING(3),
    WEIGHT_AFTER_SHIPPING(4),
    OIL(5),
    RETURN_DOC(6);

    private static final Map<Integer, PacJobAttachType> lookup = new HashMap<>();

    static {
        for (PacJobAttachType value : PacJobAttachType.values()) {
            lookup.put(value.getValue(), value);
        }
    }

    private int value;

    PacJobAttachType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The int is boxed for the map lookup; any value outside 0 to 6 gives null, not NORMAL.
     */
    public static PacJobAttachType getType(int value){
        return lookup.get(value);
    }



}
