/*
 * One downloadable app's display data: icon, name, explanation, size and the gold it earns, all as
 * strings. It has only getters, so its fields are filled by a reflective mapper or not at all.
 */
package com.ly.kaixinGame.bean;

/**
 * An app to download for gold.
 */
public class AppBean {
    private String icon;
    private String name;
    private String explain;
    private String size;
    private String gold;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getExplain() {
        return explain;
    }

    public String getSize() {
        return size;
    }

    public String getGold() {
        return gold;
    }
}
