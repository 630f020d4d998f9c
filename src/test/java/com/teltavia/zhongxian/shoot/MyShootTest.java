package com.teltavia.zhongxian.shoot;

import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.ReadilyShootActivity;
import com.teltavia.zhongxian.activity.ReleaseMessageActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.adapter.ReadilyShootAdapter;
import com.teltavia.zhongxian.fragement.MyShootFragment;
import com.teltavia.zhongxian.fragement.ShootFragment;
import com.teltavia.zhongxian.portal.PortalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 我的随手拍 (MyShootFragment) of launcher 2. */
public class MyShootTest extends ShootTestBase {

    private ReadilyShootActivity startMyShoot() throws Exception {
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        activity.findViewById(R.id.tvMyShootTab).performClick();
        return activity;
    }

    /** Logged in: the user's own snapshots (type 2, with the token); the publish button opens the form. */
    @Test
    public void ownListAndPublishButton() throws Exception {
        logIn();
        ReadilyShootActivity activity = startMyShoot();
        idleUntilRows(activity, 3);
        assertEquals(Arrays.asList(shoot(8011), shoot(8008), shoot(8004)), contents(activity));
        PortalServer.Request own = last("/shootInfo.html");
        assertEquals("2", own.params.get("type"));
        assertEquals(TOKEN, own.params.get("token"));
        assertTrue(own.secure); // the token goes over TLS
        assertTrue(requests("/userVisit.html").isEmpty());

        activity.findViewById(R.id.ivwrite_shoot).performClick();
        assertEquals(ReleaseMessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Not logged in ("999992"): the empty-state header shows, and its tap publishes (login first). */
    @Test
    public void notLoggedInHeaderPublishes() throws Exception {
        ReadilyShootActivity activity = startMyShoot();
        idleUntil(() -> activity.findViewById(R.id.llclick_send_my_shoot) != null);
        assertTrue(contents(activity).isEmpty());
        activity.findViewById(R.id.llclick_send_my_shoot).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offline: the error view replaces the list; its tap retries once the network is back. */
    @Test
    public void offlineErrorViewRetries() throws Exception {
        logIn();
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        NetworkInfo online = network(null);
        String tunnel = System.getProperty("https.proxyPort");
        portalDown();
        activity.findViewById(R.id.tvMyShootTab).performClick();
        idleUntilRequests(null, requests(null).size());
        View error = activity.findViewById(R.id.icErrorView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flHomeReadily).getVisibility());
        assertTrue(ShadowToast.showedToast("网络不可用"));

        network(online);
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        System.setProperty("https.proxyPort", tunnel);
        error.performClick();
        idleUntilRows(activity, 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** A pager may mark either tab visible before its view exists: nothing runs then, and the list loads once it is shown. */
    @Test
    public void visibleBeforeViewLoadsLater() throws Exception {
        new ShootFragment().setUserVisibleHint(true);
        logIn();
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        MyShootFragment fragment = new MyShootFragment();
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.flReadilyShootContent, fragment).commit();
        idleUntilRows(activity, 3);
    }

    /** No session and the session request failing: the cached rows show, and a pull-down and a load-more stop. */
    @Test
    public void failedSessionShowsCacheAndStops() throws Exception {
        logIn();
        ReadilyShootActivity activity = startMyShoot();
        idleUntilRows(activity, 3);
        showTabWithSessionFailing(activity, R.id.tvMyShootTab);
        assertEquals(Arrays.asList(shoot(8011), shoot(8008), shoot(8004)), contents(activity));
        pullDownAndLoadMore(activity, () -> MyShootFragment.instance.isLoadMoreStatus);
    }

    /** The back key closes an open report popup instead of the screen. */
    @Test
    public void backKeyClosesPopup() throws Exception {
        logIn();
        ReadilyShootActivity activity = startMyShoot();
        idleUntilRows(activity, 3);
        row(activity, shoot(8008)).findViewById(R.id.tvShootReport).performClick();
        PopupWindow popup = ((ReadilyShootAdapter) adapter(list(activity))).mPopuwindowReport;
        assertTrue(popup.isShowing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
    }
}
