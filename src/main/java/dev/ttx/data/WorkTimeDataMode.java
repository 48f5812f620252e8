/*
 * Maps each work-time mode to its string code. get turns such a string back into the constant
 * through a lookup map filled once when the enum loads; an unrecognized string or null gives null.
 */
package dev.ttx.data;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum WorkTimeDataMode {
    PAC_JOB("PACJOB"),
    OFFICE("OFFICE");

    private static final Map<String, WorkTimeDataMode> lookup =
            new HashMap<String, WorkTimeDataMode>();

    static {
        for (WorkTimeDataMode s : EnumSet.allOf(WorkTimeDataMode.class))
            lookup.put(s.getMode(), s);
    }

    private String mode;

    private WorkTimeDataMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public static WorkTimeDataMode get(String mode) {
        return lookup.get(mode);
    }
}
