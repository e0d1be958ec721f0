/*
 * Splits the raw string returned by the Alipay pay call into its resultStatus, result and memo
 * parts with one regular expression. The constructor walks every match and stores each value under
 * its key, and a null input leaves all three fields null.
 */
package com.evvalia.water.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPayPullResultRespBean {

    /**
     * Each part of "resultStatus={..};result={..};memo={..}" up to the "}" that ends it (the
     * result itself may hold ";" or "}"). A missing part stays null.
     */
    private static final Pattern PART = Pattern.compile(
            "(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|;?$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayPullResultRespBean(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = PART.matcher(rawResult);
        // For "resultStatus={9000};memo={};result={ok}" this loop sets resultStatus to "9000",
        // memo to "" and result to "ok"; a key found twice keeps its later value.
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            } else {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
