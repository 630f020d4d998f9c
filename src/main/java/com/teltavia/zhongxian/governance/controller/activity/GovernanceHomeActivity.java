/*
 * Sets governance_home_activity as the content of a FragmentActivity; no views are bound and
 * nothing else runs here.
 */
package com.teltavia.zhongxian.governance.controller.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltavia.zhongxian.R;

/**
 * 问政政务界面
 */
public class GovernanceHomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.governance_home_activity);
	}

}
