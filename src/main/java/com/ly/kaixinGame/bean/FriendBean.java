/*
 * One invited friend for the team list: avatar, nickname, reward, the amount already credited in
 * yuan, a 0-100 progress, and a SpeedBean with a title and a text. It has only getters, so it is
 * filled by reflective JSON mapping, nested object included.
 */
package com.ly.kaixinGame.bean;

/**
 * An invited friend of share_team.
 */
public class FriendBean {
    private String avatar;
    private String nickname;
    private String reward;
    private String current;//已到账(元)
    /**
     * An int; a mapped value outside 0-100 is not clamped here.
     */
    private int progress;//0-100
    private SpeedBean speed;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReward() {
        return reward;
    }

    public String getCurrent() {
        return current;
    }

    public int getProgress() {
        return progress;
    }

    public SpeedBean getSpeed() {
        return speed;
    }

    /**
     * Static, so a mapper can create it without an enclosing FriendBean.
     */
    public static class SpeedBean {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
