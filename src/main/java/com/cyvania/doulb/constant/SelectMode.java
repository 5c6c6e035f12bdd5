/*
 * Lists the selection modes: single choice, multiple choice, or none.
 */
package com.cyvania.doulb.constant;

public enum SelectMode {
    /**
     * 单选
     */
    SINGLE,

    /**
     * 多选
     */
    MULTIPLE,

    /**
     * 没有选择
     */
    NONE
}
