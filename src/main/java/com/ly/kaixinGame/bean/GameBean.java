/*
 * One game: id, name, icon URL, play URL and the raw redpack JSON kept as a string. It is
 * Serializable so it can travel as the "gameBean" intent extra. Because every field is a String,
 * the whole object serializes, the redpack data included.
 */
package com.ly.kaixinGame.bean;

import java.io.Serializable;

/**
 * A game of index_home / index_game; travels as the "gameBean" extra. redpackStr holds the raw "redpack" JSON.
 */
public class GameBean implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String url;
    private String redpackStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRedpackStr() {
        return redpackStr;
    }

    public void setRedpackStr(String redpackStr) {
        this.redpackStr = redpackStr;
    }
}
