package com.cyteren.tchy.utils;

/**
 * Result of a face check made through FaceUtils. Either method may be called off the main thread.
 */
public interface FaceInterface {

    void succeed();

    void failed(String msg);
}
