/*
 * Checks the help list: the questions load from "help/system", and tapping a question shows its
 * answer and hides any other open answer. A second tap on an open question hides it again.
 * `tapQuestion` idles the looper after each tap so the list has rebound before `answer` reads the
 * visibility.
 */
package com.ly.kaixinGame.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help questions, one answer open at a time; a tap on the open one closes it. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Set in the test and used by the helpers, which look up the view holders through it.
     */
    private RecyclerView list;

    private TextView answer(int position) {
        // Reads the answer `TextView` of the row at this position. The row must be laid out, or
        // the view holder lookup gives null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_content);
    }

    private void tapQuestion(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_title).performClick();
        // The 500 ms let the list redraw after the tap before any visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void openingAQuestionClosesTheOneOpenBefore() throws Exception {
        TestServer.start();
        TestServer.answer("help/system", "{\"status\":\"1\",\"data\":[{\"question\":\"怎么提现\",\"answer\":\"去钱包\"},"
                + "{\"question\":\"金币是什么\",\"answer\":\"玩游戏得到\"}]}");
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        // The questions arrive over HTTP. The idle that follows lays out both rows so their view
        // holders exist.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView question = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_title);
        assertEquals("金币是什么", question.getText().toString());
        // Every answer starts closed.
        assertEquals(View.GONE, answer(0).getVisibility());

        tapQuestion(0);
        assertEquals(View.VISIBLE, answer(0).getVisibility());
        assertEquals("去钱包", answer(0).getText().toString());

        tapQuestion(1);
        assertEquals(View.VISIBLE, answer(1).getVisibility());
        // Opening question 1 hid the answer of question 0, so only one answer is open at a time.
        assertEquals(View.GONE, answer(0).getVisibility());

        // A second tap on the open question closes it.
        tapQuestion(1);
        assertEquals(View.GONE, answer(1).getVisibility());
    }
}
