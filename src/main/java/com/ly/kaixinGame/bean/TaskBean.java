/*
 * One task from the task list: id, name, explanation, tips, an icon code (1 gold, 2 tip, 3 red
 * packet), the button label, an appid and a path, and, for the play-game task, a list of
 * DetailBean steps. It has only getters, so reflective mapping fills it, and detail stays null
 * when the JSON carries no detail array.
 */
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
    /**
     * Keeps the server's order. Each step pairs a play time with its gold; for example, otime "10"
     * and gold "100" means 100 gold after 10 minutes.
     */
    private List<DetailBean> detail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExplain() {
        return explain;
    }

    public String getTips() {
        return tips;
    }

    public String getIcon() {
        return icon;
    }

    public String getButs() {
        return buts;
    }

    public String getAppid() {
        return appid;
    }

    public String getPath() {
        return path;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    /**
     * A step of the play-game task: play otime minutes to get gold.
     */
    public static class DetailBean {
        /**
         * Minutes as a string, so it must be parsed before being compared with play time.
         */
        private String otime;
        private String gold;

        public String getOtime() {
            return otime;
        }

        public String getGold() {
            return gold;
        }
    }
}
