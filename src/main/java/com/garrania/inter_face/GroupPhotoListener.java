package com.garrania.inter_face;

/**
 * The group-creating screen that GroupPhotoActivity keeps a reference to.
 */
public interface GroupPhotoListener {
}
