package com.garrania.rest;

public class CommentMinResponse {

}
