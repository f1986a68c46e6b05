package com.garrania.common;

public class ImgUtils {
}
