/*
 * Pairs an action name, fixed at construction, with optional string payloads set afterwards.
 * MainActivity.Event branches on the name and reads only the fields that action uses: goldNum and
 * gamePlayTimes for add_gold, packageNname for app_install_get_gold_num and xcx_jump_get_gold_num,
 * goldNum for not_login_sing_gold, and messageDesc for my_appUpdate. Fields that are never set
 * stay null.
 */
package com.ly.kaixinGame.EventBusBean;

/**
 * EventBus message between screens; message names the action, the other fields carry its data.
 */
public class MessageEvent {
    private String message;
    private String goldNum;//金币数
    private String gamePlayTimes;//游戏时长(秒)
    private String packageNname;//包名或小程序id
    private String messageDesc;//附带的JSON等

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public String getGamePlayTimes() {
        return gamePlayTimes;
    }

    public void setGamePlayTimes(String gamePlayTimes) {
        this.gamePlayTimes = gamePlayTimes;
    }

    public String getPackageNname() {
        return packageNname;
    }

    public void setPackageNname(String packageNname) {
        this.packageNname = packageNname;
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public void setMessageDesc(String messageDesc) {
        this.messageDesc = messageDesc;
    }
}
