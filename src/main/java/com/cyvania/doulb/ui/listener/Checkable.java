/*
 * Exposes a single checked state that implementers report on request.
 */
package com.cyvania.doulb.ui.listener;

public interface Checkable {

    boolean isChecked();
}
