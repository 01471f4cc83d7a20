/*
 * Drives `CashActivity` through its checks in the order the screen makes them: no amount picked,
 * no payee name, no bound phone, too little balance, and finally a successful request. `cashOut`
 * sets up the cached user, waits for the two amounts from "user/extract", and taps through the
 * form. The tests then confirm whichever tip dialog appears, or follow what happens after a
 * withdrawal is sent.
 */
package com.ly.kaixinGame.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.customview.CashTipsCustomDialog;
import com.ly.kaixinGame.customview.CashTipsNoPhoneCustomDialog;
import com.ly.kaixinGame.http.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cash out, through CashActivity's checks in its own order. */
@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {
    /**
     * Set by `cashOut` and used by `submit` and by the assertions that follow it.
     */
    private CashActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Two amounts, 10 and 50, so `cashOut` knows the list is loaded once it holds two items.
        TestServer.answer("user/extract", "{\"status\":\"1\",\"data\":{\"goods_list\":[{\"money\":\"10\"},{\"money\":\"50\"}]}}");
    }

    /**
     * Opens the screen for a user with this phone binding and balance, picks 10 yuan, enters the name
     * and submits. With no name given it first submits with no amount and then with no name.
     */
    private void cashOut(String bindMobile, String goldMoney, String name) {
        // The cache is filled before the activity is built, so the screen sees this user from its
        // first lifecycle call.
        CacheUtil.token = "tok";
        CacheUtil.userDB = new UserDB();
        CacheUtil.userDB.setBind_mobile(bindMobile);
        CacheUtil.userDB.setGold_money(goldMoney);
        activity = Robolectric.buildActivity(CashActivity.class).setup().get();
        RecyclerView amounts = activity.findViewById(R.id.recyclerview);
        // The amounts come over HTTP. The extra 500 ms lets the list lay out so that
        // `findViewHolderForAdapterPosition` finds item 0.
        TestServer.waitFor(() -> amounts.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A null name turns on the two early failures: submitting before choosing an amount, and
        // submitting before entering a name.
        if (name == null) {
            submit();
            assertEquals("请您选择提现金额类型", ShadowToast.getTextOfLatestToast());
        }
        // Position 0 is the 10-yuan item, and selecting it makes the name field visible.
        amounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_select).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_cash_name).getVisibility());
        if (name == null) {
            submit();
            assertEquals("请输入收款人姓名", ShadowToast.getTextOfLatestToast());
            // After the missing-name check has been seen, a name is filled in so the last submit
            // reaches the later checks.
            name = "李雷";
        }
        ((EditText) activity.findViewById(R.id.tv_cash_name)).setText(name);
        // Whatever this final submit leads to is left for the calling test to check.
        submit();
    }

    private void submit() {
        activity.findViewById(R.id.tv_cash_submit).performClick();
    }

    /**
     * The dialog's exact class is compared, so a subclass would fail the check.
     */
    private static void confirm(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        dialog.findViewById(R.id.tv_positive).performClick();
    }

    @Test
    public void noAmountThenNoNameThenNoBoundPhoneLeadsToBindingThePhone() {
        // "0" as `bind_mobile` with a balance of 100 passes the amount and name checks and stops
        // at the phone check.
        cashOut("0", "100", null);
        confirm(CashTipsNoPhoneCustomDialog.class);
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooLittleBalanceLeadsToTheTaskCentre() {
        // A balance of 5 is below the chosen 10, so the balance tip appears instead of a request.
        cashOut("1", "5", "李雷");
        confirm(CashTipsCustomDialog.class);
        assertTrue(TestServer.wasPosted("my_goto_task_center"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withdrawalIsSentThenTheUserIsReloadedAndTheRecordsOpen() {
        TestServer.answer("user/extract_do", "{\"status\":\"1\"}");
        // The reload after the withdrawal answers with `gold_money` 90, which is then expected in
        // the stored user.
        TestServer.answer("login/weixin", "{\"status\":\"1\",\"data\":{\"token\":\"tok\",\"gold_money\":\"90\"}}");
        cashOut("1", "100", "LiLei");
        // The withdrawal and the reload are both HTTP round trips, so the test waits until a start
        // request appears.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CashListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String body = TestServer.body("user/extract_do");
        // The body is passed as the failure message so a mismatch shows what was sent.
        assertTrue(body, body.contains("money=10") && body.contains("name=LiLei"));
        assertEquals("90", DataSupport.findFirst(UserDB.class).getGold_money());
        // The payee name is kept under "cashNameKey" for the next time the screen opens.
        assertEquals("LiLei", DataSupport.where("key = ?", "cashNameKey").find(SystemConfigDB.class).get(0).getValue());
        assertTrue(TestServer.wasPosted("main_update_user"));
    }
}
