/*
 * Declares no fields or methods and adds nothing beyond Object.
 */
package com.garrania.entity;

public class BlankClass {
}
