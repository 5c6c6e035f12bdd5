/*
 * Callback that receives the new text value as a single String.
 */
package com.cyvania.doulb.ui.listener;

public interface TextListener {
    void onTextChanged(String newTextValue);
}
