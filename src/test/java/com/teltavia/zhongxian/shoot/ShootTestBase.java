package com.teltavia.zhongxian.shoot;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.teltavia.zhongxian.PortalTestBase;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.ReadilyShootActivity;
import com.teltavia.zhongxian.view.XListView;

import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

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
    }
}
