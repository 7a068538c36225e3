/* Part of the plist library replacement: a dict element; a missing key gives null. */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {

    private final Map<String, PListObject> configMap = new LinkedHashMap<String, PListObject>();

    public Dict() {
        super(PListObjectType.DICT);
    }

    public Map<String, PListObject> getConfigMap() {
        return configMap;
    }

    public PListObject getConfigurationObject(String key) {
        return configMap.get(key);
    }

    @SuppressWarnings("unchecked")
    public PListValue<String> getConfiguration(String key) {
        return (PListValue<String>) configMap.get(key);
    }

    @SuppressWarnings("unchecked")
    public PListValue<Integer> getConfigurationInteger(String key) {
        return (PListValue<Integer>) configMap.get(key);
    }

    public Array getConfigurationArray(String key) {
        return (Array) configMap.get(key);
    }
}
