/* Part of the plist library replacement: any element of a document (true and false carry only their type). */
package com.longevitysoft.android.xml.plist.domain;

public class PListObject {

    private final PListObjectType type;

    public PListObject(PListObjectType type) {
        this.type = type;
    }

    public PListObjectType getType() {
        return type;
    }
}
