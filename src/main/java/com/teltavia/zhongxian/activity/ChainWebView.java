/*
 * Opens a linked news item in the shared web screen, using the passed newscontent.
 */
package com.teltavia.zhongxian.activity;

import android.os.Bundle;

import com.teltavia.zhongxian.activity.webview.BottomLifeWebView;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;

/**
 * 外链新闻：用网页界面显示传入的newscontent的url与标题
 */
public class ChainWebView extends BottomLifeWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are written before super.onCreate, which reads url and topTitleName from the
		// intent.
		NewListInfo newscontent = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		getIntent().putExtra("url", newscontent.url);
		getIntent().putExtra("topTitleName", newscontent.title);
		super.onCreate(savedInstanceState);
	}
}
