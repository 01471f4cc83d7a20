/*
 * Holds one message string, fixed at construction, for EventBus subscribers to read; it carries no
 * other data.
 */
package com.ly.kaixinGame.EventBusBean;

/**
 * EventBus message about the invite posters ("post_card_add_success").
 */
public class PostCardsEvent {
    private String message;

    public PostCardsEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
