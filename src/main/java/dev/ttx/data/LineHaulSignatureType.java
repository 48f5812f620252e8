/*
 * Maps a line haul's current status to a signature type code string: "1" for PICKUP and "2" for
 * RECEIVE.
 */
package dev.ttx.data;

import dev.ttx.api.DataUtils;
import dev.ttx.api.model.PacJobLineHaul;
import dev.ttx.common.util.BeanUtils;

public enum LineHaulSignatureType {
    PICKUP("1"),
    RECEIVE("2")
    ;
    private String type;
    LineHaulSignatureType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * WAIT_PICKUP_CHECK and WAIT_PICKUP_SIGNATURE give "1", and WAIT_RECEIVE_CHECK and
     * WAIT_RECEIVE_SIGNATURE give "2". Any other status, or a lineHaul that BeanUtils reports as
     * empty, falls through to null, which callers must handle.
     */
    public static String getTypeCodeFromLineHaul(PacJobLineHaul lineHaul){
        if (BeanUtils.isNotEmpty(lineHaul)){
            LineHaulStatusCode status = DataUtils.getLineHalStatusCode(lineHaul);
            switch (status){
                case WAIT_PICKUP_CHECK:
                case WAIT_PICKUP_SIGNATURE:
                    return PICKUP.getType();
                case WAIT_RECEIVE_CHECK:
                case WAIT_RECEIVE_SIGNATURE:
                    return RECEIVE.getType();
            }
        }

        return null;
    }
}
