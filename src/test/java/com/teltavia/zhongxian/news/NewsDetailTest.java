/*
 * Tests the screens a news row opens: article detail, link, live, question detail, picture
 * gallery, topic column and short-text detail. `tap(id)` gives the intent the list started for a
 * row, and `start` builds the target screen from that intent, so extras and request codes match
 * the real path. Comments and praises go to the test portal, and their new counts are checked in
 * views, shared preferences and broadcasts. One test runs from the governance question list so the
 * comment broadcast can be checked on that list's row.
 */
package com.teltavia.zhongxian.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BigPicActivity;
import com.teltavia.zhongxian.activity.ChainWebView;
import com.teltavia.zhongxian.activity.DirectSeedingActivity;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.zhongxian.activity.PoliticsDetailsActivity;
import com.teltavia.zhongxian.activity.SatinDetailActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.portal.PortalServer;
import com.teltavia.zhongxian.util.SPreferencesmyy;
import com.teltavia.zhongxian.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsDetailTest extends NewsTestBase {

    /**
     * `setup()` runs the full create–start–resume lifecycle, so views and first loads are ready
     * once this returns.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the last URL loaded into the WebView through its Robolectric shadow; the id must point
     * to a `WebView`, or the cast fails.
     */
    private static String url(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void detailShowsItemPageHidesCommentsForType2AndBackReturnsOk() throws Exception {
        // Both pages are loaded because item 5014 is not on the first page.
        openRankingBothPages();
        NewDetailActivity detail = start(NewDetailActivity.class, tap("5001"));
        assertEquals("全县重点项目推进会召开", text(detail, R.id.tvNewDetailTitle));
        assertEquals("http://api.news.example/news/5001.html", url(detail, R.id.wvNewDetail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llNewDetailComment).getVisibility());
        // Back finishes the screen with `RESULT_OK`, which the list uses when it opened the detail
        // for a result.
        detail.findViewById(R.id.tvNewDetailBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        // Item 5014 has detail type 2, so the comment bar is hidden.
        NewDetailActivity notice = start(NewDetailActivity.class, tap("5014"));
        assertEquals(View.GONE, notice.findViewById(R.id.llNewDetailComment).getVisibility());
    }

    @Test
    public void commentNeedsTextAndLoginThenPostsAndBroadcastsTheNewCount() throws Exception {
        openRanking();
        NewDetailActivity detail = start(NewDetailActivity.class, tap("5001"));
        View send = detail.findViewById(R.id.tvNewDetailSend);
        // The empty-text check comes before the login check, so an empty comment gets a toast and
        // no login screen.
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.etNewDetailComment)).setText("好消息");
        send.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // While logged out, tapping send opens login and posts nothing.
        assertEquals(0, requests("/comment/add.html").size());

        logIn();
        send.performClick();
        // Waits until exactly one comment request has been recorded, because the post is
        // asynchronous.
        idleUntilRequests("/comment/add.html", 1);
        PortalServer.Request request = last("/comment/add.html");
        assertEquals(TOKEN, request.params.get("token"));
        assertEquals("5001", request.params.get("id"));
        assertEquals("好消息", request.params.get("content"));
        // The broadcast is read from the application's shadow rather than the detail screen's.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals(Configs.ADD_COMMENT, broadcast.getAction());
        // Row 5001 showed 12 replies in the list, so the count after this comment is 13.
        assertEquals("13", broadcast.getStringExtra("addcommentnum"));
        // The ranking list passes -1 for `newsIndex`; the governance list passes the row position
        // (0 in the test below). The default of 0 here would hide a missing extra only if the
        // value were 0.
        assertEquals(-1, broadcast.getIntExtra("newsIndex", 0));
        assertEquals("13", SPreferencesmyy.getData(detail, "listdatatypecount", ""));
        // The comment field is cleared after a successful post.
        assertEquals("", text(detail, R.id.etNewDetailComment));
    }

    @Test
    public void praiseShowsAndStoresTheNewCountOnce() throws Exception {
        openRanking();
        NewDetailActivity detail = start(NewDetailActivity.class, tap("5002"));
        // This test never calls `logIn`, so praising works without a login.
        detail.findViewById(R.id.tvNewDetailPraise).performClick();
        idleUntilRequests("/praise.html", 1);
        assertEquals("5002", last("/praise.html").params.get("id"));
        assertEquals("赞 1", text(detail, R.id.tvNewDetailPraise));
        assertEquals("1", SPreferencesmyy.getData(detail, "isPraisedSuccess", ""));
        assertEquals("1", SPreferencesmyy.getData(detail, "isPraisedCount", ""));

        // a second praise is refused with the server's message, and the count stays
        idleAfter("/praise.html", () -> detail.findViewById(R.id.tvNewDetailPraise).performClick());
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("赞 1", text(detail, R.id.tvNewDetailPraise));
    }

    @Test
    public void commentBroadcastReachesTheGovernanceList() throws Exception {
        logIn();
        GovernanceHomeActivity home = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        XListView questions = (XListView) home.findViewById(R.id.xlistview);
        ListAdapter rows = adapter(questions);
        // The question rows load asynchronously, so the test waits for the adapter before tapping.
        idleUntil(() -> rows.getCount() > 0);
        // `getView` with a null convert view builds a new row, and tapping it starts the detail
        // with that row's position as `newsIndex`.
        rows.getView(0, null, questions).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(0, opened.getIntExtra("newsIndex", -1));

        NewDetailActivity detail = start(NewDetailActivity.class, opened);
        ((EditText) detail.findViewById(R.id.etNewDetailComment)).setText("已反映");
        detail.findViewById(R.id.tvNewDetailSend).performClick();
        idleUntilRequests("/comment/add.html", 1);
        String id = last("/comment/add.html").params.get("id");
        // Looks up the commented question by the posted `id` in the portal store to get its
        // server-side `replyCount`.
        String count = portal.store.questions.stream().filter(q -> id.equals(q.get("id").getAsString()))
                .findFirst().get().get("replyCount").getAsString();
        // Rebinding row 0 shows the count the broadcast wrote into the list data, and it must
        // match the server's count.
        assertEquals(count, text(rows.getView(0, null, questions), R.id.tv_commentCount));
    }

    @Test
    public void webScreensShowTheirItemsUrlAndTitle() throws Exception {
        openRanking();
        // Item 5009 is a link and 5007 a live item; both screens reuse the same title and WebView
        // ids.
        ChainWebView link = start(ChainWebView.class, tap("5009"));
        assertEquals("政务服务网上办理入口", text(link, R.id.tvBottomLifeTitle));
        assertEquals("http://api.news.example/link/5009.html", url(link, R.id.wvBottomLife));
        DirectSeedingActivity live = start(DirectSeedingActivity.class, tap("5007"));
        assertEquals("直播：县政府新闻发布会", text(live, R.id.tvBottomLifeTitle));
        assertEquals("http://api.news.example/live/5007.html", url(live, R.id.wvBottomLife));

        PoliticsHomeVo question = new PoliticsHomeVo();
        question.title = "路灯坏了";
        question.url = "http://api.news.example/wz/detail/1001.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliticsDetailsActivity.class);
        // The question detail reads its data from the `politcsdetail` extra, spelled exactly this
        // way.
        intent.putExtra("politcsdetail", question);
        PoliticsDetailsActivity politics = start(PoliticsDetailsActivity.class, intent);
        assertEquals("路灯坏了", text(politics, R.id.tvBottomLifeTitle));
        assertEquals(question.url, url(politics, R.id.wvBottomLife));
        politics.findViewById(R.id.tvBottomLifeBack).performClick();
        assertTrue(politics.isFinishing());
    }

    @Test
    public void bigPicShowsTitleAndEachPicture() throws Exception {
        openRanking();
        BigPicActivity pictures = start(BigPicActivity.class, tap("5004"));
        assertEquals("油菜花海图集", text(pictures, R.id.tvBigPicTitle));
        LinearLayout images = (LinearLayout) pictures.findViewById(R.id.llBigPicImages);
        assertEquals(3, images.getChildCount());
        // each picture comes from the stand-in and gives its view a height
        for (int i = 0; i < 3; i++) {
            ImageView image = (ImageView) images.getChildAt(i);
            idleUntil(() -> image.getDrawable() != null);
        }
        // The 800 layout pass gives the loaded images measured heights; before layout every height
        // is 0.
        layout(pictures, 800);
        for (int i = 0; i < 3; i++) {
            assertTrue(images.getChildAt(i).getHeight() > 0);
        }
    }

    @Test
    public void topicShowsItsOwnColumn() throws Exception {
        openRanking();
        Intent topic = tap("5010");
        // The topic opens as a list, and its column id is the tapped item's id, 5010.
        openList(NewDetailZhuanTiActivity_AndroidCreate.class, topic);
        assertEquals("5010", last("/news.html").params.get("columnId"));
        assertEquals("专题：文明城市创建", text(list, R.id.tv_top_title));
        assertEquals(3, adapter().getCount());
        // The class is fully qualified because `NewListInfo` is not imported in this file.
        assertEquals("文明城市创建倡议书", ((com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo) adapter().getItem(0)).title);
    }

    @Test
    public void satinDetailShowsTextAndCounts() throws Exception {
        // Item 5011 is on the second page, so both pages are loaded.
        openRankingBothPages();
        SatinDetailActivity satin = start(SatinDetailActivity.class, tap("5011"));
        assertEquals("早上出门带伞，中午晒得想打伞，晚上伞丢了。", text(satin, R.id.tvSatinDetailContent));
        // The counts show with their prefixes, for example 18 praises as "赞 18".
        assertEquals("赞 18", text(satin, R.id.tvSatinDetailPraiseCount));
        assertEquals("评论 3", text(satin, R.id.tvSatinDetailReplyCount));
    }
}
