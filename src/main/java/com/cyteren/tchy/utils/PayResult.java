package com.cyteren.tchy.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the map that Alipay's PayTask.payV2 returns: resultStatus ("9000" means paid), result
 * (the signed text the server can verify) and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * rawResult must not be null. Keys other than the three are ignored, and a missing key leaves
     * its field null.
     */
    public PayResult(Map<String, String> rawResult) {
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Only "9000" means paid. Any other value, null included, is not a completed payment.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
