/*
 * Checks WalletActivity with a logged-in token, a cached UserDB and a scripted user/wallet reply.
 * The cached user fills the balance texts and the reply fills only the records list, so both must
 * be set before the activity is built. The test then compares the figures, one record's gold and
 * the screens opened by the cash and record buttons.
 */
package com.ly.kaixinGame.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.http.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's gold records and balances, and its ways to cash-out and records. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    /**
     * Fails with an exception if the id is missing or is not a TextView.
     */
    private static String text(WalletActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsRecordsAndGroupedBalancesAndLeadsOn() throws Exception {
        TestServer.start();
        CacheUtil.token = "tok";
        UserDB user = new UserDB();
        user.setGold("1234567");
        user.setGold_money("123.45");
        user.setGold_rate("10000");
        user.setGold_today("2500");
        user.setGold_all("1234567");
        CacheUtil.userDB = user;
        TestServer.answer("user/wallet", "{\"status\":\"1\",\"data\":[{\"title\":\"玩游戏\",\"gold\":\"20\",\"time\":\"今天\"},"
                + "{\"title\":\"提现\",\"gold\":\"-10000\",\"time\":\"昨天\"}]}");

        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The records arrive asynchronously, so the test polls until both rows are counted rather
        // than asserting right after setup.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(TestServer.body("user/wallet").contains("token=tok"));
        // Balances are shown with thousands grouping. For example, 1234567 becomes 1,234,567, and
        // the rate 10000 shows as 10,000 inside the money line.
        assertEquals("1,234,567", text(activity, R.id.tv_gold));
        assertEquals("1,234,567", text(activity, R.id.tv_gold_all));
        assertEquals("2,500", text(activity, R.id.tv_gold_today));
        assertEquals("约123.45元（10,000金币=1元）", text(activity, R.id.tv_gold_money));
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        TextView gold = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_money);
        // A record's gold is shown as received, without grouping: -10000 stays -10000.
        assertEquals("-10000", gold.getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.tv_cash).performClick();
        // getNextStartedActivity consumes each start, so each check sees only the screen its own
        // click opened.
        assertEquals(CashActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_recode).performClick();
        assertEquals(CashListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
