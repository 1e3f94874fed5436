/*
 * Callback contract that is handed the ImageButton that was pressed.
 */
package com.elvovik.google.gesture.listeners;

import android.widget.ImageButton;

public interface IImageButtonPressListener {
    void onImageButtonPress(ImageButton imageButton);
}
