/*
 * Searches news by keyword and lists the results with the news list adapter. The search button
 * starts a fresh search. Loading more repeats the same keyword with the id of the last shown item
 * and appends the results. Pull-to-refresh stays off.
 */
package com.teltavia.zhongxian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.adapter.NewsListAdapter;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.view.XListView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 新闻搜索：按关键字搜索新闻，结果用新闻列表的样式显示，可加载更多
 */
public class NewsSearchActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvNewsSearchBack;// 返回
	private EditText etNewsSearchKeyword;// 关键字
	private TextView tvNewsSearchGo;// 搜索
	private XListView xlvNewsSearch;// 搜索结果

	private ArrayList<NewListInfo> mListArticleListInfo = new ArrayList<NewListInfo>();
	private NewsListAdapter mNewsListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search);
		tvNewsSearchBack.setOnClickListener(this);
		tvNewsSearchGo.setOnClickListener(this);
		mNewsListAdapter = new NewsListAdapter(mContext, mListArticleListInfo, "NewsSearchActivity", "", "");
		xlvNewsSearch.setAdapter(mNewsListAdapter);
		xlvNewsSearch.setPullRefreshEnable(false);
		// 有结果后才能加载更多
		xlvNewsSearch.setPullLoadEnable(false);
		xlvNewsSearch.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				search(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNewsSearchBack:
			finish();
			break;
		case R.id.tvNewsSearchGo:
			search(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索：isAdd为true时接在已有结果之后加载
	 */
	private void search(final boolean isAdd) {
		String keyword = etNewsSearchKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			showToast("请输入关键字");
			// Stops the load-more footer too, since onLoadMore can reach this point with an empty
			// box.
			xlvNewsSearch.stopLoadMore();
			return;
		}
		RequestParams requestParams = BaseTools.getInstance().getRequestParams(mContext, "https://api.newsportal.example/search.html");
		requestParams.addBodyParameter("keyword", keyword);
		// lastId is the last item's id only when loading more into a non-empty list; a fresh
		// search or an empty list sends "". For example, items with ids 7 then 9 send "9".
		requestParams.addBodyParameter("lastId", isAdd && mListArticleListInfo.size() > 0 ? mListArticleListInfo.get(mListArticleListInfo.size() - 1).id : "");
		x.http().post(requestParams, new Callback.ProgressCallback<String>() {
			@Override
			public void onSuccess(String result) {
				NewListItemDataClass dc = new NewListItemDataClass();
				dc.getDataClassFromStr(result);
				// On a non-"0" code the old results stay as they were.
				if (!"0".equals(dc.code)) {
					showToast(dc.msg);
					return;
				}
				// A fresh search clears the list only after the server accepted it.
				if (!isAdd) {
					mListArticleListInfo.clear();
				}
				// An empty page keeps the current items and shows the no-more message, so a fresh
				// search with no hits ends with an empty list.
				if (null == dc.data.news || dc.data.news.size() == 0) {
					showToast(Configs.noMoreDataInterface);
				} else {
					mListArticleListInfo.addAll(dc.data.news);
					// Loading more is enabled after the first non-empty page and stays on for
					// later searches.
					xlvNewsSearch.setPullLoadEnable(true);
				}
				mNewsListAdapter.notifyDataSetChanged();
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
				// Runs after any outcome, so both the footer and the dialog are reset.
				xlvNewsSearch.stopLoadMore();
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
