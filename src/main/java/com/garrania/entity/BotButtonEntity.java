/*
 * Pairs a button caption with the cmd_bot_id it carries; both are plain Strings read and written
 * through getters and setters.
 */
package com.garrania.entity;

public class BotButtonEntity {
    private String button_caption;
    private String cmd_bot_id;

    public String getButton_caption() {
        return button_caption;
    }

    public void setButton_caption(String button_caption) {
        this.button_caption = button_caption;
    }

    public String getCmd_bot_id() {
        return cmd_bot_id;
    }

    public void setCmd_bot_id(String cmd_bot_id) {
        this.cmd_bot_id = cmd_bot_id;
    }
}
