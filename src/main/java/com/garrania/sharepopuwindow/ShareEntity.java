package com.garrania.sharepopuwindow;

public class ShareEntity {

}
