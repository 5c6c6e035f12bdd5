// Stand-in for the Umeng share SDK, which no registry serves: the share platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE
}
