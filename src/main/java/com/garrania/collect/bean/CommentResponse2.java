package com.garrania.collect.bean;

public class CommentResponse2 {
    public boolean isSuccess;
}
