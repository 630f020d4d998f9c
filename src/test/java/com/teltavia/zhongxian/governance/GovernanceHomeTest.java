/*
 * Drives the governance home screen under Robolectric and checks its list, banner, alert bar,
 * filters, search, paging and menu entries against the requests the portal receives. Each test
 * starts after startHome has built the activity, found the XListView and its second header view,
 * and waited for the first ten rows. Tests then click views or send broadcasts, idle until a set
 * number of list requests has arrived, and inspect both the request parameters and the rows. Row
 * reading, popups and pulls come from GovernanceListTestBase.
 */
package com.teltavia.zhongxian.governance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceFaceToFaceActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceMyPoliticsActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.governance.controller.activity.NewListViewActivity;
import com.teltavia.zhongxian.portal.PortalServer;
import com.teltavia.zhongxian.view.ImageCycleView;
import com.teltavia.zhongxian.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launcher 1 (问政): GovernanceHomeFragement and GovernanceListAdapter on the portal stand-in. */
public class GovernanceHomeTest extends GovernanceListTestBase {

    private GovernanceHomeActivity activity;
    private XListView list;
    /**
     * The header at adapter position 1, which holds the banner, alert bar, filters, search box and
     * menu entries; position 0 is the pull-down header.
     */
    private View header;

    @Before
    public void startHome() throws Exception {
        // setup() takes the activity through create, start and resume, so the first list request
        // has already gone out when the test body starts.
        activity = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        list = (XListView) activity.findViewById(R.id.xlistview);
        // The list's adapter wraps its headers, so getView on the HeaderViewListAdapter with index
        // 1 returns that header rather than a data row.
        header = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        // Ten rows is the first page; waiting here keeps later assertions from seeing a
        // half-loaded list.
        waitForRows(list, 10);
    }

    @Test
    public void listShowsStatusColoursAndRowOpensDetailWithOneMoreView() throws Exception {
        // Only the startHome load has reached the portal so far; a second request here would mean
        // the screen loaded twice on start.
        assertEquals(1, requests(LIST).size());
        View row = row(list, 3);
        assertEquals("学校门口早高峰拥堵", text(row, R.id.tv_title));
        TextView status = (TextView) row.findViewById(R.id.tv_status);
        // The 已回复 colour is checked in three places below: the status text, the left bar's
        // ColorDrawable and the resource the icon's drawable was created from.
        int green = activity.getResources().getColor(R.color.governance_status_yihuifu);
        assertEquals("已回复", status.getText().toString());
        assertEquals(green, status.getCurrentTextColor());
        assertEquals(green, ((ColorDrawable) row.findViewById(R.id.left_status_bar).getBackground()).getColor());
        assertEquals(R.drawable.governance_state_green,
                shadowOf(row.findViewById(R.id.iv_status).getBackground()).getCreatedFromResId());

        // The click raises the row's shown view count by one, from 240 to 241, the figure the sort
        // test notes for this title.
        row.performClick();
        assertEquals("241", text(row, R.id.tv_viewCount));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1012", ((NewListInfo) next.getSerializableExtra("newscontent")).id);
        // The row's position goes along as newsIndex, matching the 3 passed to row().
        assertEquals(3, next.getIntExtra("newsIndex", -1));
    }

    @Test
    public void bannerShowsCarouselAndPageTapOpensDetail() throws Exception {
        // Lays the activity out at height 800 before reading the banner, so the pager has child
        // views for the click below.
        layout(activity, 800);
        ImageCycleView banner = (ImageCycleView) header.findViewById(R.id.mImageCycleView);
        // The ImageCycleView's first child is its ViewPager and its second the caption TextView;
        // three pages means three banner items.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("老旧小区加装电梯咨询", ((TextView) banner.getChildAt(1)).getText().toString());

        // Tapping the first page opens the detail of the item whose title the caption shows.
        pager.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("老旧小区加装电梯咨询", ((NewListInfo) next.getSerializableExtra("newscontent")).title);
    }

    @Test
    public void alertBarShowsTodaysCountsAndCloses() {
        View alert = header.findViewById(R.id.linear_alert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        // The text joins today's new-question and new-reply counts, two each.
        assertEquals("今日新增问政 2条 新增回复2条", text(header, R.id.tv_alert));
        header.findViewById(R.id.iv_alert).performClick();
        // Closing the alert bar shows the View_line divider.
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.View_line).getVisibility());
    }

    @Test
    public void statusAndSortPopupsReloadTheList() throws Exception {
        header.findViewById(R.id.linear_status).performClick();
        // Position 1 of the status popup is 已回复, which goes to the portal as status 1 and so makes
        // the second list request.
        pick(R.id.listview_status_pop, 1); // 已回复
        idleUntilRequests(LIST, 2);
        // Only three questions have that status, so three rows replace the ten.
        waitForRows(list, 3);
        assertEquals("已回复", text(header, R.id.tv_status));
        assertEquals("1", last(LIST).params.get("status"));
        // Every shown row must carry the chosen status.
        for (int i = 0; i < 3; i++) {
            assertEquals("已回复", text(row(list, i), R.id.tv_status));
        }

        header.findViewById(R.id.rl_sort).performClick();
        // Position 3 of the sort popup is 浏览 and goes out as sortColumn view_count; the request is
        // the third, after startHome's and the status filter's.
        pick(R.id.listview_sort_pop, 3); // 浏览
        idleUntilRequests(LIST, 3);
        waitForRows(list, 3);
        // The sort icon switches to the view-count drawable to show the active sort.
        assertEquals(R.drawable.governance_sort_viewcount,
                shadowOf(((ImageView) header.findViewById(R.id.iv_sort)).getDrawable()).getCreatedFromResId());
        assertEquals("1", last(LIST).params.get("status")); // the chosen status survives a sort change
        assertEquals("view_count", last(LIST).params.get("sortColumn"));
        assertEquals("学校门口早高峰拥堵", text(row(list, 0), R.id.tv_title)); // 240 views
    }

    @Test
    public void searchClearRefreshAndLoadMore() throws Exception {
        EditText search = (EditText) header.findViewById(R.id.et_search);
        search.setText("垃圾");
        // Typing alone shows the clear button; no request is made until the IME search action
        // below.
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_clear).getVisibility());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntilRequests(LIST, 2);
        waitForRows(list, 2);
        assertEquals("垃圾", last(LIST).params.get("query"));
        assertTrue(text(row(list, 0), R.id.tv_title).contains("垃圾"));

        // Clear empties the box and reloads the first page of ten rows, sending query as an empty
        // string rather than dropping it.
        header.findViewById(R.id.iv_clear).performClick();
        idleUntilRequests(LIST, 3);
        waitForRows(list, 10);
        assertEquals("", search.getText().toString());
        assertEquals("", last(LIST).params.get("query"));

        // the pull-down header stays folded until pulled
        View pullHeader = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        // Measured at an exact width and an unspecified height, the folded pull header reports
        // zero height.
        pullHeader.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(0, pullHeader.getMeasuredHeight());

        row(list, 9).performClick(); // the tenth row's id is the cursor
        // The row view does not show the id, so it is read from the detail intent the tap started.
        String tenthId = ((NewListInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("newscontent")).id;
        // The footer asks for the next page after the tenth row; five more rows arrive, fifteen in
        // all.
        list.mFooterView.performClick(); // load more
        idleUntilRequests(LIST, 4);
        waitForRows(list, 15);
        Map<String, String> more = last(LIST).params;
        // Under the default sort the cursor is lastId plus a positive createTime, and lastValue
        // stays empty.
        assertEquals(tenthId, more.get("lastId"));
        assertTrue(Long.parseLong(more.get("createTime")) > 0);
        assertEquals("", more.get("lastValue"));

        // A pull-down refresh drops the cursor and goes back to the ten-row first page.
        pullDown(activity, list);
        idleUntilRequests(LIST, 5);
        waitForRows(list, 10);
        assertEquals("", last(LIST).params.get("lastId"));
    }

    /** The ADD_COMMENT receiver is run end to end by NewsDetailTest.commentBroadcastReachesTheGovernanceList. */
    @Test
    public void refreshActionReloadsWithTheSearchText() throws Exception {
        ((EditText) header.findViewById(R.id.et_search)).setText("电梯");
        // This broadcast action makes the screen reload, and it reads the typed text even though
        // search was never pressed.
        activity.sendBroadcast(new Intent("mypolictsFragment.activity.chongqing.teltavia.com"));
        idleUntilRequests(LIST, 2);
        // Only one question matches 电梯.
        waitForRows(list, 1);
        assertEquals("电梯", last(LIST).params.get("query"));
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        // The first menu entry opens the question form.
        header.findViewById(R.id.rl_menu1).performClick();
        Intent issue = shadowOf(activity).getNextStartedActivity();
        assertEquals(GovernancePoliticsIssueActivity.class.getName(), issue.getComponent().getClassName());
        // a saved question comes back as the form's broadcast and its result at once: each row shows once
        activity.sendBroadcast(new Intent("mypolictsFragment.activity.chongqing.teltavia.com"));
        // The broadcast and the RESULT_OK result each trigger a reload, seen as requests 2 and 3;
        // the list must still end at ten rows and the banner at three pages.
        shadowOf(activity).receiveResult(issue, Activity.RESULT_OK, new Intent());
        idleUntilRequests(LIST, 3);
        waitForRows(list, 10);
        assertEquals(3, ((ViewPager) ((ImageCycleView) header.findViewById(R.id.mImageCycleView)).getChildAt(0)).getAdapter().getCount());

        header.findViewById(R.id.rl_menu2).performClick();
        Intent ranking = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewListViewActivity.class.getName(), ranking.getComponent().getClassName());
        // The ranking entry passes newsid 1299 to the list screen.
        assertEquals("1299", ranking.getStringExtra("newsid"));

        header.findViewById(R.id.rl_menu3).performClick();
        assertEquals(GovernanceFaceToFaceActivity.class.getName(), nextScreen());
        header.findViewById(R.id.rl_menu4).performClick();
        // Without a login, the fourth entry opens the login screen; after logIn() the same tap
        // opens the user's own questions.
        assertEquals(LoginActivity.class.getName(), nextScreen());
        logIn();
        header.findViewById(R.id.rl_menu4).performClick();
        assertEquals(GovernanceMyPoliticsActivity.class.getName(), nextScreen());
    }

    @Test
    public void sortCursorReachesRequestLoadMoreAppendsInOrderAndSearchStartsOver() throws Exception {
        header.findViewById(R.id.rl_sort).performClick();
        // Position 2 of the sort popup is 评论, sent as sortColumn reply_count.
        pick(R.id.listview_sort_pop, 2); // 评论
        idleUntilRequests(LIST, 2);
        waitForRows(list, 10);
        // Under a value sort the cursor also carries the tenth row's comment count, and the next
        // request must send it as lastValue.
        String tenth = text(row(list, 9), R.id.tv_commentCount);
        list.mFooterView.performClick();
        idleUntilRequests(LIST, 3);
        waitForRows(list, 15);
        assertEquals("reply_count", last(LIST).params.get("sortColumn"));
        assertEquals(tenth, last(LIST).params.get("lastValue"));
        Set<String> titles = new HashSet<>();
        int previous = Integer.MAX_VALUE;
        // Across fifteen rows reply counts never rise and no title repeats, so the second page
        // continues the first without overlap or reordering.
        for (int i = 0; i < 15; i++) {
            int replies = Integer.parseInt(text(row(list, i), R.id.tv_commentCount));
            assertTrue(replies <= previous);
            previous = replies;
            assertTrue(titles.add(text(row(list, i), R.id.tv_title)));
        }

        // a search starts again from the first page and keeps the sort
        EditText search = (EditText) header.findViewById(R.id.et_search);
        search.setText("路");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntilRequests(LIST, 4);
        waitForRows(list, 3);
        // An empty lastId marks a first-page request, while the comment sort set earlier stays in
        // place.
        assertEquals("", last(LIST).params.get("lastId"));
        assertEquals("reply_count", last(LIST).params.get("sortColumn"));
    }

    @Test
    public void everyListRequestIsSignedOverItsSortedParameters() throws Exception {
        ((EditText) header.findViewById(R.id.et_search)).setText("红绿灯");
        ((EditText) header.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_NULL);
        // IME_NULL, the action an enter key sends, also starts a search and makes the second list
        // request.
        idleUntilRequests(LIST, 2);
        waitForRows(list, 1); // the stand-in refuses a list request whose sign is wrong
        // Both requests, the startup load and the search, carry the configured appId.
        for (PortalServer.Request request : requests(LIST)) {
            assertEquals(Configs.appId, request.params.get("appId"));
        }
        assertEquals("红绿灯", last(LIST).params.get("query"));
    }

    /**
     * Class name of the screen the activity last started; each call consumes that intent.
     */
    private String nextScreen() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
