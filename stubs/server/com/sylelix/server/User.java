// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** One account and its state on the server. Areas add their fields here. */
public final class User {

    public static final int TYPE_VISITOR = 0;

    public final String token;
    public final String memberId;
    public String nickName;
    public String avatar = "";
    public String mobile = "";
    public int userType = TYPE_VISITOR;

    public User(String token, String memberId, String nickName) {
        this.token = token;
        this.memberId = memberId;
        this.nickName = nickName;
    }

    /** The app's LoginData JSON. */
    public Map<String, Object> loginData() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("token", token);
        map.put("memberId", memberId);
        map.put("nickName", nickName);
        map.put("avatar", avatar);
        map.put("mobile", mobile);
        map.put("userType", userType);
        return map;
    }
}
