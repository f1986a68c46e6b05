package com.garrania.entity;

public class ForumnoteActionResult {
    private boolean isSuccess;

    public boolean isSuccess() { return isSuccess; }
}
