/*
 * Exercises the 我的问政 screen: the logged-in user's own questions, the comments tab, offline
 * handling, and the per-row update, delete, follow-up and grade actions. Most tests enter through
 * openMyPolitics, which logs in, taps the home screen's fourth menu entry, builds the screen from
 * the started intent and waits for eight rows. Rows are then found by question id with rowOf,
 * because actions change positions. Each action is checked on both sides: the request the portal
 * received, including token and TLS, and what the portal's store and the shown rows hold
 * afterwards. Forms the screen starts are built from their intents, submitted, and their result
 * fed back with receiveResult.
 */
package com.teltavia.zhongxian.governance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceMyPoliticsActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.governance.controller.fragment.GovernanceMyPloticsComentFragment;
import com.teltavia.zhongxian.governance.controller.fragment.GovernanceMyPolictsFragment;
import com.teltavia.zhongxian.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPoliticsTest extends GovernanceListTestBase {

    /**
     * Set by openMyPolitics or built directly in the offline test; the finders below read
     * fragments from it.
     */
    private GovernanceMyPoliticsActivity screen;

    /** Logged in: the home screen's 我的问政 entry opens the screen; idles until its list is shown. */
    private BaseAdapter openMyPolitics() throws Exception {
        logIn();
        GovernanceHomeActivity home = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_menu4).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GovernanceMyPoliticsActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent keeps whatever extras the home screen put into it.
        screen = Robolectric.buildActivity(GovernanceMyPoliticsActivity.class, started).setup().get();
        BaseAdapter rows = adapter(list(myFragment(), R.id.mypolicts_xlistview));
        // The logged-in user has eight questions, so the first page is complete once eight rows
        // show.
        idleUntil(() -> rows.getCount() == 8);
        return rows;
    }

    private Fragment myFragment() {
        // Returns the first fragment of this type and throws AssertionError when the screen added
        // none.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof GovernanceMyPolictsFragment) {
                return f;
            }
        }
        throw new AssertionError("no my-politics fragment");
    }

    private static XListView list(Fragment fragment, int id) {
        return (XListView) fragment.getView().findViewById(id);
    }

    /**
     * A linear scan by question id that returns -1 when the id is absent, which the delete test
     * uses to show a row is gone; row() passes the index straight to getView, so it needs an id
     * that is present.
     */
    private static int rowOf(BaseAdapter rows, long id) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (((PoliticsHomeVo) rows.getItem(i)).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private static View row(BaseAdapter rows, long id) {
        return rows.getView(rowOf(rows, id), null, null);
    }

    /**
     * A button counts as shown only when both it and its direct parent are VISIBLE, so a button in
     * a hidden group counts as hidden.
     */
    private static boolean shown(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE && ((View) v.getParent()).getVisibility() == View.VISIBLE;
    }

    /** Fills and submits the question form the screen started, as the user would. */
    private void submitForm(Intent started, String title) throws Exception {
        GovernancePoliticsIssueActivity form = Robolectric.buildActivity(GovernancePoliticsIssueActivity.class, started).setup().get();
        // Waits for the save request that the submit tap sends, then expects the form to close
        // itself.
        idleAfter(SAVE, () -> submit(form, title, "内容"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void homeEntryOpensMyQuestionsAndTabsSwitchToMyComments() throws Exception {
        BaseAdapter rows = openMyPolitics();
        // The list request carries the logged-in token.
        assertEquals(TOKEN, last("/wz/myList.html").params.get("token"));
        assertTrue(last("/wz/myList.html").secure); // the token goes over TLS
        assertEquals(1015, ((PoliticsHomeVo) rows.getItem(0)).getId());
        // The eighth and last row is the refused question.
        assertEquals("已拒绝", text(rows.getView(7, null, null), R.id.plitics_home_status));

        screen.findViewById(R.id.mypolitic_tv_coment).performClick();
        // Tapping the comments tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.mypolitics_viewpage)).getCurrentItem());
        Fragment comments = screen.getSupportFragmentManager().getFragments().get(1);
        assertTrue(comments instanceof GovernanceMyPloticsComentFragment);
        XListView commentList = list(comments, R.id.mycoment_xlistview);
        BaseAdapter commentRows = adapter(commentList);
        idleUntil(() -> commentRows.getCount() == 3);
        View first = commentRows.getView(0, null, null);
        assertEquals("同样遇到这个问题", text(first, R.id.mycoment_tv_coment));
        assertEquals("学校门口早高峰拥堵", text(first, R.id.mycoment_tv_title));
        // load more asks after the last comment; there is no second page
        idleAfter("/wz/myComment.html", () -> commentList.mFooterView.performClick());
        // With no second page the portal returns nothing: a toast shows and the count stays at
        // three.
        assertEquals("9001", last("/wz/myComment.html").params.get("lastId"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(3, commentRows.getCount());
        // A refresh sends an empty lastId and replaces the rows, so the count stays at three
        // instead of growing to six.
        idleAfter("/wz/myComment.html", () -> listener(commentList).onRefresh());
        assertEquals("", last("/wz/myComment.html").params.get("lastId"));
        assertEquals(3, commentRows.getCount());
        // a tap opens the question commented on
        commentList.performItemClick(first, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1012", ((NewListItemDataClass.NewListInfo) detail.getSerializableExtra("newscontent")).id);

        // The back arrow finishes the screen.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsTheErrorViewAndRetryShowsTheTabs() throws Exception {
        logIn();
        // network(null) takes the device offline and returns the previous state, kept here so it
        // can be restored below.
        NetworkInfo online = network(null);
        screen = Robolectric.buildActivity(GovernanceMyPoliticsActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.icErrorView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlMyPolitics).getVisibility());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());

        network(online);
        // With the network back, tapping the error view retries and swaps the tabs back in.
        screen.findViewById(R.id.icErrorView).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.icErrorView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlMyPolitics).getVisibility());
    }

    @Test
    public void searchRefreshLoadMoreAndRowOpensTheQuestion() throws Exception {
        BaseAdapter rows = openMyPolitics();
        EditText search = (EditText) myFragment().getView().findViewById(R.id.myplitics_search_editext);
        // With the search box empty, the action only shows the 请您输入数据 toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请您输入数据", ShadowToast.getTextOfLatestToast());

        search.setText("垃圾");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> rows.getCount() == 2);
        assertEquals("垃圾", last("/wz/myList.html").params.get("query"));
        XListView list = list(myFragment(), R.id.mypolicts_xlistview);
        // A refresh keeps the search text, and the same two rows come back.
        idleAfter("/wz/myList.html", () -> listener(list).onRefresh());
        assertEquals("垃圾", last("/wz/myList.html").params.get("query"));
        assertEquals(2, rows.getCount());

        idleAfter("/wz/myList.html", () -> list.mFooterView.performClick());
        // Load more sends the last of the two rows, 1009, as its cursor; an empty page only toasts
        // and leaves two rows.
        assertEquals("1009", last("/wz/myList.html").params.get("lastId"));
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getCount());
        // Counting notices from here makes the wait below require that the adapter told its
        // observers, not only that its count fell to zero.
        int[] told = notices(rows);
        search.setText("无此词");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> rows.getCount() == 0 && told[0] > 0); // an empty answer clears the shown rows

        search.setText("垃圾");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> rows.getCount() == 2);
        row(rows, 1013).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1013", ((NewListItemDataClass.NewListInfo) detail.getSerializableExtra("newscontent")).id);
    }

    @Test
    public void rowActionsFollowTheStatus() throws Exception {
        // Marks question 1011 as followed up in the store before the list loads, so its row shows
        // no actions.
        portal.store.question(1011).addProperty("askStatus", "2"); // already followed up
        BaseAdapter rows = openMyPolitics();
        for (long id : new long[]{1015, 1013, 1001}) { // 待审核, 已拒绝: update and delete
            View row = row(rows, id);
            assertTrue(shown(row, R.id.politics_update) && shown(row, R.id.politics_delete));
            assertFalse(shown(row, R.id.politics_zhuiwen) || shown(row, R.id.politics_grade));
        }
        View replied = row(rows, 1009); // 已回复, askStatus 3
        assertTrue(shown(replied, R.id.politics_zhuiwen) && shown(replied, R.id.politics_grade));
        assertFalse(shown(replied, R.id.politics_update) || shown(replied, R.id.politics_delete));
        for (long id : new long[]{1011, 1014, 1007, 1004}) { // followed up, 已受理, 已转交, 已解决
            View row = row(rows, id);
            assertFalse(shown(row, R.id.politics_update) || shown(row, R.id.politics_delete)
                    || shown(row, R.id.politics_zhuiwen) || shown(row, R.id.politics_grade));
        }
    }

    @Test
    public void updateOpensTheFormInUpdateModeAndTheListShowsTheChange() throws Exception {
        BaseAdapter rows = openMyPolitics();
        // Update first checks with /wz/add.html using the token over TLS, and only then starts the
        // form with the question's id and label.
        idleAfter("/wz/add.html", () -> row(rows, 1013).findViewById(R.id.politics_update).performClick());
        assertEquals(TOKEN, last("/wz/add.html").params.get("token"));
        assertTrue(last("/wz/add.html").secure);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(GovernancePoliticsIssueActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1013, started.getLongExtra("politics_id", 0));
        assertEquals("环境", started.getStringExtra("labelStr"));

        // The save request carries the question's id and its label, so it updates question 1013
        // instead of adding a new one.
        submitForm(started, "河道垃圾仍未清理");
        assertEquals("1013", last(SAVE).params.get("id"));
        assertEquals("环境", last(SAVE).params.get("labelStr"));
        // The OK result makes the list reload, and the wait ends once row 1013 shows the new
        // title.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        idleUntil(() -> "河道垃圾仍未清理".equals(((PoliticsHomeVo) rows.getItem(rowOf(rows, 1013))).getTitle()));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheQuestion() throws Exception {
        BaseAdapter rows = openMyPolitics();
        // Delete opens a confirm dialog first; no row is removed until it is answered.
        row(rows, 1001).findViewById(R.id.politics_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(8, rows.getCount());
        // Notices counted from here show the row leaves the adapter in the button's own task, one
        // notice, before the delete request's answer is handled.
        int[] told = notices(rows);
        // Idles the main looper first, so the runOneTask below runs the button's task and not
        // leftover work from showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        idleAfter("/wz/del.html", () -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).runOneTask(); // the button, before the answer
            assertEquals(1, told[0]);
        });
        assertEquals("1001", last("/wz/del.html").params.get("id"));
        assertTrue(last("/wz/del.html").secure);
        // The question is gone from the store and from the rows, leaving seven.
        assertNull(portal.store.question(1001));
        assertEquals(-1, rowOf(rows, 1001));
        assertEquals(7, rows.getCount());
    }

    @Test
    public void followUpOpensTheFormForTheQuestionAndTheListReloads() throws Exception {
        BaseAdapter rows = openMyPolitics();
        // The follow-up intent carries the whole PoliticsHomeVo of the question.
        row(rows, 1009).findViewById(R.id.politics_zhuiwen).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(1009, ((PoliticsHomeVo) started.getSerializableExtra("politicsHomeVo")).getId());

        submitForm(started, "还是没人清运");
        // The saved follow-up names its parent question as askId.
        assertEquals("1009", last(SAVE).params.get("askId"));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        // After the reload the question's askStatus is 2, and the follow-up button no longer
        // shows.
        idleUntil(() -> "2".equals(((PoliticsHomeVo) rows.getItem(rowOf(rows, 1009))).getAskStatus()));
        assertFalse(shown(row(rows, 1009), R.id.politics_zhuiwen));
    }

    @Test
    public void gradeNeedsAStarThenSendsTheScore() throws Exception {
        BaseAdapter rows = openMyPolitics();
        row(rows, 1011).findViewById(R.id.politics_grade).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Finishing without a star only toasts, keeps the dialog open and sends no score request.
        dialog.findViewById(R.id.bt_finish).performClick();
        assertEquals("请点击星星，为本次问政对象服务评分", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(last("/wz/score.html"));

        // The fourth star sets the score to 4, which the store holds after the request.
        dialog.findViewById(R.id.img4).performClick();
        dialog.findViewById(R.id.bt_finish).performClick();
        assertFalse(dialog.isShowing());
        idleUntil(() -> "评分提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1011", last("/wz/score.html").params.get("id"));
        assertEquals(4, portal.store.question(1011).get("score").getAsInt());
    }

    @Test
    public void addButtonAsksForLoginWhenTheServerWantsItElseOpensTheForm() throws Exception {
        openMyPolitics();
        // Replacing the stored user's token with an expired one makes the portal demand a login on
        // the next add check.
        UserDao dao = new UserDao(screen);
        UserClass user = dao.queryForId(1);
        user.token = "expired";
        dao.update(user);
        View add = myFragment().getView().findViewById(R.id.politics_iv_addissue);
        idleAfter("/wz/add.html", () -> add.performClick());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // back from a successful login the list reloads
        logIn();
        // Logs in again and feeds the login screen an OK result; the screen reloads its list with
        // the new token.
        idleAfter("/wz/myList.html", () -> shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null));
        assertEquals(TOKEN, last("/wz/myList.html").params.get("token"));

        idleAfter("/wz/add.html", () -> add.performClick());
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(GovernancePoliticsIssueActivity.class.getName(), form.getComponent().getClassName());
        // The second tap goes straight to the form, which receives the collectUserString extra
        // built for the logged-in account.
        assertTrue(form.getStringExtra("collectUserString").contains("13800000001"));
    }
}
