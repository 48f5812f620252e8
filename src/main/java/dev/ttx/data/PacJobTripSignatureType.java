/*
 * Gives each trip signature kind a string code and maps a code back to a constant.
 */
package dev.ttx.data;

import java.util.HashMap;
import java.util.Map;

public enum PacJobTripSignatureType {
    START("1"),
    END("2"),
    CONFIRM("1"),
    RECEIVE("2"),
    ;
    /**
     * START and CONFIRM share "1", and END and RECEIVE share "2". The loop runs in declaration
     * order and the later put wins, so get("1") returns CONFIRM and get("2") returns RECEIVE.
     */
    private static final Map<String, PacJobTripSignatureType> lookup = new HashMap<>();
    static {
        for (PacJobTripSignatureType val : PacJobTripSignatureType.values()) {
            lookup.put(val.getType(), val);
        }
    }
    private String type;

    PacJobTripSignatureType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static PacJobTripSignatureType get(String type){
        return lookup.get(type);
    }
}
