/*
 * Opens a politics item in the shared web screen, using the passed politcsdetail.
 */
package com.teltavia.zhongxian.activity;

import android.os.Bundle;

import com.teltavia.zhongxian.activity.webview.BottomLifeWebView;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;

/**
 * 问政详情：用网页界面显示传入的politcsdetail的url与标题
 */
public class PoliticsDetailsActivity extends BottomLifeWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must be set before super.onCreate, which reads url and topTitleName from the
		// intent.
		PoliticsHomeVo politcsdetail = (PoliticsHomeVo) getIntent().getSerializableExtra("politcsdetail");
		getIntent().putExtra("url", politcsdetail.getUrl());
		getIntent().putExtra("topTitleName", politcsdetail.getTitle());
		super.onCreate(savedInstanceState);
	}
}
