/*
 * Hosts two tabs in one container and swaps in a new ShootFragment or MyShootFragment on each tap,
 * stopping any playing media first. While the current list's report popup shows, the back key goes
 * to that list instead. Swipe-to-close from the base class is turned off.
 */
package com.teltavia.zhongxian.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.adapter.ReadilyShootAdapter;
import com.teltavia.zhongxian.fragement.MyShootFragment;
import com.teltavia.zhongxian.fragement.ShootFragment;
import com.teltavia.zhongxian.util.MediaHelp;

/**
 * 随手拍：两个标签（随手拍 / 我的随手拍）切换ShootFragment和MyShootFragment
 */
public class ReadilyShootActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvReadilyShootTab;// 随手拍标签
	private TextView tvMyShootTab;// 我的随手拍标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readily_shoot);
		tvReadilyShootTab.setOnClickListener(this);
		tvMyShootTab.setOnClickListener(this);
		// After recreation the fragment manager restores the shown fragment, so no new one is made
		// here.
		if (savedInstanceState == null) {
			showTab(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReadilyShootTab:
			showTab(false);
			break;
		case R.id.tvMyShootTab:
			showTab(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换标签，每次换上新的Fragment，列表重新加载
	 */
	private void showTab(boolean isMyShoot) {
		// Playback is released before the old list is replaced, so no media keeps playing.
		MediaHelp.getInstance().release();
		Fragment fragment = isMyShoot ? new MyShootFragment() : new ShootFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flReadilyShootContent, fragment).commit();
		// The selected tab is red and the other dark grey.
		tvReadilyShootTab.setTextColor(isMyShoot ? Color.parseColor("#333333") : Color.parseColor("#D93A2F"));
		tvMyShootTab.setTextColor(isMyShoot ? Color.parseColor("#D93A2F") : Color.parseColor("#333333"));
	}

	/**
	 * 举报框打开时，返回键交给当前列表（Fragment在列表上的按键监听会关闭举报框），不关闭界面
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// findViewById searches the activity's tree, which includes the shown fragment's views; if
		// no list is found, the key is handled normally.
		View list = findViewById(R.id.xlvinformationitem);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && list != null) {
			Adapter adapter = ((ListView) list).getAdapter();
			// A list with headers or footers wraps its adapter, so the real adapter is taken out
			// before the type check.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof ReadilyShootAdapter && ((ReadilyShootAdapter) adapter).mPopuwindowReport.isShowing()) {
				// Both the press and the release go to the list and are consumed, so super never
				// sees them and the screen stays open.
				list.requestFocus();
				list.dispatchKeyEvent(event);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 首页不响应右滑关闭
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaHelp.getInstance().release();
	}
}
