/*
 * One mini program row. appid and path say which mini program and page to open, while icon, name
 * and text are for display. All are strings with getters only, so reflective mapping fills them.
 */
package com.ly.kaixinGame.bean;

/**
 * A mini program row.
 */
public class MiniProgramBean {
    private String appid;
    private String path;
    private String icon;
    private String name;
    private String text;

    public String getAppid() {
        return appid;
    }

    public String getPath() {
        return path;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
