package com.teltavia.zhongxian;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.DaoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.application.XinhualongApplication;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.db.DatabaseHelper;
import com.teltavia.zhongxian.portal.PortalServer;
import com.teltavia.zhongxian.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh portal stand-in (the JVM proxy points the app's URLs at it) and a
 * fresh database; idleUntil drives the paused main looper until the app's callbacks have run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    /** Token the stand-in's seeded user (13800000001) owns. */
    protected static final String TOKEN = "tok-13800000001";

    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.startWithProxy();
    }

    @After
    public void stopPortal() throws Exception {
        portal.stop();
        ImageLoader.getInstance().destroy();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) instance.get(null);
        if (helper != null) {
            helper.close();
            instance.set(null, null);
        }
        DaoManager.clearCache();
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Idles until the stand-in has had n requests on the path (any path when null) and their callbacks have run. */
    protected void idleUntilRequests(String path, int n) throws Exception {
        idleUntil(() -> requests(path).size() >= n);
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A step of a test that may throw. */
    protected interface Action {
        void run() throws Exception;
    }

    /**
     * Runs the action, then idles until the stand-in has had one more request on the path (on any
     * path when null) and its callback has run; counting before the action keeps this race-free.
     */
    protected void idleAfter(String path, Action action) throws Exception {
        int before = requests(path).size();
        action.run();
        idleUntilRequests(path, before + 1);
    }

    /** The requests the stand-in has had on the path (every request when null), in order. */
    protected List<PortalServer.Request> requests(String path) {
        List<PortalServer.Request> found = new ArrayList<>();
        synchronized (portal.requests) {
            for (PortalServer.Request r : portal.requests) {
                if (path == null || r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The last request on the path, or null if none came. */
    protected PortalServer.Request last(String path) {
        List<PortalServer.Request> found = requests(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The text of the TextView id under parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView id on the screen. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list's own adapter, unwrapped from the HeaderViewListAdapter its headers/footers add. */
    @SuppressWarnings("unchecked")
    protected static <T extends ListAdapter> T adapter(ListView list) {
        return (T) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The XListView's listener: the object its pull-down and load-more gestures call. */
    protected static XListView.IXListViewListener listener(XListView list) throws Exception {
        Field field = XListView.class.getDeclaredField("mListViewListener");
        field.setAccessible(true);
        return (XListView.IXListViewListener) field.get(list);
    }

    /**
     * Idles, then lays the screen out 480 wide and height high (lists and pagers make their rows
     * then); idling last could lay it out again at the window's size, as a picture arrives.
     */
    protected static void layout(Activity activity, int height) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
    }

    /** Makes active the given network (null: offline) and returns the one it replaces. */
    protected static NetworkInfo network(NetworkInfo active) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo replaced = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(active);
        return replaced;
    }

    /** Stores the seeded user as the device's logged-in user (row 1), as LoginActivity does. */
    protected static void logIn() {
        UserDao dao = new UserDao(XinhualongApplication.getInstance());
        UserClass user = dao.queryForId(1);
        boolean isNew = user == null;
        if (isNew) {
            user = new UserClass();
            user.id = 1;
        }
        user.token = TOKEN;
        user.is_login = 1;
        user.sessionId = "test-session";
        if (isNew) {
            dao.create(user);
        } else {
            dao.update(user);
        }
    }
}
