/*
 * Shows the item passed as the SatinInfo extra: its content, praise count and reply count.
 */
package com.teltavia.zhongxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.dataclass.SatinDataClass;

/**
 * 段子详情：传入的SatinInfo的内容、点赞数与评论数
 */
public class SatinDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvSatinDetailBack;// 返回
	private TextView tvSatinDetailContent;// 内容
	private TextView tvSatinDetailPraiseCount;// 点赞数
	private TextView tvSatinDetailReplyCount;// 评论数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_satin_detail);
		// The extra must be present; the counts are shown as given, with no default for empty
		// values.
		SatinDataClass.SatinInfo mSatin = (SatinDataClass.SatinInfo) getIntent().getSerializableExtra("SatinInfo");
		tvSatinDetailBack.setOnClickListener(this);
		tvSatinDetailContent.setText(mSatin.content);
		tvSatinDetailPraiseCount.setText("赞 " + mSatin.praiseCount);
		tvSatinDetailReplyCount.setText("评论 " + mSatin.replyCount);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvSatinDetailBack) {
			finish();
		}
	}
}
