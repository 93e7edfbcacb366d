/*
 * Callback interface with three editor events; implementations decide the handling.
 */
package com.quarilix.ui.callback;

public interface EditorCallback {
    void onTextLayerSelected();
    void onTextEdit(String text);
    void onBackgroundTouched();
}
