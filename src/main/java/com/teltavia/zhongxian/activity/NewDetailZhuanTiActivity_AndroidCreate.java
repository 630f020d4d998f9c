/*
 * Shows a topic as a column list by rewriting the intent into the extras NewListViewActivity
 * reads, with the topic's id as the column id and its title as the column name.
 */
package com.teltavia.zhongxian.activity;

import android.os.Bundle;

import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.governance.controller.activity.NewListViewActivity;

/**
 * 专题：专题本身是一个栏目，按栏目列表显示它的新闻（栏目id为专题的id，标题为专题的标题）
 */
public class NewDetailZhuanTiActivity_AndroidCreate extends NewListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NewListInfo newscontent = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		getIntent().putExtra("newsid", newscontent.id);
		getIntent().putExtra("appId", Configs.appId);
		getIntent().putExtra("columnName", newscontent.title);
		// Extras are set before super.onCreate so they are present when the list screen reads
		// them.
		getIntent().putExtra("isHideBottom", true);
		super.onCreate(savedInstanceState);
	}
}
