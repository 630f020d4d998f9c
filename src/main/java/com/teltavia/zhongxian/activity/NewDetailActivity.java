/*
 * Detail screen for one item: its page in a WebView, a comment bar and a praise button. Fields are
 * bound by name in setContentView, and onCreate reads the intent. Both actions post through
 * getRequestParams with a DetailCallBack subclass, which shows the loading dialog during the
 * request and hands the data object to onData only on success.
 */
package com.teltavia.zhongxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.util.SPreferencesmyy;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新闻（问政）详情：网页、评论栏（isHideComment时隐藏）和点赞。
 * 评论成功后发送Configs.ADD_COMMENT广播（addcommentnum、newsIndex）并存listdatatypecount；
 * 点赞成功后存isPraisedSuccess、isPraisedCount，列表回到前台时显示新的数值。
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvNewDetailBack;// 返回
	private TextView tvNewDetailTitle;// 标题
	private WebView wvNewDetail;// 新闻网页
	private LinearLayout llNewDetailComment;// 评论栏
	private EditText etNewDetailComment;// 评论内容
	private TextView tvNewDetailSend;// 发表
	private TextView tvNewDetailPraise;// 点赞

	private NewListInfo newscontent;
	private String informationId;
	private int newsIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_detail);
		newscontent = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		// The value is -1 when the caller passes no index; it is only forwarded in the broadcast.
		newsIndex = getIntent().getIntExtra("newsIndex", -1);
		informationId = getIntent().getStringExtra("informationId");
		// An explicit informationId extra wins; otherwise the id comes from newscontent, which
		// must be present either way.
		if (TextUtils.isEmpty(informationId)) {
			informationId = newscontent.informationId;
		}
		if (getIntent().getBooleanExtra("isHideComment", false)) {
			llNewDetailComment.setVisibility(View.GONE);
		}
		tvNewDetailTitle.setText(newscontent.title);
		// A missing or empty count shows as "赞 0".
		tvNewDetailPraise.setText("赞 " + (TextUtils.isEmpty(newscontent.priseCount) ? "0" : newscontent.priseCount));
		tvNewDetailBack.setOnClickListener(this);
		tvNewDetailSend.setOnClickListener(this);
		tvNewDetailPraise.setOnClickListener(this);
		// 链接在本界面内打开
		wvNewDetail.setWebViewClient(new WebViewClient());
		wvNewDetail.loadUrl(newscontent.url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNewDetailBack:
			// Leaving by this control returns RESULT_OK; finishing by swipe sets no result here.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tvNewDetailSend:
			addComment();
			break;
		case R.id.tvNewDetailPraise:
			praise();
			break;
		default:
			break;
		}
	}

	/**
	 * 带上appId、sessionId、token与本条id的请求
	 */
	private RequestParams getRequestParams(String url) {
		RequestParams requestParams = BaseTools.getInstance().getRequestParams(mContext, url);
		requestParams.addBodyParameter("id", informationId);
		return requestParams;
	}

	/**
	 * 发表评论：未登录时先登录
	 */
	private void addComment() {
		String content = etNewDetailComment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容");
			return;
		}
		// Row 1 holds the local user. With no row, or with is_login 0, the login screen opens and
		// the comment stays in the box unsent.
		UserClass user = new UserDao(mContext).queryForId(1);
		if (user == null || user.getIs_login() == 0) {
			startActivity(new Intent(mContext, LoginActivity.class));
			return;
		}
		RequestParams requestParams = getRequestParams("https://api.newsportal.example/comment/add.html");
		requestParams.addBodyParameter("content", content);
		x.http().post(requestParams, new DetailCallBack() {
			@Override
			void onData(JSONObject data) {
				// optString gives "" if replyCount is missing, and that empty value is still saved
				// and broadcast.
				String replyCount = data.optString("replyCount");
				// The box is cleared only after a successful reply.
				etNewDetailComment.setText("");
				// 列表（NewListViewActivity）回到前台时显示新的评论数
				SPreferencesmyy.setData(mContext, "listdatatypecount", replyCount);
				Intent intent = new Intent(Configs.ADD_COMMENT);
				intent.putExtra("addcommentnum", replyCount);
				intent.putExtra("newsIndex", newsIndex);
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * 点赞
	 */
	private void praise() {
		x.http().post(getRequestParams("https://api.newsportal.example/praise.html"), new DetailCallBack() {
			@Override
			void onData(JSONObject data) {
				// The shown count comes from the server reply, not from adding one locally.
				String praiseCount = data.optString("praiseCount");
				tvNewDetailPraise.setText("赞 " + praiseCount);
				SPreferencesmyy.setData(mContext, "isPraisedSuccess", "1");
				SPreferencesmyy.setData(mContext, "isPraisedCount", praiseCount);
			}
		});
	}

	/**
	 * 评论与点赞共用的回调：code为0时把data交给onData，否则提示msg
	 */
	private abstract class DetailCallBack implements Callback.ProgressCallback<String> {

		abstract void onData(JSONObject data);

		@Override
		public void onSuccess(String result) {
			try {
				// The msg toast shows for every parsed reply, success or not. onData runs only for
				// code 0, and a missing code is read as -1, which counts as failure.
				JSONObject json = new JSONObject(result);
				showToast(json.optString("msg"));
				if (json.optInt("code", -1) == 0) {
					// getJSONObject throws when data is missing; the catch below then skips
					// onData.
					onData(json.getJSONObject("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
			// onFinished runs after success, error or cancellation, so the dialog from onStarted
			// closes in each case.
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
	}
}
