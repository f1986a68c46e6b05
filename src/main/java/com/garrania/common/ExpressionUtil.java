package com.garrania.common;

public class ExpressionUtil {
}
