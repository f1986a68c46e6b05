/*
 * Adds no members of its own and only gives BaseResult's contents a distinct type name.
 */
package com.garrania.model;

public class LoginWxResult extends BaseResult {
}
