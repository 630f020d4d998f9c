package com.teltavia.zhongxian.news;

import android.content.Intent;
import android.view.View;

import com.teltavia.zhongxian.PortalTestBase;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.adapter.NewsListAdapter;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.governance.controller.activity.NewListViewActivity;
import com.teltavia.zhongxian.view.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens the 排行榜 list as GovernanceHomeFragement's entry does and reaches its rows. */
abstract class NewsTestBase extends PortalTestBase {

    ActivityController<? extends NewListViewActivity> controller;
    NewListViewActivity list;

    /** The intent the 排行榜 entry builds (NewsListTest.entryOpensRankingList proves it). */
    static Intent rankingIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewListViewActivity.class);
        intent.putExtra("newsid", "1299");
        intent.putExtra("appId", Configs.appId);
        intent.putExtra("columnName", "排行榜");
        intent.putExtra("isHideTopTitle", false);
        intent.putExtra("isHideBottom", true);
        intent.putExtra("isHideBanner", false);
        return intent;
    }

    /** Starts the list (or a subclass screen) and idles until its first page is shown. */
    void openList(Class<? extends NewListViewActivity> screen, Intent intent) throws Exception {
        controller = Robolectric.buildActivity(screen, intent).setup();
        list = controller.get();
        idleUntil(() -> adapter().getCount() > 0);
    }

    void openRanking() throws Exception {
        openList(NewListViewActivity.class, rankingIntent());
    }

    /** Opens the list and loads its second page too (rows 5011..5014 are there). */
    void openRankingBothPages() throws Exception {
        openRanking();
        listener(listView()).onLoadMore();
        idleUntil(() -> adapter().getCount() == 14);
    }

    XListView listView() {
        return (XListView) list.findViewById(R.id.xlv_NewListviewFragment);
    }

    NewsListAdapter adapter() {
        return adapter(listView());
    }

    NewListInfo item(String id) {
        return (NewListInfo) adapter().getItem(position(id));
    }

    int position(String id) {
        for (int i = 0; i < adapter().getCount(); i++) {
            if (id.equals(((NewListInfo) adapter().getItem(i)).id)) {
                return i;
            }
        }
        fail("no row " + id);
        return -1;
    }

    /** The row as the list binds it. */
    View row(String id) {
        return adapter().getView(position(id), null, listView());
    }

    /** Taps the row and returns the screen it starts. */
    Intent tap(String id) {
        row(id).performClick();
        return shadowOf(list).getNextStartedActivity();
    }
}
