/*
 * Resolves backend and H5 base addresses for the selected environment. initDomain loads the saved
 * domain from KVStorage into baseDomain, using the test domain when nothing is saved.
 * saveBaseDomain stores a new domain and pushes the derived sm-main and sm-task URLs into
 * RetrofitClient. Calls made before initDomain see an empty baseDomain and resolve to production.
 */
package com.sylelix.lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.lib.utils.KVStorage;
import com.jk.retrofit.RetrofitClient;

public final class Urls {
    //测试环境
    public static final String SM_DOMAIN_BS_TEST = "http://sm-qa.example/";
    //生产环境
    public static final String SM_DOMAIN_BS_PRODUCT = "https://sm.example/";

    // 预网环境
    public static final String SM_DOMAIN_BS_PRE = "https://sm-pre.example/";

    private static String baseDomain;

    //H5(测试环境)
    private static final String H5URL_TEST = "http://h5uat.example/";
    //H5（生产环境）
    private static final String H5URL_PRODUCT = "https://h5.example/";
    //H5（预网环境）
    private static final String H5URL_PRE = "http://h5-pre.example/";

    /**
     * Fixed to the test domain when the class loads; unlike getMainUrl and getTaskUrl, these
     * ignore baseDomain and saveBaseDomain.
     */
    public static final String SM_MAIN_URL = SM_DOMAIN_BS_TEST + "sm-main/";
    public static final String SM_TASK_URL = SM_DOMAIN_BS_TEST + "sm-task/";
    public static final String SM_USER_AGREEMENT = "https://m.agreement.example/clean-tools-user-agreement/";
    public static final String SM_PRIVACY_POLICY = "https://m.agreement.example/clean-tools-user-agreement/privacy";
    public static final String SM_THIRD_SDK = "https://m.agreement.example/clean-tools-user-agreement/sdk";

    /**
     * Built on the chosen environment (baseDomain), or the production domain while none is set.
     */
    public static String getMainUrl() {
        return getEnvironmentUrl() + "sm-main/";
    }

    public static String getTaskUrl() {
        // No separator is added, so a domain must end with a slash; the pre domain gives that
        // domain followed by sm-task/.
        return getEnvironmentUrl() + "sm-task/";
    }

    /** The chosen environment's domain (baseDomain), or the production domain while none is set. */
    public static String getEnvironmentUrl() {
        return TextUtils.isEmpty(baseDomain) ? getBaseUrl() : baseDomain;
    }

    public static String tk;
    public static String tuid;

    public static String getTk(Context context) {

        // A non-empty static tk is returned as is. Otherwise InnoMain.checkInfo runs on every
        // call, since its result is never stored back.
        if (!TextUtils.isEmpty(tk)) {
            return tk;
        }
        return InnoMain.checkInfo(context);
    }

    public static String getTuId(Context context) {

        if (!TextUtils.isEmpty(tuid)) {
            return tuid;
        }
        return InnoMain.loadTuid(context);
    }

    public static void initDomain() {
        // With nothing saved under SM_BASE_DOMAIN, baseDomain becomes the test domain, not
        // getEnvironmentUrl's production fallback.
        baseDomain = KVStorage.getDefault().getString("SM_BASE_DOMAIN", SM_DOMAIN_BS_TEST);
    }

    public static String getBaseDomain() {
        return baseDomain;
    }

    public static void saveBaseDomain(String baseUrl) {
        // baseDomain is set first so that getMainUrl and getTaskUrl below build on the new value.
        baseDomain = baseUrl;
        KVStorage.getDefault().saveString("SM_BASE_DOMAIN", baseUrl);

        RetrofitClient mRetrofitClient = RetrofitClient.getInstance();
        mRetrofitClient.updateDomain("sm-main", getMainUrl());
        mRetrofitClient.updateDomain("sm-task", getTaskUrl());
    }

    public static String getBaseUrl() {
        return SM_DOMAIN_BS_PRODUCT;
    }

    /**
     * The H5 pages of the chosen environment. A domain that is none of the three named ones (such
     * as a backend on this machine) serves the pages itself.
     */
    public static String getH5Environment() {
        // Example: an empty baseDomain resolves to production, which returns the production H5
        // address.
        String domain = getEnvironmentUrl();
        if (SM_DOMAIN_BS_TEST.equals(domain)) {
            return H5URL_TEST;
        }
        if (SM_DOMAIN_BS_PRE.equals(domain)) {
            return H5URL_PRE;
        }
        return SM_DOMAIN_BS_PRODUCT.equals(domain) ? H5URL_PRODUCT : domain;
    }
}
