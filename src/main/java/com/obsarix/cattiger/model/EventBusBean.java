package com.obsarix.cattiger.model;

/**
 * EventBus message: position is the event code, content its text argument.
 */
public class EventBusBean {

    private int position;
    private String content;

    public EventBusBean(int position, String content) {
        this.position = position;
        this.content = content;
    }

    public int getPosition() {
        return position;
    }

    public String getContent() {
        return content;
    }
}
