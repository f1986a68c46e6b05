package com.garrania.collect.bean;

public class CollectDeleteResult {
    public boolean isSuccess;
    public String message;

    public boolean isSuccess() { return isSuccess; }
}
