package com.ly.kaixinGame.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The texts the cash records (job 19) and the video task's count-down (job 9) show. */
public class UtilRulesTest {

    @Test
    public void cashStatusTextFollowsTheCodesCashListAdapterColours() {
        assertEquals("审核中", StatesUtil.getCashStatus("0"));
        assertEquals("提现成功", StatesUtil.getCashStatus("1"));
        assertEquals("提现失败", StatesUtil.getCashStatus("2"));
        assertEquals("审核未通过", StatesUtil.getCashStatus("3"));
        assertEquals("", StatesUtil.getCashStatus(null));
    }

    @Test
    public void countDownShowsWholeSecondsLeft() {
        assertEquals("00:29:59", TimeTools.getCountTimeByLong(1799999));
        assertEquals("01:00:00", TimeTools.getCountTimeByLong(3600000));
    }
}
