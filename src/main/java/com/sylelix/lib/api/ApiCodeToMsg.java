/*
 * Maps codes 1000 to 1003 to fixed Chinese messages. For example, 1002 gives the network-error
 * text, while 401 returns defaultMsg unchanged.
 */
package com.sylelix.lib.api;

final class ApiCodeToMsg {

    static String getErrorMsg(int code, String defaultMsg) {
        switch (code) {
            case 1000:
                return "未知错误";

            case 1001:
                return "数据解析异常";

            case 1002:
                return "网络异常";

            case 1003:
                return "协议错误";


            default:
                return defaultMsg;
        }
    }
}
