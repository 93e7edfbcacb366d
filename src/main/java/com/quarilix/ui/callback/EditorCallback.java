package com.quarilix.ui.callback;

/**
 * Implemented by callers of an editor. No behavior is defined here.
 */
public interface EditorCallback {
    void onFinished();
    void onSaved(String value);
    void onDismiss();
}
