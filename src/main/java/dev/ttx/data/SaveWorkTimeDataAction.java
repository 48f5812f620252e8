/*
 * Pairs each action constant with its string code. A map built once in the static block resolves a
 * code back to its constant.
 */
package dev.ttx.data;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SaveWorkTimeDataAction {

    DOC_JOB_NO("SAVE_DOC_JOB_NO"),
    PARCEL_RECEIVE_QTY("SAVE_PARCEL_RECEIVE_QTY"),
    PARCEL_SEND_QTY("SAVE_PARCEL_SEND_QTY");

    private static final Map<String, SaveWorkTimeDataAction> lookup = new HashMap<String, SaveWorkTimeDataAction>();

    static {
        for (SaveWorkTimeDataAction s : EnumSet.allOf(SaveWorkTimeDataAction.class))
            lookup.put(s.getAction(), s);
    }

    private String action;

    private SaveWorkTimeDataAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Matches the exact string only; an unknown code or null returns null rather than throwing,
     * unlike valueOf.
     */
    public static SaveWorkTimeDataAction get(String action) {
        return lookup.get(action);
    }
}
