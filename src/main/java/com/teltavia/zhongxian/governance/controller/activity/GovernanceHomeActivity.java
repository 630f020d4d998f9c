package com.teltavia.zhongxian.governance.controller.activity;

import android.app.Activity;
import android.os.Bundle;

import com.teltavia.zhongxian.R;

/**
 * 问政政务界面
 */
public class GovernanceHomeActivity extends Activity {

	/**
	 * Shows only the governance_home_activity layout. No views are bound here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.governance_home_activity);
	}

}
