package com.teltavia.zhongxian.governance;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teltavia.zhongxian.PortalTestBase;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.view.XListView;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the question screens' tests share: reading rows, gestures, popups and the question form. */
public abstract class GovernanceListTestBase extends PortalTestBase {

    protected static final String LIST = "/wz/list.html";
    protected static final String SAVE = "/wz/save.html";

    /** A finger pulling the list down from its top. */
    protected static void pullDown(Activity activity, XListView list) {
        layout(activity, 800);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** Taps a row of the latest popup's list. */
    protected static void pick(int listId, int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView choices = (ListView) popup.getContentView().findViewById(listId);
        choices.getAdapter().getView(position, null, choices).performClick();
        assertTrue(!popup.isShowing());
    }

    /** Counts the adapter's change notices: a list shows a change of its rows only once told. */
    protected static int[] notices(Adapter adapter) {
        int[] count = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                count[0]++;
            }
        });
        return count;
    }

    protected static View row(XListView list, int i) {
        return adapter(list).getView(i, null, list);
    }

    protected static void waitForRows(XListView list, int n) throws Exception {
        idleUntil(() -> adapter(list).getCount() == n);
    }

    /** Fills the question form's title and content and taps submit, as the user would. */
    protected static void submit(GovernancePoliticsIssueActivity form, String title, String content) {
        ((EditText) form.findViewById(R.id.politics_issue_et_title)).setText(title);
        ((EditText) form.findViewById(R.id.politics_issue_et_content)).setText(content);
        form.findViewById(R.id.politics_issue_bt_submit).performClick();
    }
}
