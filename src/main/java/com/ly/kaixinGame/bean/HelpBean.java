/*
 * One help question with its answer. open is local UI state that starts false, so every question
 * shows collapsed until setOpen(true) is called.
 */
package com.ly.kaixinGame.bean;

/**
 * A help_system question.
 */
public class HelpBean {
    private String id;
    private String question;
    private String answer;
    private boolean open;//是否展开

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
