/*
 * Holds one language entry: display name, code value and selected flag.
 */
package com.garrania.setup;

public class SetLanguageModel {
    public String name;
    public String value;
    public boolean isSelect;

    public SetLanguageModel(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
