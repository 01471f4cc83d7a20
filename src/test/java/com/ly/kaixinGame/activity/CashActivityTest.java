package com.ly.kaixinGame.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.customview.CashTipsCustomDialog;
import com.ly.kaixinGame.customview.CashTipsNoPhoneCustomDialog;
import com.ly.kaixinGame.http.CacheUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: cash out, with CashActivity's checks in its own order. */
@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {
    private final List<String> posted = new ArrayList<>();
    private CashActivity activity;

    @Subscribe
    public void onEvent(MessageEvent event) {
        posted.add(event.getMessage());
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.answer("user/extract", "{\"status\":\"1\",\"data\":{\"goods_list\":[{\"money\":\"10\",\"papaw\":\"1\"},{\"money\":\"50\"}]}}");
        CacheUtil.token = "tok";
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens the screen for a user with this bind state and balance, and picks the 10 yuan amount. */
    private void openAndPick(String bindMobile, String goldMoney) {
        UserDB user = new UserDB();
        user.setToken("tok");
        user.setBind_mobile(bindMobile);
        user.setGold_money(goldMoney);
        CacheUtil.userDB = user;
        activity = Robolectric.buildActivity(CashActivity.class).setup().get();
        final RecyclerView amounts = activity.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> amounts.getAdapter().getItemCount() == 2);
        submit();
        assertEquals("请您选择提现金额类型", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        amounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_select).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_cash_name).getVisibility());
    }

    private void submit() {
        activity.findViewById(R.id.tv_cash_submit).performClick();
    }

    private void name(String name) {
        ((EditText) activity.findViewById(R.id.tv_cash_name)).setText(name);
    }

    private static void confirm(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        dialog.findViewById(R.id.tv_positive).performClick();
    }

    @Test
    public void noNameThenNoBoundPhoneLeadsToBindingThePhone() {
        openAndPick("0", "100");
        submit();
        assertEquals("请输入收款人姓名", ShadowToast.getTextOfLatestToast());
        name("李雷");
        submit();
        confirm(CashTipsNoPhoneCustomDialog.class);
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooLittleBalanceLeadsToTheTaskCentre() {
        openAndPick("1", "5");
        name("李雷");
        submit();
        confirm(CashTipsCustomDialog.class);
        assertTrue(posted.contains("my_goto_task_center"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withdrawalIsSentThenTheUserReloadsAndRecordsOpen() {
        TestServer.answer("user/extract_do", "{\"status\":\"1\"}");
        TestServer.answer("login/weixin", "{\"status\":\"1\",\"data\":{\"token\":\"tok\",\"gold_money\":\"90\",\"bind_mobile\":\"1\"}}");
        openAndPick("1", "100");
        name("LiLei");
        submit();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CashListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String body = TestServer.takeRequest("user/extract_do").getBody().readUtf8();
        assertTrue(body, body.contains("money=10") && body.contains("name=LiLei") && body.contains("token=tok"));
        TestServer.takeRequest("login/weixin");
        assertEquals("90", CacheUtil.userDB.getGold_money());
        assertEquals("90", DataSupport.findFirst(UserDB.class).getGold_money());
        assertEquals("LiLei", DataSupport.where("key = ?", "cashNameKey").find(SystemConfigDB.class).get(0).getValue());
        assertTrue(posted.contains("main_update_user"));
    }
}
