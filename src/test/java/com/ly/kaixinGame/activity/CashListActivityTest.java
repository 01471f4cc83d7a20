/*
 * Checks the cash-out record list: it loads page 1, appends the next page when scrolled to the
 * end, asks again for a page that failed, and shows the empty tip or the short-list tip. `open`
 * registers the page-1 reply, builds the screen and waits until the list holds the expected number
 * of rows.
 */
package com.ly.kaixinGame.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.http.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cash-out records, page by page, with the empty and short-list tips. */
@RunWith(RobolectricTestRunner.class)
public class CashListActivityTest {
    /**
     * Replaced on each `open`, so `visibility` always reads the latest screen.
     */
    private CashListActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        CacheUtil.token = "tok";
    }

    /**
     * Builds a reply with n identical rows; for example, rows(2) yields two comma-joined objects,
     * and rows(0) yields an empty data array.
     */
    private static String rows(int n) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < n; i++) {
            data.append(i == 0 ? "" : ",").append("{\"money\":\"10\",\"status\":\"0\",\"time\":\"2020-01-01\"}");
        }
        return "{\"status\":\"1\",\"data\":[" + data + "]}";
    }

    /**
     * The reply is registered before the activity is built, because the screen asks for page 1 as
     * it starts. The idle that follows lays the list out so its children exist.
     */
    private RecyclerView open(String page1, final int count) {
        TestServer.answer("user/extract_log", page1);
        activity = Robolectric.buildActivity(CashListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void fullFirstPageThenScrollingToTheEndAppendsTheNextPage() {
        // Ten rows make a full page, so the short-list tip stays hidden.
        RecyclerView list = open(rows(10), 10);
        assertTrue(TestServer.body("user/extract_log").contains("page=1"));
        assertEquals(View.GONE, visibility(R.id.tv_no_ten_tips));
        // A row whose status is "0" must show this label.
        assertEquals("审核中", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());

        TestServer.answer("user/extract_log", rows(3));
        // Scrolling far past the end triggers the next page load; 10 plus 3 rows gives 13.
        list.scrollBy(0, 5000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertTrue(TestServer.body("user/extract_log").contains("page=2"));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        RecyclerView list = open(rows(10), 10);
        // `start` also drains pending requests, which can take up to a second.
        TestServer.start(); // no answers from here: the next page fails (404)
        list.scrollBy(0, 5000);
        assertTrue(TestServer.body("user/extract_log").contains("page=2"));
        // The pause lets the failing reply land before page 2 gets a real answer.
        Thread.sleep(300);

        TestServer.answer("user/extract_log", rows(3));
        // Each round scrolls up and back down to the end, to trigger the load again. Reaching 13
        // rather than 23 shows that the failed page was retried rather than skipped.
        TestServer.waitFor(() -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, 5000);
            return list.getAdapter().getItemCount() == 13;
        });
        assertTrue(TestServer.body("user/extract_log").contains("page=2"));
    }

    @Test
    public void noRecordsShowTheEmptyTip() {
        // The server's data array is empty here, so the list is hidden and the empty tip shows.
        open(rows(0), 0);
        TestServer.waitFor(() -> visibility(R.id.ll_no_data_tips) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.recyclerview));
        // A reply without data counts as no records too.
        open("{\"status\":\"1\"}", 0);
        TestServer.waitFor(() -> visibility(R.id.ll_no_data_tips) == View.VISIBLE);
    }

    @Test
    public void fewerThanTenRecordsShowTheShortListTip() {
        open(rows(3), 3);
        // Three rows are fewer than a full page of ten, so the short-list tip shows.
        assertEquals(View.VISIBLE, visibility(R.id.tv_no_ten_tips));
        assertEquals(View.GONE, visibility(R.id.ll_no_data_tips));
    }
}
