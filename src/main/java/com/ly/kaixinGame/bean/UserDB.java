/*
 * The logged-in user as one LitePal row: the token, the gold balance and its money value, the
 * exchange rate, today's and total gold, whether today is signed and whether a phone is bound, the
 * share link, and the raw safe_data JSON. Every value is a string, as mapped from the login data,
 * so flags are compared with "1" and amounts must be parsed before any arithmetic. Setters let the
 * balance fields be updated in place without a new login.
 */
package com.ly.kaixinGame.bean;

import org.litepal.crud.DataSupport;

/**
 * The logged-in user, mapped by Gson from login_weixin's data and kept as the only row of its table.
 */
public class UserDB extends DataSupport {
    private long id;
    private String token;
    private String gold;//金币
    private String gold_money;//金币折合的钱(元)
    private String gold_rate;//多少金币=1元
    private String gold_today;
    private String gold_all;
    /**
     * Has no setter, so it changes only when new login data is mapped into a new object.
     */
    private String today_sign;//今日是否签到 0：否 1：是
    private String bind_mobile;//是否绑定手机 1：是
    private String share_link;
    /**
     * Kept as text so the nested object fits in a single column.
     */
    private String safe_data_str;//safe_data对象的原文

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getGold_money() {
        return gold_money;
    }

    public void setGold_money(String gold_money) {
        this.gold_money = gold_money;
    }

    public String getGold_rate() {
        return gold_rate;
    }

    public void setGold_rate(String gold_rate) {
        this.gold_rate = gold_rate;
    }

    public String getGold_today() {
        return gold_today;
    }

    public void setGold_today(String gold_today) {
        this.gold_today = gold_today;
    }

    public String getGold_all() {
        return gold_all;
    }

    public void setGold_all(String gold_all) {
        this.gold_all = gold_all;
    }

    public String getToday_sign() {
        return today_sign;
    }

    public String getBind_mobile() {
        return bind_mobile;
    }

    public void setBind_mobile(String bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getSafe_data_str() {
        return safe_data_str;
    }

    public void setSafe_data_str(String safe_data_str) {
        this.safe_data_str = safe_data_str;
    }
}
