/*
 * A LitePal key-value row: key names a setting and value holds its text, for example under
 * "uuidKey". Key uniqueness is not enforced here, so the code that saves a setting decides whether
 * to update a row or add one.
 */
package com.ly.kaixinGame.bean;

import org.litepal.crud.DataSupport;

/**
 * A stored setting: value under key (e.g. "settingDataKey", "uuidKey").
 */
public class SystemConfigDB extends DataSupport {
    private long id;
    private String key;
    private String value;

    public long getId() {
        return id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
