// Stand-in for NetEase IM's UserService: keeps the own profile fields it is given.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class UserService {

    private final Map<UserInfoFieldEnum, Object> userInfo = new HashMap<>();

    public void updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        userInfo.putAll(fields);
    }
}
