/*
 * Plain user record that UserManager saves and restores as JSON: a numeric uid, a nickname and an
 * avatar.
 */
package com.fennoto.scan.ui.model;

/**
 * Desc:登录用户，Gson 解析 {"uid":…,"nickname":"…","avatar":"…"}
 */
public class UserModel {

    private long uid;
    private String nickname;
    private String avatar;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
