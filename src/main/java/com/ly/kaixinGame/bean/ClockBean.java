/*
 * One day of the sign-in row: its id, state, a signed flag as "0" or "1", a local hasclock flag,
 * and the base and extra gold as strings. Every field has a setter, so rows can be built by hand
 * as well as mapped.
 */
package com.ly.kaixinGame.bean;

/**
 * A day of the 7-day sign row (task_index sign_data).
 */
public class ClockBean {
    private String id;
    private String state;
    private String sign;//打卡签到 0：否 1：是
    /**
     * Nothing in this class ties hasclock to sign; callers set each one themselves.
     */
    private boolean hasclock;
    private String gold;
    private String goldExt;//额外金币(added)

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isHasclock() {
        return hasclock;
    }

    public void setHasclock(boolean hasclock) {
        this.hasclock = hasclock;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getGoldExt() {
        return goldExt;
    }

    public void setGoldExt(String goldExt) {
        this.goldExt = goldExt;
    }
}
