/*
 * User profile fields, namely nickname, sex, birthday and image URL, all held as strings.
 * Serializable, so an instance can travel as an Intent or Bundle extra.
 */
package com.caldanor.icity.ihuaihua.main.user.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private String nickName;
    private String sex;
    private String birthday;
    private String imgUrl;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
