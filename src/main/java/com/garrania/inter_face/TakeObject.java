package com.garrania.inter_face;

/**
 * Receives a value from another screen, tagged with an int key saying what it is.
 */
public interface TakeObject {
	void takeObject(int key, Object object);
}
