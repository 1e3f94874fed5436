/*
 * Callback contract that is handed the Button that was pressed.
 */
package com.elvovik.google.gesture.listeners;

import android.widget.Button;

/**
 * Listeners for buttons.
 */
public interface IButtonPressListener {
    void onButtonPress(Button button);
}
