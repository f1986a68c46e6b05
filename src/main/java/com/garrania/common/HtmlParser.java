package com.garrania.common;

public class HtmlParser {
}
