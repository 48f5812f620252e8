package dev.ttx.data;

/**
 * Signature kinds of a pac job. getType() is the code sent to the server as "type".
 */
public enum SignatureType {
    DRIVER("1"),
    SENDER("2"),
    RECEIVER("3"),
    ZONE("4")
    ;
    private String type;
    SignatureType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
