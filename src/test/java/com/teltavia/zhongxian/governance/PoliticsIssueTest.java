/*
 * Drives the question form end to end under Robolectric, reading what reached the test portal back
 * through `last(...)` and `portal.store.questions`. Screens are built from the intents their
 * callers started, and results are delivered with `receiveResult`, so each screen sees the same
 * extras and request codes it would see in the app. The three tests cover saving after a login
 * detour, editing the contact that is sent, and rejected input, an attached office object and a
 * follow-up the server refuses.
 */
package com.teltavia.zhongxian.governance;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceContactInformationActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.governance.model.GovernanceObjects;
import com.teltavia.zhongxian.util.SPreferencesmyy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PoliticsIssueTest extends GovernanceListTestBase {

    /**
     * A logged-out submit must open `LoginActivity` rather than save; the save happens only once
     * the login result comes back. The form then closes with `RESULT_OK`, and the home list
     * reloads when it gets that result.
     */
    @Test
    public void homeAskLogsInFirstThenSavesAndTheHomeListReloads() throws Exception {
        GovernanceHomeActivity home = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_menu1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        GovernancePoliticsIssueActivity form = Robolectric.buildActivity(GovernancePoliticsIssueActivity.class, started).setup().get();
        submit(form, "人行道井盖缺失", "东城街道口井盖缺失，夜间危险");
        // The intent captured here is passed back to `receiveResult` below, so the form can match
        // the result to the login it started.
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login must be in place before the result arrives, or the resumed save would have no
        // token to send.
        logIn();
        idleAfter(SAVE, () -> shadowOf(form).receiveResult(login, Activity.RESULT_OK, null));
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        List<Intent> broadcasts = shadowOf(form).getBroadcastIntents();
        // Only the last broadcast is checked, because the form may have sent others before it.
        assertEquals("mypolictsFragment.activity.chongqing.teltavia.com", broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(TOKEN, last(SAVE).params.get("token"));
        JsonObject saved = portal.store.questions.get(portal.store.questions.size() - 1);
        assertEquals("人行道井盖缺失", saved.get("title").getAsString());
        // The question was submitted without a status, so the portal marks it as pending review.
        assertEquals("待审核", saved.get("status").getAsString());

        // `started` is the intent `home` used to open the form, so this result is matched to that
        // request and triggers the list reload.
        idleAfter(LIST, () -> shadowOf(home).receiveResult(started, Activity.RESULT_OK, null));
    }

    @Test
    public void contactRowEditsTheContactThatIsSent() throws Exception {
        logIn();
        // The JSON has code 0 and one data entry, and the form shows that entry's `creatorPhone`
        // in the contact row.
        Intent intent = new Intent().putExtra("collectUserString",
                "{\"code\":0,\"data\":[{\"creatorPhone\":\"13800000001\",\"nickname\":\"张三\"}]}");
        GovernancePoliticsIssueActivity form = Robolectric.buildActivity(GovernancePoliticsIssueActivity.class, intent).setup().get();
        assertEquals("13800000001", text(form, R.id.politics_issue_tv_contact));
        form.findViewById(R.id.politics_issue_rl_contact).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(GovernanceContactInformationActivity.class.getName(), started.getComponent().getClassName());

        GovernanceContactInformationActivity contact = Robolectric.buildActivity(GovernanceContactInformationActivity.class, started).setup().get();
        EditText field = (EditText) contact.findViewById(R.id.politics_issue_et_describe);
        assertEquals("13800000001", field.getText().toString());
        // Whitespace-only input counts as empty, so the screen shows a toast and stays open.
        field.setText("  ");
        contact.findViewById(R.id.politics_contact_finish).performClick();
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());
        field.setText("023-6666888");
        contact.findViewById(R.id.politics_contact_finish).performClick();
        assertTrue(contact.isFinishing());
        // The accepted contact is written to shared preferences under `contactInformation`, and
        // the form reads it from there.
        assertEquals("023-6666888", SPreferencesmyy.getData(contact, "contactInformation", ""));

        // After the result, the form's contact row and the `phone` parameter both carry the edited
        // value, not the one from `collectUserString`.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals("023-6666888", text(form, R.id.politics_issue_tv_contact));
        idleAfter(SAVE, () -> submit(form, "标题", "内容"));
        assertEquals("023-6666888", last(SAVE).params.get("phone"));

        // Built with no extras, the contact screen must still set up, and its back button must
        // close it.
        GovernanceContactInformationActivity back = Robolectric.buildActivity(GovernanceContactInformationActivity.class).setup().get();
        back.findViewById(R.id.ll_back).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void emptyFieldsAndRefusalsKeepTheFormAndTheObjectReachesTheRequest() throws Exception {
        logIn();
        // Gson fills the entity from JSON. Its `code` field "102" is what the request later sends
        // as `objId`; `typeId` is not used for that.
        GovernanceObjects.DataEntity.ObjListEntity office = new Gson().fromJson(
                "{\"code\":\"102\",\"value\":\"西城街道办事处\",\"typeId\":1}", GovernanceObjects.DataEntity.ObjListEntity.class);
        Intent intent = new Intent().putExtra("wzObject", office);
        GovernancePoliticsIssueActivity form = Robolectric.buildActivity(GovernancePoliticsIssueActivity.class, intent).setup().get();
        assertTrue(text(form, R.id.politics_issue_tv_info).contains("西城街道办事处"));
        // An empty title is rejected first, then whitespace-only content, each with its own toast.
        submit(form, "", "内容");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        submit(form, "标题", " ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit sent a save, so no save request has been recorded yet.
        assertNull(last(SAVE));

        idleAfter(SAVE, () -> submit(form, "菜市场噪音", "清晨五点开始卸货"));
        assertEquals("102", last(SAVE).params.get("objId"));
        assertEquals("102", portal.store.questions.get(portal.store.questions.size() - 1).get("objId").getAsString());

        // the server refuses a follow-up on a question that has no reply: its message is shown
        PoliticsHomeVo pending = new PoliticsHomeVo();
        // A `politicsHomeVo` extra turns the form into a follow-up, and its `id` 1013 is sent as
        // `askId`.
        pending.id = 1013;
        pending.title = "河道漂浮垃圾清理";
        GovernancePoliticsIssueActivity followUp = Robolectric.buildActivity(GovernancePoliticsIssueActivity.class,
                new Intent().putExtra("politicsHomeVo", pending)).setup().get();
        idleAfter(SAVE, () -> submit(followUp, "追问", "还没处理"));
        assertEquals("1013", last(SAVE).params.get("askId"));
        // The form stays open after the refusal and shows the server's message as a toast.
        assertFalse(followUp.isFinishing());
        assertEquals("该问政不能追问", ShadowToast.getTextOfLatestToast());
    }
}
