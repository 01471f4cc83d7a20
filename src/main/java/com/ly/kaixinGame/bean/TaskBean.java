package com.ly.kaixinGame.bean;

import java.util.List;

/**
 * A task of task_index (newbie_data, playgame_data, daily_data).
 */
public class TaskBean {
    private String id;
    private String name;
    private String explain;
    private String tips;
    private String icon;//1：金币 2：提示 3：红包
    private String buts;//按钮文字
    private String appid;
    private String path;
    private List<DetailBean> detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getButs() {
        return buts;
    }

    public void setButs(String buts) {
        this.buts = buts;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * A step of the play-game task: play otime minutes to get gold.
     */
    public static class DetailBean {
        private String otime;
        private String gold;

        public String getOtime() {
            return otime;
        }

        public void setOtime(String otime) {
            this.otime = otime;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }
    }
}
