/*
 * One gold record: a title, the gold change, an explanation and its time, all strings. It has no
 * setters, so only reflective mapping fills it.
 */
package com.ly.kaixinGame.bean;

/**
 * A gold record of user_wallet.
 */
public class GoldBean {
    private String title;
    private String gold;
    private String explain;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getGold() {
        return gold;
    }

    public String getExplain() {
        return explain;
    }

    public String getTime() {
        return time;
    }
}
