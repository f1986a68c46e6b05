package com.garrania.inter_face;

/**
 * Type of CommonField.jsonBean.
 */
public interface JsonBean {
}
