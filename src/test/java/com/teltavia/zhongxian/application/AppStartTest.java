/*
 * Checks what the application sets up at start: the column rows and the settings row seeded into
 * the database, that both launcher activities are declared, and that the governance launcher hosts
 * the home fragment.
 */
package com.teltavia.zhongxian.application;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.teltavia.zhongxian.PortalTestBase;
import com.teltavia.zhongxian.dao.SettingDao;
import com.teltavia.zhongxian.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.zhongxian.db.DatabaseHelper;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.governance.controller.fragment.GovernanceHomeFragement;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends PortalTestBase {

    @Test
    public void applicationSeedsColumnsAndBothLaunchersAreDeclared() throws Exception {
        // The application instance exists before the test body runs, so its database seeding has
        // already happened.
        XinhualongApplication app = XinhualongApplication.getInstance();
        // DBInitDatas: 5 top-level, 25 second-level and 9 third-level columns, the settings row
        assertEquals(39, DatabaseHelper.getHelper(app).getDao(ColumnsInfo.class).countOf());
        // The seeded settings row has id 1 and a font size of 2.
        assertEquals(2, new SettingDao(app).queryForId(1).getFontsize());

        // Restricting the query to the app's package keeps other installed launchers out of the
        // list.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            launchers.add(info.activityInfo.name);
        }
        assertTrue(launchers.contains(GovernanceHomeActivity.class.getName()));
        assertTrue(launchers.contains("com.teltavia.zhongxian.activity.ReadilyShootActivity"));
    }

    @Test
    public void governanceLauncherHostsTheHomeFragment() throws Exception {
        GovernanceHomeActivity activity = Robolectric.buildActivity(GovernanceHomeActivity.class).setup().get();
        // The home fragment must be the first fragment the activity's support manager holds.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof GovernanceHomeFragement);
    }
}
