/*
 * Drives login from the governance home screen: tapping the rl_menu4 entry while logged out starts
 * LoginActivity, and each test builds that activity from the captured intent. One test logs in and
 * checks the stored user row, the portal's token record and that the same entry then opens
 * GovernanceMyPoliticsActivity. The other checks the toasts for empty fields and a rejected
 * password, and that the screen stays open.
 */
package com.teltavia.zhongxian.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.teltavia.zhongxian.PortalTestBase;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceMyPoliticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends PortalTestBase {

    /**
     * Validation toasts are asserted straight after this returns, without idling, while a login
     * sent to the portal needs idling before its result shows.
     */
    private static void fill(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_bt_login).performClick();
    }

    /**
     * Requires that no user is logged in; it checks that the started intent targets LoginActivity
     * before building from it.
     */
    private static LoginActivity openLoginFromHome(GovernanceHomeActivity home) {
        home.findViewById(R.id.rl_menu4).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    @Test
    public void myPoliticsEntryAsksForLoginAndLoginStoresTheUser() throws Exception {
        GovernanceHomeActivity home = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        LoginActivity login = openLoginFromHome(home);
        fill(login, "13800000001", "123456");
        // The login screen finishes only after the portal's answer has been handled, so this is
        // the signal that the user was stored.
        idleUntil(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserClass user = new UserDao(login).queryForId(1);
        assertEquals(1, user.getIs_login());
        // The portal's token store must map the saved token to user id 1.
        assertEquals(1, (int) portal.store.tokens.get(user.getToken()));
        assertNotNull(user.getSessionId());

        // With the user now stored, the same entry goes straight to the politics screen.
        home.findViewById(R.id.rl_menu4).performClick();
        assertEquals(GovernanceMyPoliticsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheScreen() throws Exception {
        GovernanceHomeActivity home = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        LoginActivity login = openLoginFromHome(home);
        fill(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        fill(login, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // idleAfter counts /login.html requests before the click, so it waits for this attempt's
        // response and not an earlier one.
        idleAfter("/login.html", () -> fill(login, "13800000001", "654321"));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        UserClass user = new UserDao(login).queryForId(1);
        // Passes if the failed login created no row or left the row logged out.
        assertTrue(user == null || user.getIs_login() == 0);
    }
}
