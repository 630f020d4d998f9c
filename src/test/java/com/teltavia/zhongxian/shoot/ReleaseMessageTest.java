/*
 * Covers publishing a snapshot from the 随手拍 screen. In the first test, the publish button's intent
 * starts ReleaseMessageActivity, the filled form is submitted, and the portal store must hold the
 * saved row. The RESULT_OK is then handed back to the list screen, which must show the new text
 * first, in both the public tab and the My tab. The second test shows that whitespace-only text is
 * refused in the app, with no request sent.
 */
package com.teltavia.zhongxian.shoot;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.ReadilyShootActivity;
import com.teltavia.zhongxian.activity.ReleaseMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a snapshot (ReleaseMessageActivity) from launcher 2. */
public class ReleaseMessageTest extends ShootTestBase {

    /** Text and place go to /shootInfo/save.html; RESULT_OK reloads, and the new one heads both lists. */
    @Test
    public void publishedSnapshotShowsInBothLists() throws Exception {
        // The save path answers "please log in" without a user token, so the test logs in first;
        // the saved row's userId is asserted as 1 further down.
        logIn();
        ReadilyShootActivity activity = startShoot();
        // Waits for the first page of ten rows, so the list screen is fully started before the
        // publish button is pressed.
        idleUntilRows(activity, 10);
        activity.findViewById(R.id.ivwrite_shoot).performClick();
        // The started intent is kept because receiveResult below must get this same intent to
        // route the result back to this screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ReleaseMessageActivity release = Robolectric.buildActivity(ReleaseMessageActivity.class, intent).setup().get();
        ((EditText) release.findViewById(R.id.etReleaseContent)).setText("桥头的路灯坏了");
        ((EditText) release.findViewById(R.id.etReleasePlace)).setText("北门桥");
        release.findViewById(R.id.tvReleaseSubmit).performClick();
        // Submitting runs in the background, so the screen finishes only after the portal's answer
        // is handled.
        idleUntil(release::isFinishing);
        ShadowActivity shadowRelease = shadowOf(release);
        assertEquals(Activity.RESULT_OK, shadowRelease.getResultCode());
        // shootSave appends to the store's shoots list, so the newest snapshot is its last
        // element.
        JsonObject saved = portal.store.shoots.get(portal.store.shoots.size() - 1);
        assertEquals("北门桥", saved.get("place").getAsString());
        assertEquals("1", saved.get("userId").getAsString());

        // Robolectric does not deliver activity results by itself; this hands RESULT_OK and the
        // result intent to the list screen, which then reloads.
        shadowOf(activity).receiveResult(intent, shadowRelease.getResultCode(), shadowRelease.getResultIntent());
        // The emptiness check comes first because the list is briefly empty while it reloads, and
        // get(0) would throw.
        idleUntil(() -> !contents(activity).isEmpty() && "桥头的路灯坏了".equals(contents(activity).get(0)));
        assertEquals("北门桥", text(row(activity, "桥头的路灯坏了"), R.id.tvShootPlace));
        activity.findViewById(R.id.tvMyShootTab).performClick();
        // The My tab shows the user's three stored snapshots plus the new one.
        idleUntilRows(activity, 4);
        assertEquals("桥头的路灯坏了", contents(activity).get(0));
    }

    /** Without text nothing is sent and the screen stays. */
    @Test
    public void emptyTextIsRefused() throws Exception {
        logIn();
        // The form is started directly, without the list screen's intent.
        ReleaseMessageActivity release = Robolectric.buildActivity(ReleaseMessageActivity.class).setup().get();
        ((EditText) release.findViewById(R.id.etReleaseContent)).setText("  ");
        release.findViewById(R.id.tvReleaseSubmit).performClick();
        // The pause lets a background request start if the app were to send one; idling right away
        // could pass only because nothing had run yet.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入随手拍内容", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/shootInfo/save.html").isEmpty());
        assertFalse(release.isFinishing());
    }
}
