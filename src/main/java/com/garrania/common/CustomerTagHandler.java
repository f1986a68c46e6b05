package com.garrania.common;

public class CustomerTagHandler implements android.text.Html.TagHandler {
}
