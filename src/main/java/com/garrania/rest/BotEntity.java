/*
 * Plain holder of three strings, each with a getter and setter. Nothing is checked, so an unset
 * value stays null.
 */
package com.garrania.rest;

public class BotEntity {
    /**
     * stores_id is a String here, while AIAddCustomerRequest holds it as an int.
     */
    private String bot_id;
    private String stores_id;
    private String question_caption;

    public String getBot_id() {
        return bot_id;
    }

    public void setBot_id(String bot_id) {
        this.bot_id = bot_id;
    }

    public String getStores_id() {
        return stores_id;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }

    public String getQuestion_caption() {
        return question_caption;
    }

    public void setQuestion_caption(String question_caption) {
        this.question_caption = question_caption;
    }
}
