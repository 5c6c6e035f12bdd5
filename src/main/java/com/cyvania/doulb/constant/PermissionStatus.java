package com.cyvania.doulb.constant;

// 权限状态
public enum  PermissionStatus {
    /**
     * 已授权访问
     */
    GRANTED,

    /**
     * 拒绝授权访问
     */
    DENIED,

    /**
     * 不存在
     */
    NOT_FOUND
}
