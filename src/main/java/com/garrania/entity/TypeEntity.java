package com.garrania.entity;

public class TypeEntity {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
