/*
 * Posts a new shoot entry with its text, place and the stored longitude and latitude, then closes
 * with RESULT_OK on success. Empty content blocks the request before anything is sent.
 */
package com.teltavia.zhongxian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.bean.response.AllBackData;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.util.BaseTools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布随手拍：内容（必填）和地点，成功后返回RESULT_OK
 */
public class ReleaseMessageActivity extends BaseActivity implements View.OnClickListener {

	private EditText etReleaseContent;// 内容
	private EditText etReleasePlace;// 地点
	private TextView tvReleaseSubmit;// 发布
	private TextView tvReleaseBack;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_message);
		// Prefilled from Configs.place; the user may edit it before sending.
		etReleasePlace.setText(Configs.place);
		tvReleaseSubmit.setOnClickListener(this);
		tvReleaseBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReleaseSubmit:
			release();
			break;
		case R.id.tvReleaseBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交随手拍
	 */
	private void release() {
		// Only content is required; an empty place is sent as an empty string.
		String content = etReleaseContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入随手拍内容");
			return;
		}

		RequestParams requestParams = BaseTools.getInstance().getRequestParams(mContext, "https://api.portal.example/shootInfo/save.html");
		requestParams.addBodyParameter("content", content);
		requestParams.addBodyParameter("place", etReleasePlace.getText().toString().trim());
		// The coordinates come from Configs as they are; editing the place text does not change
		// them.
		requestParams.addBodyParameter("lng", Configs.lng);
		requestParams.addBodyParameter("lat", Configs.lat);
		x.http().post(requestParams, new Callback.ProgressCallback<String>() {
			@Override
			public void onSuccess(String result) {
				AllBackData backdata = new Gson().fromJson(result, AllBackData.class);
				// Code 0 shows the server message and closes the screen. Any other code shows the
				// message and keeps the input.
				if (backdata != null && backdata.code == 0) {
					showToast(backdata.message);
					setResult(RESULT_OK);
					finish();
				} else if (backdata != null) {
					showToast(backdata.message);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("当前网络不佳");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after any outcome, closing the dialog opened in onStarted.
				dismissProgressDialog();
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
				showProgressDialog();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
			}
		});
	}
}
