/*
 * Holds one message string, set at construction and never changed, that EventBus subscribers read
 * to pick their action.
 */
package com.ly.kaixinGame.EventBusBean;

/**
 * EventBus message to the play screens (e.g. "game_get_video_ad", "hide_game_tips").
 */
public class GameEvent {
    private String message;

    public GameEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
