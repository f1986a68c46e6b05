package com.garrania.common;

public class AsyncImageTask {
}
