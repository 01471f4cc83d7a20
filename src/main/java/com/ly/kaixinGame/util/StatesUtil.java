/*
 * Maps cash-out status codes to the Chinese labels the cash list shows.
 */
package com.ly.kaixinGame.util;

/**
 * Status text. The codes match the colours CashListAdapter picks for them, so both change together.
 */
public class StatesUtil {

    /**
     * Cash-out record status: "0" in review, "1" paid, "2" failed, "3" refused; anything else, null
     * included, gives "".
     */
    public static String getCashStatus(String status) {
        // Matching is exact: " 1" or "01" falls through to "".
        if ("0".equals(status)) {
            return "审核中";
        } else if ("1".equals(status)) {
            return "提现成功";
        } else if ("2".equals(status)) {
            return "提现失败";
        } else if ("3".equals(status)) {
            return "审核未通过";
        }
        return "";
    }
}
