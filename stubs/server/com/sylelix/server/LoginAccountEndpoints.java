// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Accounts of sm-main: SMS codes it issues, login by phone and by a WeChat/QQ authorisation,
 * binding a mobile or a third-party account, logout and cancellation. A login answers with a new
 * session token of the account; logout ends it; cancellation removes the account and all its
 * tokens. Rules:
 * <ul>
 * <li>a code is for one mobile and one use (LOGIN for logging in and binding, CANCELLATION for
 * the account's own mobile), and is used up by the call it lets through;</li>
 * <li>a first phone login turns the visitor who asks into that account, keeping its coins;</li>
 * <li>logging a visitor who has earned coins or cash into an existing account, whose earnings
 * stay apart, needs the user's confirmation: 3007, then the same call with confirmCode 3007;</li>
 * <li>a WeChat/QQ account no one has bound yet answers 3002 (bind a mobile first);</li>
 * <li>a third-party account is bound to one user, and a user binds one of each type.</li>
 * </ul>
 */
public final class LoginAccountEndpoints {

    public static final int NEED_BIND_MOBILE = 3002;
    public static final int NEED_CONFIRM = 3007;
    public static final String SMS_LOGIN = "LOGIN";
    public static final String SMS_CANCELLATION = "CANCELLATION";

    private static final Map<SmServer, LoginAccountEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** A login, bind or cancellation body (the app's LoginParams) and an SMS request (SmsSend). */
    private static final class Params {
        String mobile;
        String checkCode;
        String smsTypeEnum;
        int loginType;
        int confirmCode;
        Partner partnerInfo;
    }

    /** A third-party authorisation (the app's LoginExtInfo). */
    private static final class Partner {
        String openTypeEnum;
        String openId;
        String nickName;
        String avatar;

        int openType() {
            if ("WECHAT".equals(openTypeEnum)) {
                return 2;
            }
            if ("QQ".equals(openTypeEnum)) {
                return 3;
            }
            throw new ApiError(400, "unknown openTypeEnum " + openTypeEnum, 400);
        }
    }

    private final ServerState state;
    private final SecureRandom random = new SecureRandom();
    /** "TYPE:mobile" to the code last sent. */
    private final Map<String, String> codes = new HashMap<>();
    /** Each account's bound third-party accounts by open type. */
    private final Map<User, Map<Integer, Partner>> partners = new HashMap<>();

    private LoginAccountEndpoints(ServerState state) {
        this.state = state;
    }

    /** The accounts of this server. */
    public static LoginAccountEndpoints of(SmServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new LoginAccountEndpoints(s.state()));
    }

    static void register(SmServer server) {
        LoginAccountEndpoints accounts = of(server);
        server.post("sm-main/sms/send", request -> accounts.sendCode(request.user(), params(request)));
        server.post("sm-main/userLogin/loginByMobile", request -> {
            Params params = params(request);
            return accounts.loginByMobile(request.user(), params);
        });
        server.post("sm-main/userLogin/loginByPartner", request -> {
            Params params = params(request);
            return accounts.loginByPartner(request.user(), params);
        });
        server.post("sm-main/userLogin/bindMobile", request -> {
            Params params = params(request);
            return accounts.bindMobile(request.user(), params);
        });
        server.post("sm-main/userLogin/logout", request -> {
            User user = request.user();
            if (!request.token().equals(user.token)) {
                server.state().users().remove(request.token());
            }
            return null;
        });
        server.post("sm-main/userInfo/bindPartner", request -> {
            User user = request.user();
            accounts.bindPartner(user, SmServer.GSON.fromJson(request.body(), Partner.class));
            return null;
        });
        server.post("sm-main/userInfo/unbindPartner", request -> {
            accounts.unbind(request.user(), Integer.parseInt(request.requireParam("openType")));
            return null;
        });
        server.post("sm-main/account/cancel", request -> {
            Params params = params(request);
            return accounts.cancel(request.user(), params);
        });
    }

    private static Params params(ApiRequest request) {
        Params params = SmServer.GSON.fromJson(request.body(), Params.class);
        if (params == null) {
            throw new ApiError(400, "missing body", 400);
        }
        return params;
    }

    /** The code last sent to this mobile for this type (LOGIN or CANCELLATION), or null. */
    public synchronized String code(String type, String mobile) {
        return codes.get(type + ":" + mobile);
    }

    /** The app's BindsInfo list of the user: openType, nickName, avatar. */
    public synchronized List<Map<String, Object>> binds(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        partners.getOrDefault(user, Map.of()).forEach((type, partner) -> {
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("openType", type);
            bind.put("nickName", partner.nickName);
            bind.put("avatar", partner.avatar);
            list.add(bind);
        });
        return list;
    }

    /** Binds a third-party account (open type 2 WeChat, 3 QQ) to the user, as the app would. */
    public synchronized void bind(User user, int openType, String openId, String nickName) {
        Partner partner = new Partner();
        partner.openTypeEnum = openType == 3 ? "QQ" : "WECHAT";
        partner.openId = openId;
        partner.nickName = nickName;
        partner.avatar = "";
        bindPartner(user, partner);
    }

    private synchronized Object sendCode(User user, Params params) {
        if (params.mobile == null || !params.mobile.matches("1\\d{10}")) {
            throw new ApiError(4001, "手机号格式不正确");
        }
        if (SMS_CANCELLATION.equals(params.smsTypeEnum)) {
            ownMobile(user, params.mobile);
        } else if (!SMS_LOGIN.equals(params.smsTypeEnum)) {
            throw new ApiError(400, "unknown smsTypeEnum " + params.smsTypeEnum, 400);
        }
        codes.put(params.smsTypeEnum + ":" + params.mobile, String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    private void verify(String type, String mobile, String code) {
        if (code == null || !code.equals(codes.get(type + ":" + mobile))) {
            throw new ApiError(4002, "验证码错误，请重新输入");
        }
    }

    private synchronized Object loginByMobile(User asking, Params params) {
        verify(SMS_LOGIN, params.mobile, params.checkCode);
        User account = enter(asking, byMobile(params.mobile), params.mobile, 1, params.confirmCode);
        codes.remove(SMS_LOGIN + ":" + params.mobile);
        return session(account);
    }

    private synchronized Object loginByPartner(User asking, Params params) {
        User account = byPartner(partner(params));
        if (account == null) {
            throw new ApiError(NEED_BIND_MOBILE, "请先绑定手机号");
        }
        return session(enter(asking, account, null, params.loginType, params.confirmCode));
    }

    private synchronized Object bindMobile(User asking, Params params) {
        verify(SMS_LOGIN, params.mobile, params.checkCode);
        Partner partner = partner(params);
        User existing = byMobile(params.mobile);
        checkFree(existing, partner);
        User account = enter(asking, existing, params.mobile, params.loginType, params.confirmCode);
        codes.remove(SMS_LOGIN + ":" + params.mobile);
        partners.computeIfAbsent(account, u -> new HashMap<>()).put(partner.openType(), partner);
        CashEndpoints.of(account).bind(partner.openType(), partner.nickName);
        return session(account);
    }

    private synchronized void bindPartner(User user, Partner partner) {
        checkFree(user, partner);
        partners.computeIfAbsent(user, u -> new HashMap<>()).put(partner.openType(), partner);
        CashEndpoints.of(user).bind(partner.openType(), partner.nickName);
    }

    private synchronized void unbind(User user, int openType) {
        CashEndpoints.of(user).binds.remove(openType);
        if (partners.getOrDefault(user, new HashMap<>()).remove(openType) == null) {
            throw new ApiError(4006, "该账号未绑定");
        }
    }

    private synchronized Object cancel(User user, Params params) {
        ownMobile(user, params.mobile);
        verify(SMS_CANCELLATION, params.mobile, params.checkCode);
        codes.remove(SMS_CANCELLATION + ":" + params.mobile);
        state.users().values().removeIf(u -> u == user);
        partners.remove(user);
        return null;
    }

    private static void ownMobile(User user, String mobile) {
        if (user.mobile.isEmpty() || !user.mobile.equals(mobile)) {
            throw new ApiError(4003, "请使用账号绑定的手机号");
        }
    }

    private static Partner partner(Params params) {
        if (params.partnerInfo == null || params.partnerInfo.openId == null) {
            throw new ApiError(400, "missing partnerInfo", 400);
        }
        params.partnerInfo.openType();
        return params.partnerInfo;
    }

    /** The partner is no one else's, and the user (null: a new one) has no other of its type. */
    private void checkFree(User user, Partner partner) {
        User owner = byPartner(partner);
        if (owner != null && owner != user) {
            throw new ApiError(4004, "该微信/QQ已绑定其他账号");
        }
        Partner bound = partners.getOrDefault(user, Map.of()).get(partner.openType());
        if (bound != null && !bound.openId.equals(partner.openId)) {
            throw new ApiError(4005, "该账号已绑定其他微信/QQ");
        }
    }

    /**
     * The account the asking user logs into: the existing one (after the confirmation rule), or
     * a new phone account (the asking visitor itself, or a fresh user when an account asks).
     */
    private User enter(User asking, User account, String mobile, int loginType, int confirmCode) {
        if (account == null) {
            account = asking.userType == User.TYPE_VISITOR ? asking : state.newVisitor();
            account.mobile = mobile;
            account.userType = loginType;
            account.nickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
            return account;
        }
        if (account != asking && asking.userType == User.TYPE_VISITOR && hasEarned(asking) && confirmCode != NEED_CONFIRM) {
            throw new ApiError(NEED_CONFIRM, "游客身份获得的金币和现金不会转入该账号，确认登录吗？");
        }
        return account;
    }

    private static boolean hasEarned(User user) {
        Wallet wallet = Wallet.of(user);
        return wallet.coins() > 0 || wallet.cash().compareTo(BigDecimal.ZERO) > 0;
    }

    /** A new session token of the account, answered as the app's LoginData (as a login does). */
    public synchronized Map<String, Object> session(User account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.users().put(token, account);
        Map<String, Object> data = account.loginData();
        data.put("token", token);
        return data;
    }

    private User byMobile(String mobile) {
        return state.users().values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private User byPartner(Partner partner) {
        for (Map.Entry<User, Map<Integer, Partner>> entry : partners.entrySet()) {
            Partner bound = entry.getValue().get(partner.openType());
            if (bound != null && bound.openId.equals(partner.openId)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
