/* Part of the plist library replacement: the kinds of element. */
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
    DICT, ARRAY, STRING, INTEGER, REAL, TRUE, FALSE
}
