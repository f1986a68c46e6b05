package com.garrania.bodyinfo;

public class ImgEntity {

}
