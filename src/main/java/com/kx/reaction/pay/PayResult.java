/*
 * Wraps the map returned by Alipay's payV2, keeping its resultStatus and result entries; a key
 * absent from the map leaves that field null.
 */
package com.kx.reaction.pay;

import java.util.Map;

/**
 * Alipay's answer to PayTask.payV2: resultStatus 9000 is a payment made.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
