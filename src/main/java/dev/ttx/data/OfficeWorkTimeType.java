/*
 * Numbers the six office time events from 1 to 6. A code is resolved back to its constant through
 * a map that is filled once, when the enum class loads.
 */
package dev.ttx.data;

import java.util.HashMap;
import java.util.Map;

public enum OfficeWorkTimeType {
    WORK_TIME_IN(1),
    WORK_TIME_OUT(2),
    WORK_TIME_BREAK_START(3),
    WORK_TIME_BREAK_END(4),
    WORK_TIME_OT_START(5),
    WORK_TIME_OT_END(6),
    ;
    private static final Map<Integer, OfficeWorkTimeType> lookup = new HashMap<>();
    static {
        for (OfficeWorkTimeType val : OfficeWorkTimeType.values()) {
            lookup.put(val.getType(), val);
        }
    }
    private int type;
    OfficeWorkTimeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
    /**
     * Returns null for a code that has no constant, such as 0 or 7, and also for a null argument.
     */
    public static OfficeWorkTimeType get(Integer type){
        return lookup.get(type);
    }
}
