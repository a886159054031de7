/*
 * Parses the billing SDK's authorisation map once, in the constructor, into four read-only
 * strings. resultStatus comes straight from the map; result_code, auth_code and user_id are picked
 * out of the map's "result" string. Any field not found stays null, and all four stay null when
 * the map itself is null.
 */
package com.sylelix.module.cash.getcash;

import java.util.Map;

/**
 * The billing SDK's authorisation answer: resultStatus, and the result's "k=v&k=v" fields
 * result_code, auth_code and user_id (with their quotes removed when removeBrackets is set).
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Splits only at the first '=' of a pair, so a value can itself hold '='. A pair without
        // '=' is skipped, unknown keys are ignored, and a repeated key keeps its last value.
        // Example: "auth_code=\"ab\"&user_id=7" with removeBrackets gives authCode "ab" and userId
        // "7".
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // The length check leaves a lone quote character as it is instead of cutting it to an
            // empty string.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            switch (pair.substring(0, eq)) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "user_id":
                    userId = value;
                    break;
                default:
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
