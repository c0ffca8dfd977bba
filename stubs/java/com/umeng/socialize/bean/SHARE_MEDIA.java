// Stand-in for the Umeng social SDK: the sign-in platforms (only WeChat is used).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
