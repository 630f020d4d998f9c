package com.teltavia.zhongxian;

import android.os.Looper;

import com.j256.ormlite.dao.DaoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.application.XinhualongApplication;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.db.DatabaseHelper;
import com.teltavia.zhongxian.portal.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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

    /** Idles until the stand-in has answered n requests in all and their callbacks have run. */
    protected void idleUntilRequests(final int n) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return portal.requests.size() >= n;
            }
        });
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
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
