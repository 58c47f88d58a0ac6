/*
 * Two log audiences, each with a lowercase label that fromLabel maps back to its constant.
 */
package com.norroza.android.sdk.utility.model;

public enum RemoteLogType {
    ADMIN("admin"),
    USER("user");

    private String label;

    RemoteLogType(String name) {
        this.label = name;
    }

    /**
     * Case-sensitive lookup: "user" gives USER, while a null, empty or unmatched label throws
     * RuntimeException.
     */
    public static RemoteLogType fromLabel(String name) {
        if (name == null) throw new RuntimeException("String name is null");

        if (!name.isEmpty())
            for (RemoteLogType type : RemoteLogType.values())
                if (type.getLabel().equals(name))
                    return type;
        throw new RuntimeException("Unknown name for AnetworkRemoteLog.Type");
    }

    public String getLabel() {
        return label;
    }
}
