/*
 * Three kinds of local file, used as the type in LocalFileBean.
 */
package com.garrania.collect.bean;

public enum LocalFileEnum {
    IMAGE,VIDEO,FILE
}
