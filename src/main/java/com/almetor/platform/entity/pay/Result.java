/*
 * Splits the raw result on semicolons and keeps only the resultStatus value, which stays null for
 * null input or when no part starts with resultStatus; if several parts do, the last one wins.
 */
package com.almetor.platform.entity.pay;

/**
 * 支付宝返回结果的解析: 形如 resultStatus={9000};memo={...};result={...}.
 */
public class Result {

    //9000 支付成功, 8000 处理中, 其他为失败
    public String resultStatus;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * Takes the text between "key={" and the last "}": for "resultStatus={9000}" the prefix ends
     * at index 14 and the brace sits at 18, giving "9000"; with no prefix, or no closing brace
     * after it, returns null.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }
}
