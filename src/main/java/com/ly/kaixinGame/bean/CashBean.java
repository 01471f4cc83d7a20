/*
 * One cash-out amount or cash-out record: the money as text, a review status code, a time, whether
 * the amount is only for new users, and whether it is the selected choice.
 */
package com.ly.kaixinGame.bean;

/**
 * A cash-out amount (user_extract goods_list) or a cash record (user_extract_log).
 */
public class CashBean {
    private String money;
    private String status;//0：审核中 1：成功 2、3：失败
    private String time;
    private boolean newsUser;//新用户专享
    /**
     * A string, not a boolean. It starts as "no", so every item is unselected until it is set to
     * "yes".
     */
    private String selectState = "no";//选中 yes/no

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public boolean isNewsUser() {
        return newsUser;
    }

    public void setNewsUser(boolean newsUser) {
        this.newsUser = newsUser;
    }

    public String getSelectState() {
        return selectState;
    }

    public void setSelectState(String selectState) {
        this.selectState = selectState;
    }
}
