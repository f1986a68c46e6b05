package com.garrania.inter_face;

public interface DoneListener {
}
