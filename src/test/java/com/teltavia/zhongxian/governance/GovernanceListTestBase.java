package com.teltavia.zhongxian.governance;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltavia.zhongxian.PortalTestBase;
import com.teltavia.zhongxian.portal.PortalServer;
import com.teltavia.zhongxian.view.XListView;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the question-list screens' tests share: reading rows, gestures, popups and the requests sent. */
public abstract class GovernanceListTestBase extends PortalTestBase {

    protected static final String LIST = "/wz/list.html";

    /** Lays the screen out as a 480x800 display would (lists and pagers make their rows then). */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulling the list down from its top. */
    protected static void pullDown(Activity activity, XListView list) {
        layout(activity);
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

    protected static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected static View row(XListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void waitForRows(final XListView list, final int n) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == n;
            }
        });
    }

    /** Idles until n requests to the path have been answered and their callbacks have run. */
    protected void waitForCount(final String path, final int n) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(path) >= n;
            }
        });
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int count(String path) {
        int n = 0;
        synchronized (portal.requests) {
            for (PortalServer.Request r : portal.requests) {
                if (r.path.endsWith(path)) {
                    n++;
                }
            }
        }
        return n;
    }

    protected Map<String, String> last(String path) {
        Map<String, String> found = null;
        synchronized (portal.requests) {
            for (PortalServer.Request r : portal.requests) {
                if (r.path.endsWith(path)) {
                    found = r.params;
                }
            }
        }
        return found;
    }
}
