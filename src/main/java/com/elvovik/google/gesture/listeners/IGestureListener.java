/*
 * Callback contract with one method each for right and left swipes.
 */
package com.elvovik.google.gesture.listeners;

public interface IGestureListener {
    void onSwipeRight();
    void onSwipeLeft();
}
