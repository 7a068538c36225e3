/*
 * Replacement for the longevitysoft Android plist library (not served by any registry), with only
 * the members that the app calls. The parsing is handed on to dd-plist; its tree is turned into
 * the domain classes of this package.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;
import com.longevitysoft.android.xml.plist.domain.PListValue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /** Parses the text of a plist document and gives its tree to the handler. */
    public void parse(String xml) {
        try {
            NSObject root = PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8));
            handler.setPlist(new PList(convert(root)));
        } catch (Exception e) {
            throw new IllegalArgumentException("not a readable plist", e);
        }
    }

    private static PListObject convert(NSObject object) {
        if (object instanceof NSDictionary) {
            Dict dict = new Dict();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet())
                dict.getConfigMap().put(entry.getKey(), convert(entry.getValue()));
            return dict;
        }
        if (object instanceof NSArray) {
            Array array = new Array();
            for (NSObject item : ((NSArray) object).getArray())
                array.add(convert(item));
            return array;
        }
        if (object instanceof NSNumber) {
            NSNumber number = (NSNumber) object;
            if (number.type() == NSNumber.BOOLEAN)
                return new PListObject(number.boolValue() ? PListObjectType.TRUE : PListObjectType.FALSE);
            if (number.type() == NSNumber.INTEGER)
                return new PListValue<Integer>(PListObjectType.INTEGER, number.intValue());
            return new PListValue<Double>(PListObjectType.REAL, number.doubleValue());
        }
        // Dates and data become STRING here. The longevitysoft library gives them their own DATE
        // and DATA types.
        return new PListValue<String>(PListObjectType.STRING, object.toJavaObject().toString());
    }
}
