/*
 * Tests the column list screen and its `NewsListAdapter` against the test portal, starting from
 * the governance home entry. The tests check the first-page request and banner, the view type and
 * binding of each row, which screen a tap opens, and paging with a cursor taken from the last row.
 * They also check the ORMLite cache kept per column, the search screen that reuses the adapter,
 * the optional bottom bar, and the counts shown after returning from a detail. `list`,
 * `controller`, `row`, `item`, `tap` and the request helpers come from `NewsTestBase` and act on
 * the list opened most recently.
 */
package com.teltavia.zhongxian.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BigPicActivity;
import com.teltavia.zhongxian.activity.ChainWebView;
import com.teltavia.zhongxian.activity.DirectSeedingActivity;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.zhongxian.activity.NewsSearchActivity;
import com.teltavia.zhongxian.activity.SatinDetailActivity;
import com.teltavia.zhongxian.activity.webview.BottomLifeWebView;
import com.teltavia.zhongxian.adapter.NewsListAdapter;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.db.DatabaseHelper;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.governance.controller.activity.NewListViewActivity;
import com.teltavia.zhongxian.portal.PortalServer;
import com.teltavia.zhongxian.view.ImageCycleView;
import com.teltavia.zhongxian.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsListTest extends NewsTestBase {

    @Test
    public void entryOpensRankingListWithRowsAndBanner() throws Exception {
        GovernanceHomeActivity home = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        // The second menu entry must start the list with exactly the same extras as
        // `rankingIntent()`, keys and values. Other tests open the list from that intent, so this
        // keeps them on the real entry path.
        home.findViewById(R.id.rl_menu2).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NewListViewActivity.class.getName(), started.getComponent().getClassName());
        Bundle expected = rankingIntent().getExtras();
        assertEquals(expected.keySet(), started.getExtras().keySet());
        for (String key : expected.keySet()) {
            assertEquals(key, expected.get(key), started.getExtras().get(key));
        }

        openList(NewListViewActivity.class, started);
        PortalServer.Request request = last("/news.html");
        assertEquals("1299", request.params.get("columnId"));
        assertEquals("true", request.params.get("isCarousel"));
        // An empty `lastId` marks a first-page request; `isCarousel` asks for the banner items
        // along with it.
        assertEquals("", request.params.get("lastId"));
        assertEquals("排行榜", text(list, R.id.tv_top_title));
        assertEquals(10, adapter().getCount());
        // This intent does not set `isHideBottom` to false, so the bottom bar stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.fl_quxian_download).getVisibility());

        // the banner shows the carousels; a page tap opens the item's detail
        layout(list, 800);
        ImageCycleView banner = (ImageCycleView) list.findViewById(R.id.ic_bannerImage);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is the pager and its second child is the current page's title.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("县城新貌航拍", ((TextView) banner.getChildAt(1)).getText().toString());
        pager.getChildAt(0).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), page.getComponent().getClassName());
        // A banner tap passes the carousel item under `newscontent`, the same key a row tap uses.
        assertEquals("5030", ((NewListInfo) page.getSerializableExtra("newscontent")).id);
    }

    @Test
    public void rowsUseTheirLayoutPlaceholderLiveStatusAndFirstLabel() throws Exception {
        openRankingBothPages();
        // Each pair gives an item id and the view type `getItemViewType` must return for that
        // item.
        String[][] types = {{"5001", "0"}, {"5002", "1"}, {"5004", "2"}, {"5005", "3"}, {"5006", "4"}, {"5011", "5"}};
        for (String[] t : types) {
            // The item id is the assertion message, so a failure names the item.
            assertEquals(t[0], Integer.parseInt(t[1]), adapter().getItemViewType(position(t[0])));
        }
        View plain = row("5001");
        assertEquals("全县重点项目推进会召开", text(plain, R.id.tvnopicturetitle));
        assertEquals("12", text(plain, R.id.tvnopicturereplyCount));
        assertEquals("热点", text(plain, R.id.tvinfoLabel));
        assertEquals(View.GONE, row("5003").findViewById(R.id.tvinfoLabel).getVisibility());
        item("5001").infoLabel = ",要闻,热点"; // the first non-empty entry
        // `row` rebuilds the view from the item's current fields, so the edited label shows
        // without reloading.
        View labelled = row("5001");
        assertEquals("要闻", text(labelled, R.id.tvinfoLabel));
        assertEquals(View.VISIBLE, labelled.findViewById(R.id.tvinfoLabel).getVisibility());
        item("5001").infoLabel = "";
        assertEquals(View.GONE, row("5001").findViewById(R.id.tvinfoLabel).getVisibility());

        // a row without a picture shows the small placeholder
        ImageView thumb = (ImageView) row("5003").findViewById(R.id.ivonpictureimages);
        // Even the placeholder image arrives asynchronously, so the test waits for it.
        idleUntil(() -> thumb.getDrawable() != null);

        // the three-picture row sizes the second and third image through their own params
        View three = row("5005");
        // For example, with a width of 480 the first image is 160 wide, and the other two are
        // (480-20)/3 = 153 wide and 153*3/4 = 114 high, using integer division.
        int width = list.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams first = three.findViewById(R.id.tvthreepictureone).getLayoutParams();
        assertEquals(width / 3, first.width);
        for (int id : new int[]{R.id.tvthreepicturetwo, R.id.tvthreepicturethree}) {
            ViewGroup.LayoutParams params = three.findViewById(id).getLayoutParams();
            // Each image needs its own LayoutParams object; a shared one would carry the second
            // and third images' size into the first.
            assertNotSame(first, params);
            assertEquals((width - 20) / 3, params.width);
            assertEquals((width - 20) / 3 * 3 / 4, params.height);
        }

        View live = row("5007");
        assertEquals("正在直播", text(live, R.id.tvDirectSeedingStatus));
        // Live rows hide the comment counts and show a status instead.
        assertEquals(View.GONE, live.findViewById(R.id.llCommentViews).getVisibility());
        View pending = row("5008");
        assertEquals("直播未开始", text(pending, R.id.tvDirectSeedingStatus));
        assertTrue(text(pending, R.id.tvdirectSeedingMsg).startsWith("开播时间："));
    }

    @Test
    public void viewTypeRuleFallsBackToNoPictureAndSearchShowsOrderedAsBig() throws Exception {
        openRanking();
        ArrayList<NewListInfo> rows = new ArrayList<>();
        // Covers an unknown number, a non-number, a known type and an empty string.
        for (String listViewType : new String[]{"7", "x", "4", ""}) {
            NewListInfo info = new NewListInfo();
            info.listViewType = listViewType;
            rows.add(info);
        }
        // In the list, "7", "x" and "" all fall back to type 0, and "4" is kept.
        NewsListAdapter inList = new NewsListAdapter(list, rows, "排行榜", "1299", "NEWS_NOMAR");
        // The adapter is set for search by passing "NewsSearchActivity" as its name, and there
        // type "4" maps to 2.
        NewsListAdapter inSearch = new NewsListAdapter(list, rows, "NewsSearchActivity", "", "");
        assertEquals(Arrays.asList(0, 0, 4, 0), Arrays.asList(inList.getItemViewType(0), inList.getItemViewType(1),
                inList.getItemViewType(2), inList.getItemViewType(3)));
        assertEquals(2, inSearch.getItemViewType(2));
    }

    @Test
    public void tapsOpenTheScreenTheAdapterRulesName() throws Exception {
        openRankingBothPages();
        // Each pair gives an item id and the screen class tapping it must start.
        String[][] targets = {
                {"5004", BigPicActivity.class.getName()}, {"5007", DirectSeedingActivity.class.getName()},
                {"5009", ChainWebView.class.getName()}, {"5010", NewDetailZhuanTiActivity_AndroidCreate.class.getName()},
                {"5011", SatinDetailActivity.class.getName()}, {"5001", NewDetailActivity.class.getName()}};
        for (String[] t : targets) {
            assertEquals(t[0], t[1], tap(t[0]).getComponent().getClassName());
        }
        // live wins over a link, a link over a topic
        item("5007").contextType = "3";
        // `tap` builds the intent from the item's current fields, so changing the cached item
        // changes the routing.
        assertEquals(DirectSeedingActivity.class.getName(), tap("5007").getComponent().getClassName());
        item("5009").detailViewType = "3";
        assertEquals(ChainWebView.class.getName(), tap("5009").getComponent().getClassName());
        // details open for a result, type 2 hides the comments, the view count goes up by one
        assertFalse(tap("5001").hasExtra("isHideComment"));
        String views = item("5014").viewCount;
        row("5014").performClick();
        // The detail is started for a result with `BACKSUCCEED`, which is how the list learns that
        // the user came back.
        ShadowActivity.IntentForResult hidden = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NewsListAdapter.BACKSUCCEED, hidden.requestCode);
        assertTrue(hidden.intent.getBooleanExtra("isHideComment", false));
        // `viewCount` is a numeric string, and the click increases the cached item's count in
        // place.
        assertEquals(Integer.parseInt(views) + 1, Integer.parseInt(item("5014").viewCount));
    }

    @Test
    public void loadMoreSendsCursorAppendsAndCachesRows() throws Exception {
        openRanking();
        Dao<NewListInfo, ?> dao = DatabaseHelper.getHelper(list).getDao(NewListInfo.class);
        // The first page is cached under the column title as `indexname`, 10 rows.
        assertEquals(10, dao.queryForEq("indexname", "排行榜").size());
        // The last shown row supplies all three cursor fields for the next page.
        NewListInfo lastRow = (NewListInfo) adapter().getItem(9);
        listener(listView()).onLoadMore();
        idleUntilRequests("/news.html", 2);
        PortalServer.Request request = last("/news.html");
        assertEquals(lastRow.id, request.params.get("lastId"));
        assertEquals(lastRow.sortNo, request.params.get("lastSortNo"));
        assertEquals(lastRow.onlineTime, request.params.get("lastOnlineTime"));
        // The 10 first-page rows plus the 4 new ones make 14, and all of them are cached.
        assertEquals(14, adapter().getCount());
        assertEquals(14, dao.queryForEq("indexname", "排行榜").size());
    }

    @Test
    public void refreshReloadsFirstPageAndReplacesTheColumnsCachedRows() throws Exception {
        openRankingBothPages();
        Dao<NewListInfo, ?> dao = DatabaseHelper.getHelper(list).getDao(NewListInfo.class);
        // A row from another column is added so the test can show that refresh replaces only this
        // column's rows.
        NewListInfo other = new NewListInfo();
        other.id = "1";
        other.indexname = "随手拍";
        dao.create(other);

        listener(listView()).onRefresh();
        // Two page requests came first, so the refresh is the third request, and it resets the
        // cursor.
        idleUntilRequests("/news.html", 3);
        assertEquals("", last("/news.html").params.get("lastId"));
        // The second-page rows are dropped from both the adapter and the cache, leaving the 10
        // first-page rows.
        assertEquals(10, adapter().getCount());
        assertEquals(10, dao.queryForEq("indexname", "排行榜").size());
        assertEquals(1, dao.queryForEq("indexname", "随手拍").size());
    }

    @Test
    public void backClosesTheList() throws Exception {
        openRanking();
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchBarStaysAndOpensNewsSearch() throws Exception {
        openRanking();
        View search = list.findViewById(R.id.lin_myplitics_search_editext);
        // Every view from the search bar up to the list view must be visible.
        for (View v = search; v != null && v != listView(); v = (View) v.getParent()) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        search.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), started.getComponent().getClassName());

        // the search screen: empty keyword, results through the list adapter, load more, taps
        NewsSearchActivity screen = Robolectric.buildActivity(NewsSearchActivity.class, started).setup().get();
        // An empty keyword gets a toast and sends no request.
        screen.findViewById(R.id.tvNewsSearchGo).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etNewsSearchKeyword)).setText("图");
        screen.findViewById(R.id.tvNewsSearchGo).performClick();
        idleUntilRequests("/search.html", 1);
        assertEquals(1, requests("/search.html").size());
        assertEquals("图", last("/search.html").params.get("keyword"));
        XListView results = (XListView) screen.findViewById(R.id.xlvNewsSearch);
        NewsListAdapter adapter = adapter(results);
        // The first result, 5006, has type 4 in the list but shows as type 2 in search.
        assertEquals(4, adapter.getCount());
        NewListInfo first = (NewListInfo) adapter.getItem(0);
        assertEquals("5006", first.id);
        assertEquals(2, adapter.getItemViewType(0));

        listener(results).onLoadMore();
        idleUntilRequests("/search.html", 2);
        // Load more sends the last result's id, 5003, as the cursor. The portal returns nothing,
        // so a no-more-data toast appears and the count stays at 4.
        assertEquals("5003", last("/search.html").params.get("lastId"));
        assertEquals(Configs.noMoreDataInterface, ShadowToast.getTextOfLatestToast());
        assertEquals(4, adapter.getCount());

        // The third result is the picture item and opens `BigPicActivity`.
        adapter.getView(2, null, results).performClick();
        assertEquals(BigPicActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomBarOpensBottomLifeWebViewAndCloses() throws Exception {
        // Setting `isHideBottom` to false and giving a `downloadUrl` makes the bottom bar show.
        Intent intent = rankingIntent().putExtra("isHideBottom", false).putExtra("downloadUrl", "http://api.news.example/life.html");
        openList(NewListViewActivity.class, intent);
        View bar = list.findViewById(R.id.fl_quxian_download);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("排行榜", text(list, R.id.tv_quxian_name));
        bar.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(BottomLifeWebView.class.getName(), started.getComponent().getClassName());
        // The URL is passed to the web screen unchanged under `url`.
        assertEquals("http://api.news.example/life.html", started.getStringExtra("url"));
        list.findViewById(R.id.iv_quxian_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void returnFromDetailShowsTheNewReplyAndPraiseCounts() throws Exception {
        // The comment below needs a login; the praise does not.
        logIn();
        openRanking();
        Intent detailIntent = tap("5001");
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, detailIntent).setup().get();
        ((EditText) detail.findViewById(R.id.etNewDetailComment)).setText("好消息");
        detail.findViewById(R.id.tvNewDetailSend).performClick();
        idleUntilRequests("/comment/add.html", 1);
        detail.findViewById(R.id.tvNewDetailPraise).performClick();
        idleUntilRequests("/praise.html", 1);
        detail.findViewById(R.id.tvNewDetailBack).performClick();

        // Pausing and resuming the list is what shows the new counts here: 12 replies become 13,
        // with no activity result delivered.
        controller.pause().resume();
        assertEquals("13", text(row("5001"), R.id.tvnopicturereplyCount));
        assertEquals("1", item("5001").isPraised);
        assertEquals("1", item("5001").priseCount);
    }
}
