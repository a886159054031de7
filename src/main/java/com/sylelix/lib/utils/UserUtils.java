/*
 * Keeps the signed-in user's state as separate keys in the default KVStorage. saveUserData writes
 * a login answer, clearUserData resets it, and the getters read single keys with empty defaults.
 * The account answer is stored as one Gson JSON string, which getAccountObject and getUserBinds
 * parse again on every call. isLogin combines the token with the stored user type, while the
 * old-login flag and the quick clean coins survive clearUserData.
 */
package com.sylelix.lib.utils;

import com.google.gson.Gson;
import com.sylelix.lib.base.bean.BindsInfo;
import com.sylelix.lib.base.bean.CoinAccountInfo;
import com.sylelix.lib.base.bean.CoinInfo;
import com.sylelix.lib.base.bean.LoginData;

import java.util.Calendar;
import java.util.List;

/**
 * The signed-in user (a visitor or an account), kept in KVStorage.
 */
public final class UserUtils {

    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_OLD_LOGIN = "user_old_login";
    private static final String KEY_QUICK_CLEAN_COIN = "quick_clean_coin";
    private static final String KEY_COIN_ACCOUNT = "coin_account";
    private static final String KEY_NICKNAME = "user_nickname";
    private static final String KEY_PORTRAIT = "user_portrait";
    private static final String KEY_MOBILE = "user_mobile";

    public static String getToken() {
        return KVStorage.getDefault().getString(KEY_TOKEN, "");
    }

    public static String getUserId() {
        return KVStorage.getDefault().getString(KEY_USER_ID, "");
    }

    public static void saveUserData(LoginData data) {
        // A null answer is ignored and the stored user stays as it was.
        if (data == null) {
            return;
        }
        KVStorage storage = KVStorage.getDefault();
        storage.saveString(KEY_TOKEN, data.token);
        storage.saveString(KEY_USER_ID, data.memberId);
        storage.saveInt(KEY_USER_TYPE, data.userType);
        storage.saveString(KEY_NICKNAME, data.nickName);
        storage.saveString(KEY_PORTRAIT, data.avatar);
        storage.saveString(KEY_MOBILE, data.mobile);
        // Only a non-visitor login sets this flag, and no code here clears it, so isOldLogin stays
        // true after clearUserData.
        if (data.userType != LoginData.TYPE_VISITOR) {
            storage.saveBoolean(KEY_OLD_LOGIN, true);
        }
    }

    /**
     * Forgets the user; the next request logs in as a visitor again.
     */
    public static void clearUserData() {
        KVStorage storage = KVStorage.getDefault();
        storage.saveString(KEY_TOKEN, "");
        storage.saveString(KEY_USER_ID, "");
        // Going back to the visitor type makes isLogin false. The old-login flag and the quick
        // clean coins are left untouched.
        storage.saveInt(KEY_USER_TYPE, LoginData.TYPE_VISITOR);
        // Emptying the stored account answer makes getAccountObject and getUserBinds return null.
        storage.saveString(KEY_COIN_ACCOUNT, "");
        storage.saveString(KEY_NICKNAME, "");
        storage.saveString(KEY_PORTRAIT, "");
        storage.saveString(KEY_MOBILE, "");
    }

    public static String getNickname() {
        return KVStorage.getDefault().getString(KEY_NICKNAME, "");
    }

    /**
     * The avatar's address, or "" when the user has none.
     */
    public static String getPortrait() {
        return KVStorage.getDefault().getString(KEY_PORTRAIT, "");
    }

    public static String getMobile() {
        return KVStorage.getDefault().getString(KEY_MOBILE, "");
    }

    /**
     * Keeps the last account/info answer.
     */
    public static void saveCoinAccountData(CoinAccountInfo info) {
        // A null answer stores an empty string, which getCoinAccount reads back as null.
        KVStorage.getDefault().saveString(KEY_COIN_ACCOUNT, info == null ? "" : new Gson().toJson(info));
    }

    /**
     * Parses the stored JSON anew on every call; an empty string, which is also the default before
     * any save, gives null.
     */
    private static CoinAccountInfo getCoinAccount() {
        String json = KVStorage.getDefault().getString(KEY_COIN_ACCOUNT, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, CoinAccountInfo.class);
    }

    /**
     * The coins and cash of the last account/info answer, or null before one.
     */
    public static CoinInfo getAccountObject() {
        CoinAccountInfo info = getCoinAccount();
        return info == null ? null : info.accountInfo;
    }

    public static List<BindsInfo> getUserBinds() {
        CoinAccountInfo info = getCoinAccount();
        // Null when no account answer is stored. Otherwise it is the list as Gson parsed it, which
        // is null if the JSON had no such field.
        return info == null ? null : info.usePartnerInfoList;
    }

    /**
     * Signed in with an account (phone, WeChat or QQ), not as a visitor.
     */
    public static boolean isLogin() {
        // saveUserData stores a token for visitors as well, so the token alone cannot tell an
        // account from a visitor. A missing type counts as a visitor.
        return !getToken().isEmpty() && KVStorage.getDefault().getInt(KEY_USER_TYPE, LoginData.TYPE_VISITOR) != LoginData.TYPE_VISITOR;
    }

    /**
     * Signed in with an account at some time on this device.
     */
    public static boolean isOldLogin() {
        return KVStorage.getDefault().getBoolean(KEY_OLD_LOGIN, false);
    }

    public static int getQuickCleanCoin() {
        return KVStorage.getDefault().getInt(KEY_QUICK_CLEAN_COIN, 0);
    }

    public static void setQuickCleanCoin(int coin) {
        // Stored as given; clearUserData does not reset it.
        KVStorage.getDefault().saveInt(KEY_QUICK_CLEAN_COIN, coin);
    }

    /**
     * Compares year and day of year in the default time zone; 23:59 on one day and 00:01 on the
     * next differ in DAY_OF_YEAR, so the result is false.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
