/*
 * A LitePal row kept per day, keyed by datetime in yyyy-MM-dd form. It counts the minutes played
 * and the logins on that day. LitePal assigns id when the row is saved. Nothing here stops two
 * rows with the same datetime; the code that saves decides whether to update a row or add one.
 */
package com.ly.kaixinGame.bean;

import org.litepal.crud.DataSupport;

/**
 * One row per day (datetime yyyy-MM-dd): minutes played and logins.
 */
public class PlayGameLogDB extends DataSupport {
    private long id;
    private String datetime;
    private int times;//游戏时间(分钟)
    private int loginNum;//登录次数

    public long getId() {
        return id;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }
}
