package com.garrania.rest;

public class CommentRequest {

}
