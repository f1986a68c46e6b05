package com.garrania.common;

public class ImageLoaderFactory {
}
