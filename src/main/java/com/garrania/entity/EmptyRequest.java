/*
 * Request type that declares no fields.
 */
package com.garrania.entity;

public class EmptyRequest {
}
