/*
 * Combines Trigger's parameterless run with Checkable's isChecked in one type.
 */
package com.cyvania.doulb.ui.listener;

public interface ConfirmableTrigger extends Trigger, Checkable {
}
