/*
 * Covers the public 随手拍 tab and the actions on its rows. The tests check paging and refresh with
 * the rows cached in the database, the session request made before the list, and falling back to
 * cached rows when the portal is down. They also check that publishing needs a login, that a
 * praise is counted once, the report popup and video playback. The tests read the portal's request
 * log and store, and use two helpers: one reaches MediaHelp's private player by reflection, the
 * other queries the ORMLite cache table.
 */
package com.teltavia.zhongxian.shoot;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.PopupWindow;

import com.j256.ormlite.dao.Dao;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.ReadilyShootActivity;
import com.teltavia.zhongxian.activity.ReleaseMessageActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.adapter.ReadilyShootAdapter;
import com.teltavia.zhongxian.application.XinhualongApplication;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.db.DatabaseHelper;
import com.teltavia.zhongxian.fragement.ShootFragment;
import com.teltavia.zhongxian.portal.PortalServer;
import com.teltavia.zhongxian.util.MediaHelp;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tab 随手拍 (ShootFragment) of launcher 2 and the rows' actions (ReadilyShootAdapter). */
public class ShootTest extends ShootTestBase {

    /**
     * The first page holds ten rows, 8012 down to 8003. A load-more brings the remaining two (12
     * in all), and a refresh drops back to one page; the cache table follows each step.
     */
    @Test
    public void listPagesRefreshesAndIsCached() throws Exception {
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        assertEquals(shoot(8012), contents(activity).get(0));
        assertEquals(shoot(8003), contents(activity).get(9));
        android.view.View first = row(activity, shoot(8012));
        assertEquals("李四", text(first, R.id.tvShootNickname));
        assertEquals("滨江路", text(first, R.id.tvShootPlace));
        // The praise text is built from the row's priseCount, 5 here.
        assertEquals("赞 5", text(first, R.id.tvShootPraise));
        assertEquals("评论 1", text(first, R.id.tvShootReply));

        // Calls the list listener's load-more directly, as scrolling to the end would.
        listener(list(activity)).onLoadMore();
        idleUntilRows(activity, 12);
        // The cursor is the id of the last row shown; the portal keeps only rows whose id is below
        // 8003.
        assertEquals("8003", last("/shootInfo.html").params.get("lastId"));
        // Both pages of type "1" are cached, 10 + 2 rows.
        assertEquals(12, cachedRows("1").size());

        idleAfter("/shootInfo.html", () -> listener(list(activity)).onRefresh());
        idleUntilRows(activity, 10);
        // The refresh is the third /shootInfo.html request (index 2) and sends an empty lastId, so
        // the portal answers with the first page again.
        assertEquals("", requests("/shootInfo.html").get(2).params.get("lastId"));
        // A refresh replaces the cached rows instead of adding to them, so the cache is back to
        // ten.
        assertEquals(10, cachedRows("1").size());
    }

    /** A new device first asks /userVisit.html for a sessionId (a disabled one is told so), then the list. */
    @Test
    public void sessionFirstThenList() throws Exception {
        // A device code the test expects the portal to mark as disabled; the toast asserted at the
        // end relies on it.
        XinhualongApplication.device_code = "disabled-device";
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        // The order matters: no list request is sent until a sessionId has been obtained.
        assertEquals("/userVisit.html", portal.requests.get(0).path);
        PortalServer.Request list = portal.requests.get(1);
        assertEquals("/shootInfo.html", list.path);
        assertEquals("1", list.params.get("type"));
        // The sessionId the app stored for user 1 must be one the portal issued, and it must be
        // the one sent with the list request.
        String sessionId = new UserDao(activity).queryForId(1).getSessionId();
        assertTrue(portal.store.sessions.contains(sessionId));
        assertEquals(sessionId, list.params.get("sessionId"));
        assertTrue(ShadowToast.showedToast("您的账户已被禁用,部分功能将无法正常使用！"));
    }

    /** A failed request shows the rows cached for this list, even after the other tab has loaded. */
    @Test
    public void failedRequestShowsCacheWithNote() throws Exception {
        logIn();
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        // Loads the My tab first, so the cache holds rows of both types before the portal goes
        // down.
        activity.findViewById(R.id.tvMyShootTab).performClick();
        idleUntilRows(activity, 3);
        portalDown();
        activity.findViewById(R.id.tvReadilyShootTab).performClick();
        // Ten rows means the type "1" cache is shown, not the My tab's three rows.
        idleUntilRows(activity, 10);
        assertEquals(shoot(8012), contents(activity).get(0));
        // NOTE_MSG is the toast that marks rows shown from the cache.
        assertEquals(Configs.NOTE_MSG, ShadowToast.getTextOfLatestToast());
    }

    /** No session and the session request failing: the tab, a pull-down and a load-more end as a failed list request. */
    @Test
    public void failedSessionShowsCacheAndStops() throws Exception {
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        // Clears the stored sessionId, takes the portal down and shows the tab again, so the
        // session request fails.
        showTabWithSessionFailing(activity, R.id.tvReadilyShootTab);
        // The ten rows come from the cache, since no request can succeed.
        assertEquals(10, contents(activity).size());
        pullDownAndLoadMore(activity, () -> ShootFragment.instance.isLoadMoreStatus);
    }

    /** Without a token the publish button logs in first, then opens the publishing screen. */
    @Test
    public void publishButtonLogsInFirst() throws Exception {
        // Not logged in here, so the publish button has to go through LoginActivity.
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        activity.findViewById(R.id.ivwrite_shoot).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent login = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The token must exist before the login result arrives; the screen checks it again before
        // opening the publishing screen.
        logIn();
        shadow.receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(ReleaseMessageActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The portal keeps one praise per user or session and item, so the first tap raises the count
     * from 5 to 6 and a second tap is refused.
     */
    @Test
    public void praiseShowsNewCountOnce() throws Exception {
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        row(activity, shoot(8012)).findViewById(R.id.tvShootPraise).performClick();
        idleUntil(() -> "赞 6".equals(text(row(activity, shoot(8012)), R.id.tvShootPraise)));
        // The praised row's id is sent as the id parameter.
        assertEquals("8012", requests("/praise.html").get(0).params.get("id"));

        // a second praise is refused with the server's message, and the count stays
        idleAfter("/praise.html", () -> row(activity, shoot(8012)).findViewById(R.id.tvShootPraise).performClick());
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("赞 6", text(row(activity, shoot(8012)), R.id.tvShootPraise));
    }

    @Test
    public void reportPopupPostsAndCloses() throws Exception {
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        // The report action opens the adapter's popup, which the test reads from the adapter's
        // field.
        row(activity, shoot(8011)).findViewById(R.id.tvShootReport).performClick();
        PopupWindow popup = ((ReadilyShootAdapter) adapter(list(activity))).mPopuwindowReport;
        assertTrue(popup.isShowing());
        // Clicking the popup's content view must both close it and post the report.
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
        // The report is posted in the background, so the test waits for the store to record it.
        idleUntil(() -> portal.store.reports.size() == 1);
        assertEquals("8011", portal.store.reports.get(0).get("shootId").getAsString());
    }

    /** A video row plays its url through MediaHelp; a returned position moves that playback. */
    @Test
    public void videoPlaysAndSeeks() throws Exception {
        // 8010 is the video row; its url is the data source that MediaHelp must be given.
        String url = portal.store.shoot(8010).get("url").getAsString();
        // Registers a 60000 ms duration with no preparation delay for that url, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        logIn();
        ReadilyShootActivity activity = startShoot();
        idleUntilRows(activity, 10);
        row(activity, shoot(8010)).findViewById(R.id.tvShootPlay).performClick();
        // The player is created only when playback starts, so the null check guards the first
        // polls.
        idleUntil(() -> player() != null && player().isPlaying());
        assertEquals(url, MediaHelp.getInstance().getUrl());
        assertEquals("停止", text(row(activity, shoot(8010)), R.id.tvShootPlay));

        // The publish button's intent is used only to route a result back; the result carries
        // position 30000.
        activity.findViewById(R.id.ivwrite_shoot).performClick();
        Intent release = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(release, Activity.RESULT_OK, new Intent().putExtra("position", 30000));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int position = player().getCurrentPosition();
        // The shadow player advances with the clock, so the position is allowed up to a second
        // past the seek target.
        assertTrue(position >= 30000 && position < 31000);
    }

    /**
     * Reads MediaHelp's private player by reflection; the field is null until something has
     * played.
     */
    private static MediaPlayer player() throws Exception {
        Field field = MediaHelp.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(MediaHelp.getInstance());
    }

    /**
     * The cache lists share one table, told apart by indexname (随手拍) and type ("1" for the public
     * list).
     */
    private List<NewListItemDataClass.NewListInfo> cachedRows(String type) throws Exception {
        Dao<NewListItemDataClass.NewListInfo, ?> dao = DatabaseHelper.getHelper(XinhualongApplication.getInstance())
                .getDao(NewListItemDataClass.NewListInfo.class);
        return dao.queryBuilder().where().eq("indexname", "随手拍").and().eq("type", type).query();
    }
}
