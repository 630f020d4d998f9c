package com.teltavia.zhongxian.shoot;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.teltavia.zhongxian.PortalTestBase;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.ReadilyShootActivity;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.view.XListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts launcher 2 (随手拍) and reads the snapshot rows the list shows. */
public abstract class ShootTestBase extends PortalTestBase {

    protected ReadilyShootActivity startShoot() {
        return Robolectric.buildActivity(ReadilyShootActivity.class).setup().get();
    }

    /** The shown tab's list, laid out so its rows exist. */
    protected static XListView list(Activity activity) {
        layout(activity, 20000);
        return (XListView) activity.findViewById(R.id.xlvinformationitem);
    }

    /** The texts (tvShootContent) of the rows shown, top to bottom. */
    protected static List<String> contents(Activity activity) {
        List<String> texts = new ArrayList<>();
        XListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tvShootContent);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    /** The shown row whose text is content. */
    protected static View row(Activity activity, String content) {
        XListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tvShootContent);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + content);
    }

    /** The content of the stored snapshot with that id. */
    protected String shoot(int id) {
        return portal.store.shoot(id).get("content").getAsString();
    }

    protected void idleUntilRows(Activity activity, int n) throws Exception {
        idleUntil(() -> contents(activity).size() == n);
    }

    /** Points the app's requests at a closed port: every request fails as with the portal down. */
    protected static void portalDown() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Drops the stored sessionId, takes the portal down and shows the tab anew: its session request fails. */
    protected static void showTabWithSessionFailing(Activity activity, int tab) throws Exception {
        UserDao users = new UserDao(activity);
        UserClass user = users.queryForId(1);
        user.sessionId = null;
        users.update(user);
        portalDown();
        activity.findViewById(tab).performClick();
        idleUntil(() -> Configs.NOTE_MSG.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Pulls the list down as a drag does (the header shows refreshing) and loads more; idles until both have stopped. */
    protected static void pullDownAndLoadMore(Activity activity, Callable<Boolean> loadingMore) throws Exception {
        XListView list = list(activity);
        Method pull = XListView.class.getDeclaredMethod("startRefresh");
        pull.setAccessible(true);
        pull.invoke(list);
        listener(list).onLoadMore();
        Field refreshing = XListView.class.getDeclaredField("mPullRefreshing");
        refreshing.setAccessible(true);
        idleUntil(() -> !refreshing.getBoolean(list) && !loadingMore.call());
    }
}
