/*
 * Wraps the payment result map and keeps only its resultStatus entry.
 */
package com.quavetor.cloudapp.model;

import java.util.Map;

/**
 * Result map of PayTask.payV2; resultStatus "9000" means paid.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null instead of throwing.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
