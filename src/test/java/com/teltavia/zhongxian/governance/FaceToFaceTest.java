/*
 * Exercises the face-to-face screens against the portal server: the two-tab pager of offices and
 * counties, local and server-side search on each page, and the detail screen with its search,
 * status and sort popups, pull-to-refresh and load-more. Requests are checked by path, with OBJ
 * for object lists, DETAIL for the object and LIST for its questions, and by their parameters.
 * list and content belong to the detail screen and are set by startDetail, so a test must call it
 * before using them.
 */
package com.teltavia.zhongxian.governance;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceFaceToFaceActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceFaceToFaceDetailActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.governance.model.GovernanceObjects;
import com.teltavia.zhongxian.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 面对面: GovernanceFaceToFaceActivity, its office/county pages and the object's detail screen. */
public class FaceToFaceTest extends GovernanceListTestBase {

    /**
     * Path of the object lists; its typeId parameter is 1 on the office page and 2 on the county
     * page.
     */
    private static final String OBJ = "/wz/obj.html";
    private static final String DETAIL = "/wz/objDetail.html";
    /**
     * The detail screen's question list, whose footer the load-more step clicks.
     */
    private XListView list;
    private View content;

    @Test
    public void tabsFollowThePageAndBackCloses() throws Exception {
        GovernanceFaceToFaceActivity activity = startFaceToFace();
        TextView office = (TextView) activity.findViewById(R.id.governance_facetoface_tv_office);
        TextView county = (TextView) activity.findViewById(R.id.governance_facetoface_tv_county);
        int theme = activity.getResources().getColor(R.color.app_theme_color);
        assertEquals(theme, office.getCurrentTextColor());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.line_right).getVisibility());

        county.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.governance_facetoface_viewpage)).getCurrentItem());
        assertEquals(theme, county.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.myplitics_default_tv_font), office.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_right).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.line_left).getVisibility());

        // Back finishes the screen with RESULT_OK.
        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pagesListTheirTypeAndAnObjectOpensItsDetail() throws Exception {
        GovernanceFaceToFaceActivity activity = startFaceToFace();
        ListView offices = objectList(activity, 0);
        ListView counties = objectList(activity, 1);
        waitForNames(offices, "东城街道办事处,西城街道办事处,南山镇办事处");
        waitForNames(counties, "青山县,白水县,石门县");
        // Logging in after the first load means only the reload that follows can carry the token.
        logIn();
        // Emptying the search box reloads the page, giving a request made while logged in.
        idleAfter(OBJ, () -> ((EditText) ((View) offices.getParent()).findViewById(R.id.myplitics_search_editext)).setText(""));
        assertEquals(TOKEN, last(OBJ).params.get("token"));
        assertTrue(last(OBJ).secure); // the token goes over TLS

        // Rows are built straight from the adapter and clicked, so no layout pass is needed; row 0
        // carries code 101.
        offices.getAdapter().getView(0, null, offices).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GovernanceFaceToFaceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", ((GovernanceObjects.DataEntity.ObjListEntity) next.getSerializableExtra("politcsObject")).getCode());

        // Going offline makes a row click show the poor-network toast and start no screen.
        network(null);
        offices.getAdapter().getView(1, null, offices).performClick();
        assertEquals("当前网络不佳", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheErrorView() throws Exception {
        // Set before the screen starts, so its first load already sees no network.
        network(null);
        GovernanceFaceToFaceActivity activity = startFaceToFace();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icErrorView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlMyPolitics).getVisibility());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersNamesLiterallyAndAsksTheServerWhenNothingMatches() throws Exception {
        GovernanceFaceToFaceActivity activity = startFaceToFace();
        ListView offices = objectList(activity, 0);
        waitForNames(offices, "东城街道办事处,西城街道办事处,南山镇办事处");
        EditText box = (EditText) ((View) offices.getParent()).findViewById(R.id.myplitics_search_editext);
        int asked = requests(OBJ).size();

        // Two of the three office names contain this character, so two rows remain.
        box.setText("城");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("东城街道办事处,西城街道办事处", names(offices));
        assertEquals(asked, requests(OBJ).size()); // filtered locally

        // Taken as plain text, no name contains a dot, so the list empties and a server search is
        // sent.
        box.setText("."); // a regex symbol matches nothing literally
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntilRequests(OBJ, asked + 1);
        waitForNames(offices, "");
        assertEquals("1", last(OBJ).params.get("typeId"));
        assertEquals(".", last(OBJ).params.get("query"));
    }

    @Test
    public void clearButtonAndEmptiedBoxReloadTheirOwnType() throws Exception {
        GovernanceFaceToFaceActivity activity = startFaceToFace();
        ListView counties = objectList(activity, 1);
        waitForNames(counties, "青山县,白水县,石门县");
        View page = (View) counties.getParent();
        ((EditText) page.findViewById(R.id.myplitics_search_editext)).setText("白水");
        int asked = requests(OBJ).size();
        page.findViewById(R.id.governance_img_delete).performClick();
        idleUntilRequests(OBJ, asked + 1);
        assertEquals("2", last(OBJ).params.get("typeId"));
        waitForNames(counties, "青山县,白水县,石门县");
    }

    @Test
    public void detailShowsTheObjectAndItsQuestions() throws Exception {
        startDetail();
        assertEquals("陈明", text(content, R.id.textview_facetoface_name));
        assertEquals("东城街道党政办", text(content, R.id.textview_facetoface_postname));
        assertEquals("4", text(content, R.id.textview_facetoface_governance_number));
        assertEquals("101", last(DETAIL).params.get("objId"));
        assertEquals("101", last(LIST).params.get("objId"));
        // The object's photo is requested from the portal's picture path.
        idleUntil(() -> requests("/pictures/5.png").size() > 0); // the photo is asked for
    }

    @Test
    public void detailSearchClearPopupsRefreshAndLoadMore() throws Exception {
        GovernanceFaceToFaceDetailActivity activity = startDetail();
        EditText box = (EditText) activity.findViewById(R.id.etSearch);
        // An empty box only shows a toast and sends nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请您输入数据", ShadowToast.getTextOfLatestToast());

        box.setText("路口");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The second LIST request is the search; the first was the initial load.
        idleUntilRequests(LIST, 2);
        waitForRows(list, 1);
        assertEquals("路口", last(LIST).params.get("query"));

        activity.findViewById(R.id.governance_img_delete).performClick();
        idleUntilRequests(LIST, 3);
        waitForRows(list, 4);

        // told is read after the popup pick and before idling, so it shows the adapter was
        // notified before the response arrived.
        int[] told = notices(adapter(list));
        activity.findViewById(R.id.linear_status).performClick();
        pick(R.id.listview_status_pop, 1); // 已回复
        assertEquals(1, told[0]); // the emptied list is told before the answer comes
        idleUntilRequests(LIST, 4);
        waitForRows(list, 2);
        assertEquals("已回复", text(content, R.id.tv_status));
        assertEquals("1", last(LIST).params.get("status"));

        // Gives question 1011 a sort number on the server, so the load-more request can be checked
        // to carry it as lastSortNo.
        portal.store.question(1011).addProperty("sortNo", 7);
        activity.findViewById(R.id.rl_sort).performClick();
        pick(R.id.listview_sort_pop, 1); // 最新
        idleUntilRequests(LIST, 5);
        waitForRows(list, 2);
        assertEquals(R.drawable.governance_sort_time,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_sort)).getDrawable()).getCreatedFromResId());
        Map<String, String> sorted = last(LIST).params;
        assertEquals("1", sorted.get("status"));
        assertEquals("create_time", sorted.get("sortColumn"));
        assertEquals("101", sorted.get("objId"));

        // Clicking the footer runs the list's load-more path directly.
        list.mFooterView.performClick(); // load more
        idleUntilRequests(LIST, 6);
        waitForRows(list, 2);
        Map<String, String> more = last(LIST).params;
        assertEquals("1011", more.get("lastId")); // 1012 and 1011 were made the same day, id desc
        // Under the time sort, the paging value sent is the last row's creation time.
        assertEquals(more.get("createTime"), more.get("lastValue"));
        assertEquals("7", more.get("lastSortNo"));
        assertEquals("101", more.get("objId"));

        box.setText("路口"); // a search starts from the first page and keeps the status and sort
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntilRequests(LIST, 7);
        waitForRows(list, 1);
        assertEquals("", last(LIST).params.get("lastId"));
        assertEquals("create_time", last(LIST).params.get("sortColumn"));

        int details = requests(DETAIL).size();
        // A pull-down reloads the first page of questions and fetches the object again.
        pullDown(activity, list);
        idleUntilRequests(LIST, 8);
        waitForRows(list, 1);
        assertEquals("", last(LIST).params.get("lastId"));
        assertEquals(details + 1, requests(DETAIL).size());
    }

    @Test
    public void detailAddButtonRowsAndBack() throws Exception {
        GovernanceFaceToFaceDetailActivity activity = startDetail();
        activity.findViewById(R.id.politics_facetoface_detail_iv_addissue).performClick();
        Intent issue = shadowOf(activity).getNextStartedActivity();
        assertEquals(GovernancePoliticsIssueActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals("101", ((GovernanceObjects.DataEntity.ObjListEntity) issue.getSerializableExtra("wzObject")).getCode());
        // a saved question comes back as the form's broadcast and its result at once: each row shows once
        activity.sendBroadcast(new Intent("mypolictsFragment.activity.chongqing.teltavia.com"));
        shadowOf(activity).receiveResult(issue, Activity.RESULT_OK, new Intent());
        // One more LIST and one more DETAIL request than the initial load.
        idleUntilRequests(LIST, 3);
        idleUntilRequests(DETAIL, 2);
        waitForRows(list, 4);

        // Tapping a question row opens NewDetailActivity.
        row(list, 0).performClick();
        assertEquals(NewDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Laying out at 800px makes the pager create its pages, which objectList reads.
     */
    private GovernanceFaceToFaceActivity startFaceToFace() {
        GovernanceFaceToFaceActivity activity = Robolectric.buildActivity(GovernanceFaceToFaceActivity.class).setup().get();
        layout(activity, 800);
        return activity;
    }

    private GovernanceFaceToFaceDetailActivity startDetail() throws Exception {
        // Code 101 is the object the portal's data and the assertions refer to.
        GovernanceObjects.DataEntity.ObjListEntity object = new Gson().fromJson(
                "{\"code\":\"101\",\"value\":\"东城街道办事处\"}", GovernanceObjects.DataEntity.ObjListEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovernanceFaceToFaceDetailActivity.class);
        intent.putExtra("politcsObject", object);
        GovernanceFaceToFaceDetailActivity activity =
                Robolectric.buildActivity(GovernanceFaceToFaceDetailActivity.class, intent).setup().get();
        list = (XListView) activity.findViewById(R.id.governance_facetoface_xlistview);
        content = activity.findViewById(android.R.id.content);
        // Returns only after the four questions and the object's name are shown, so callers can
        // count requests from a settled screen.
        waitForRows(list, 4);
        idleUntil(() -> "陈明".equals(text(content, R.id.textview_facetoface_name)));
        return activity;
    }

    /**
     * Finds the page's fragment through the pager's adapter and returns the list inside its view.
     */
    private static ListView objectList(GovernanceFaceToFaceActivity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.governance_facetoface_viewpage);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return (ListView) fragment.getView().findViewById(R.id.governance_facetoface_xlistview);
    }

    /**
     * Builds every row with no recycled view and reads it as a TextView; an empty adapter gives
     * "".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(i > 0 ? "," : "").append(((TextView) row).getText());
        }
        return names.toString();
    }

    /**
     * Waits for an exact match of the comma-joined names, including "" for an empty list.
     */
    private static void waitForNames(ListView list, String expected) throws Exception {
        idleUntil(() -> expected.equals(names(list)));
    }
}
