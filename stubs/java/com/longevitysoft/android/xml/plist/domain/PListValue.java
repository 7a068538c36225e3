/* Part of the plist library replacement: a string or number element. */
package com.longevitysoft.android.xml.plist.domain;

public class PListValue<T> extends PListObject {

    private final T value;

    public PListValue(PListObjectType type, T value) {
        super(type);
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
