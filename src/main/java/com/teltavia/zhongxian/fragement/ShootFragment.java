/*
 * Shows a paged list of shoot posts in a pull-to-refresh list. Pages come from a server, and when
 * a request fails the list falls back to a local ORMLite cache. Every fetch goes through
 * getShootInfoList: if no session id is loaded from the local user record, it first posts a visit
 * request to get one, then posts the list request. The list callback either replaces or appends to
 * mListReadilyShootData, which the adapter renders, and writes each successful page to the
 * database. Reply and praise changes made on other screens come back through shared-preference
 * keys, which onResume applies to the static mListArticleListInfoTemp list.
 */
package com.teltavia.zhongxian.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.activity.BaseFragement;
import com.teltavia.zhongxian.activity.ReleaseMessageActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.adapter.ReadilyShootAdapter;
import com.teltavia.zhongxian.application.XinhualongApplication;
import com.teltavia.zhongxian.bean.response.UserVisitResponseBean;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.db.DatabaseHelper;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.util.MediaHelp;
import com.teltavia.zhongxian.util.SPreferencesmyy;
import com.teltavia.zhongxian.view.XListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment builds its view once and keeps it in the view field, and it publishes itself
 * through the static instance field.
 */
public class ShootFragment extends BaseFragement {

	private static final long serialVersionUID = 1L;
	private XListView xlvinformationitem;// 列表控件
	/**
	 * onResume updates this static list using a position stored in preferences, so that position
	 * must refer to an entry of this same list.
	 */
	public static ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoTemp;// 用来关闭详情页回来，刷新评论数
	private View view;// 底层布局
	/**
	 * Both start empty and are refilled by initControl from the user row with id 1. An empty
	 * sessionId makes getShootInfoList request a session first. An empty token makes the post
	 * button open login instead of the post screen.
	 */
	private String sessionId = "", token = "";
	/**
	 * Category sent as the "type" request parameter and used to filter cached rows.
	 * refreshShootList(String) replaces it, and every other fetch reuses the current value.
	 */
	private String shootType = "1";
	/**
	 * The adapter receives this list at construction, so the code changes it in place with clear
	 * and addAll and then calls notifyDataSetChanged.
	 */
	private ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData;// 新闻列表内容
	/**
	 * Holds the same object as mReadilyShootAdapter. onResume treats a non-null value as proof
	 * that onCreateView has already built the list.
	 */
	private BaseAdapter mBaseAdapter;// 列表适配器
	private ReadilyShootAdapter mReadilyShootAdapter;// 列表适配器
	private UserClass user;
	private Context context;
	private ImageView ivReadilyIssue;
	/**
	 * 从本地数据库读到的游标号.
	 */
	private int queryCurrentId = 0;

	/**
	 * 加载更多状态
	 */
	public boolean isLoadMoreStatus = false;

	/**
	 * Request code for the post screen. An OK result reloads credentials and fetches the first
	 * page again.
	 */
	public static final int RELEASECODE = 1000;

	/**
	 * Set in onCreateView each time a view is first built, so it points to the latest fragment
	 * that created one.
	 */
	public static ShootFragment instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance also keeps the cached view field, which is why onCreateView can
		// reuse an existing view.
		this.setRetainInstance(true);// 导致Fragment在Activity重新创建的时候，不会被onCreate
	}

	@Override
	public void onResume() {
		super.onResume();

		SPreferencesmyy.setData(mContext, "isdeleteitem", "");

		// Reloads sessionId and token before any fetch, so a login or logout made on another
		// screen takes effect here.
		initControl(context);

		if (null != mBaseAdapter) {
			// Changes are applied only when the change flag is set and the stored position is not
			// -1 and is smaller than the list size. For example, position 3 with count "12" sets
			// item 3's reply count to "12", while position 5 on a 5-item list is skipped.
			if ((boolean) SPreferencesmyy.getData(mContext, "ischangereplycount", false)) {
				if (null != mListArticleListInfoTemp && mListArticleListInfoTemp.size() > 0) {
					if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString())) {
						if ((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1 && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size())
							mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setReplyCount(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString());
					}

					// The praise state and praise count use the same stored position as the reply
					// count.
					if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isPraisedSuccess", "").toString())) {
						if ((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1 && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
							mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setIsPraised(SPreferencesmyy.getData(mContext, "isPraisedSuccess", "0").toString());
							mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setPriseCount(SPreferencesmyy.getData(mContext, "isPraisedCount", "0").toString());
						}
					}
				}

			}
			// The keys are reset whether or not they were applied, so the same values are not
			// applied again on a later resume. The reset only happens once the adapter exists.
			SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
			SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
			SPreferencesmyy.setData(mContext, "ischangereplycount", false);
			SPreferencesmyy.setData(mContext, "listdatatypecount", "");
			SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);
			mBaseAdapter.notifyDataSetChanged();
		}

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call. Later calls reuse it, detach it from its old
		// parent and fetch the first page again.
		if (view == null) {
			context = getActivity();

			instance = this;

			// Inflated with no root; the parent check below handles a reused view that is still
			// attached elsewhere.
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.readily_shoot_fragment, null);

			xlvinformationitem = (XListView) view
					.findViewById(R.id.xlvinformationitem);

			mListReadilyShootData = new ArrayList<NewListItemDataClass.NewListInfo>();

			ivReadilyIssue = (ImageView) view.findViewById(R.id.ivwrite_shoot);
			ivReadilyIssue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoWriteShoot();
				}
			});

			initControl(context);
			mReadilyShootAdapter = new ReadilyShootAdapter(getActivity(),
					mListReadilyShootData, null);
			mBaseAdapter = mReadilyShootAdapter;
			xlvinformationitem.setAdapter(mReadilyShootAdapter);

			/** 键盘按下的监听* */
			xlvinformationitem.setOnKeyListener(backlistener);

			xlvinformationitem.setPullLoadEnable(true);
			xlvinformationitem.setPullRefreshEnable(true);

			// The footer starts hidden and only shows while a load-more is running.
			xlvinformationitem.stopLoadMore();
			xlvinformationitem.mFooterView.hide();

			xlvinformationitem.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					// Offline refreshes only show a toast and stop the indicators, so the current
					// list stays on screen.
					boolean isConnected = BaseActivity.isNetworkAvailable(mContext);
					if (!isConnected) {
						Toast.makeText(mContext,
								"当前网络不佳", Toast.LENGTH_LONG).show();
						stopLoadAndRefresh();
					} else {
						// An empty lastId requests the first page, and isAdd set to false makes
						// the callback replace the list.
						getShootInfoList(false, Configs.appId, token, "", shootType, "");// 获取图文互动文章列表

					}
				}

				@Override
				public void onLoadMore() {
					boolean isConnected = BaseActivity.isNetworkAvailable(mContext);
					if (!isConnected) {

						Toast.makeText(mContext,
								"当前网络不佳", Toast.LENGTH_LONG).show();
						stopLoadAndRefresh();
					} else {

						// Paging uses the id of the last shown item. For example, if the last id
						// is "87", the request sends lastId "87" with isAdd true. isLoadMoreStatus
						// blocks a second load until the callback's onFinished clears it.
						if (mListReadilyShootData.size() > 0 && !isLoadMoreStatus) {
							isLoadMoreStatus = true;
							getShootInfoList(true, Configs.appId, token, "", shootType, mListReadilyShootData.get(mListReadilyShootData.size() - 1).id);// 获取图文互动文章列表
						} else {
							// 没有可加载的数据或正在加载，结束加载更多的状态
							xlvinformationitem.stopLoadMore();
							xlvinformationitem.mFooterView.hide();
						}
					}

				}
			});
		}
		xlvinformationitem.mFooterView.hide();
		// Android refuses to add a view that already has a parent, so a reused view is first
		// removed from its previous container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Runs on every onCreateView, including when the view is reused.
		getShootInfoList(false, Configs.appId, token, "", shootType, "");// 获取图文互动文章列表

		return view;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// ViewPager可能在视图创建前设置可见，此时不加载，onCreateView时再加载
		if (isVisibleToUser && view != null) {

			// Only fetches once the view exists. Before that, onCreateView performs the first
			// fetch.
			initControl(mContext);

			getShootInfoList(false, Configs.appId, token, "", shootType, "");// 获取图文互动文章列表
		}

	}

	/**
	 * Stops both indicators and hides the footer. Any exception is printed and ignored.
	 */
	private void stopLoadAndRefresh() {
		try {
			xlvinformationitem.stopLoadMore();
			xlvinformationitem.stopRefresh();
			xlvinformationitem.mFooterView.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库读取用户的sessionId和token
	 */
	private void initControl(Context context) {
		// Reads the user row with id 1 and turns null fields into empty strings. If the row is
		// absent, the previous values are kept.
		try {
			user = new UserDao(context).queryForId(1);

			if (null != user) {
				sessionId = user.getSessionId() == null ? ""
						: user.getSessionId();
				token = user.getToken() == null ? "" : user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 刷新随手拍列表
	 */
	public void refreshShootList(String type) {
		// Switching category clears the list at once, reloads credentials and requests the first
		// page of the new type. Null credentials are stored as they are; TextUtils.isEmpty still
		// treats a null sessionId as missing.
		shootType = type;
		mListReadilyShootData.clear();
		mReadilyShootAdapter.notifyDataSetChanged();

		user = new UserDao(getActivity()).queryForId(1);
		try {
			sessionId = user.getSessionId();
			token = user.getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getShootInfoList(false, Configs.appId, token, "", type, "");// 获取图文互动文章列表
	}

	/**
	 * Fetches the first page again with the current category and credentials.
	 */
	public void refreshShootList() {
		getShootInfoList(false, Configs.appId, token, "", shootType, "");// 获取图文互动文章列表
	}

	/**
	 * 获取随手拍列表数据，没有sessionId时先获取sessionId
	 * 
	 * @param appId
	 * @param token
	 * @param shootInfoId
	 * @param type
	 * @param lastId
	 */
	private void getShootInfoList(boolean isAdd, String appId, String token,
			String shootInfoId, String type, String lastId) {

		// Both branches pass the same arguments on, so the session step simply comes before the
		// same list request.
		if (TextUtils.isEmpty(sessionId)) {
			getDataSessionid(isAdd, appId, token, shootInfoId, type, lastId);
		} else {
			getShootInfoListRequest(isAdd, appId, token, shootInfoId, type,
					lastId);
		}
	}

	private void getShootInfoListRequest(boolean isAdd, String appId,
			String token, String shootInfoId, String type, String lastId) {
		// The appId field is sent from Configs.appId, and the sessionId field is read from the
		// fragment field at call time.
		RequestParams requestParamCom = new RequestParams(
				"https://api.portal.example/shootInfo.html");
		requestParamCom.addBodyParameter("v", "1");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("shootInfoId", shootInfoId);
		requestParamCom.addBodyParameter("type", type);
		requestParamCom.addBodyParameter("lastId", lastId);

		// The callback receives isAdd and type so it can later choose between replacing and
		// appending, and filter the cache by the requested category.
		x.http().post(requestParamCom, new CallBackShootInfoList(isAdd, type));// 获取图文互动文章列表回调
	}

	/**
	 * 获取列表得数据回调
	 */
	private class CallBackShootInfoList implements Callback.ProgressCallback<String> {

		// 是否是 加载更多数据
		private boolean isAdd = false;
		/**
		 * Captured when the request is made, so the cache read and write match that request even
		 * if shootType changes later.
		 */
		private String type;

		public CallBackShootInfoList(boolean isAdd, String type) {
			this.isAdd = isAdd;
			this.type = type;
		}

		@Override
		public void onCancelled(CancelledException cancelledException) {

		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			// 网络失败时从本地数据库读取缓存
			try {
				// A failed first-page request clears the list and resets the cache cursor to 0. A
				// failed load-more continues from the current cursor.
				if (!isAdd) {
					mListReadilyShootData.clear();
					queryCurrentId = 0;
				}

				// Reads up to 10 cached rows whose index is above the cursor and whose column
				// label and type match. The cursor then moves to the index of the last row
				// returned, so the next load-more continues after it.
				List<NewListItemDataClass.NewListInfo> mNewListInfoShootFromDb = DatabaseHelper
						.getHelper(mContext)
						.getDao(NewListItemDataClass.NewListInfo.class)
						.queryBuilder().limit(10L)
						.where()
						.gt("index", queryCurrentId)
						.and()
						.eq("indexname", "随手拍")
						.and()
						.eq("type", type)
						.query();

				ArrayList<NewListItemDataClass.NewListInfo> mNewListInfosShoot = new ArrayList<NewListItemDataClass.NewListInfo>();
				if (mNewListInfoShootFromDb != null
						&& mNewListInfoShootFromDb.size() > 0) {
					mNewListInfosShoot.addAll(mNewListInfoShootFromDb);

					if (mNewListInfosShoot != null
							&& mNewListInfosShoot.size() > 0) {
						queryCurrentId = mNewListInfosShoot.get(
								mNewListInfosShoot.size() - 1).getIndex();
					}

					// Shows the cached rows and then the note message. When the cache has no rows,
					// nothing is shown, and a first-page failure leaves the list empty.
					dealShootInfoData(mNewListInfosShoot, isAdd, "随手拍", type,
							Configs.NOTE_MSG);
					showToast(Configs.NOTE_MSG);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinished() {
			// Runs after both success and error. It stops the indicators, closes the dialog and
			// releases the load-more guard.
			stopLoadAndRefresh();
			dismissProgressDialog();
			isLoadMoreStatus = false;
		}

		@Override
		public void onSuccess(String result) {
			NewListItemDataClass dc = new NewListItemDataClass();
			dc.getDataClassFromStr(result);

			// Every response is processed except one whose code is exactly "999992"; an empty code
			// is processed too.
			if (dc == null || TextUtils.isEmpty(dc.code)
					|| !dc.code.equals("999992")) {
				dealShootInfoData(dc.data.dataList, isAdd, "随手拍", type, dc.msg);// 处理图文互动得返回信息

				// A first-page result (isAdd false) first deletes the cached rows for this
				// category, so the cache holds the latest refresh plus any pages appended after
				// it.
				writeDatabase("", dc.data.dataList, "随手拍", "FORUM_PLF", type,
						!isAdd);// 写数据库
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onStarted() {
			// A first-page request clears the list before loading. The progress dialog appears
			// only while the list is empty, so load-more on a filled list shows no dialog.
			if (!isAdd) {
				mListReadilyShootData.clear();
				mReadilyShootAdapter.notifyDataSetChanged();
			}

			if (mListReadilyShootData != null
					&& mListReadilyShootData.size() == 0) {
				showProgressDialog();
			}
		}

		@Override
		public void onWaiting() {

		}

	}

	/**
	 * 处理图文互动返回的数据
	 * 
	 * @param dataList
	 */
	private void dealShootInfoData(
			List<NewListItemDataClass.NewListInfo> dataList, boolean isAdd,
			String columnName, String type, String msg) {

		// A non-empty page either replaces the list (isAdd false) or is appended to it. Each
		// item's id is copied into informationId first.
		if (dataList != null && dataList.size() > 0) {
			if (!isAdd) {
				// Scrolls back to the top, since a replaced list starts again from the first item.
				xlvinformationitem.setSelection(0);
				mListReadilyShootData.clear();
			}

			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).informationId = dataList.get(i).id;
			}

			mListReadilyShootData.addAll(dataList);
			mReadilyShootAdapter.notifyDataSetChanged();
		} else {
			// An empty page clears the list only for a first-page request. It then toasts the
			// given message, or a default no-more-data text when the message is empty.
			if (!isAdd) {
				mListReadilyShootData.clear();
				mReadilyShootAdapter.notifyDataSetChanged();
			}

			if (!TextUtils.isEmpty(msg)) {
				showToast(msg);
			} else {
				showToast("没有更多数据");
			}

		}
	}

	/**
	 * 写数据库
	 */
	private void writeDatabase(String dataType,
			List<NewListItemDataClass.NewListInfo> mNewListInfos,
			String columnName, String templetCode, String type,
			boolean isOnRefresh) {
		// Does nothing for an empty list. A single NewListInfo object is reused for every row:
		// each pass overwrites its fields and create() inserts it through the dao attached by
		// setDao.
		if (mNewListInfos != null && mNewListInfos.size() > 0) {
			Dao dao;
			NewListItemDataClass.NewListInfo newListInfo;
			try {
				dao = DatabaseHelper.getHelper(getActivity()).getDao(
						NewListItemDataClass.NewListInfo.class);

				// The refresh delete is scoped to the same column label and type that the cache
				// query in onError filters on.
				if (isOnRefresh) {
					DeleteBuilder mBuilder = dao.deleteBuilder();
					mBuilder.where().eq("indexname", "随手拍").and().eq("type", type);
					mBuilder.delete();
				}

				newListInfo = new NewListItemDataClass.NewListInfo();

				newListInfo.setDao(dao);

				for (int i = 0; i < mNewListInfos.size(); i++) {

					newListInfo.setId(mNewListInfos.get(i).id);

					// This class calls the method with "FORUM_PLF", so the column-label branch is
					// taken. Each row's type is also set to the requested category instead of the
					// item's own type, which lets the type-filtered cache query find these rows.
					if ((!TextUtils.isEmpty(templetCode) && templetCode
							.equals("NEWS_CHILD_NOTOP_PLF"))
							|| (!TextUtils.isEmpty(templetCode) && templetCode
									.equals("NEWS_CHILD_PLF"))) {
						newListInfo.setThreeindexname(columnName);
					} else {
						newListInfo.setIndexname("随手拍");
					}

					newListInfo.setSortNo(mNewListInfos.get(i).sortNo);
					newListInfo.setTitlename(mNewListInfos.get(i).titlename);
					newListInfo.setListViewType(mNewListInfos.get(i).listViewType);
					newListInfo.setTitle(mNewListInfos.get(i).title);
					newListInfo.setInfoSource(mNewListInfos.get(i).infoSource);
					newListInfo.setOnlineDate(mNewListInfos.get(i).onlineDate);
					newListInfo.setOnlineTime(mNewListInfos.get(i).onlineTime);
					newListInfo.setReplyCount(mNewListInfos.get(i).replyCount);
					newListInfo.setViewCount(mNewListInfos.get(i).viewCount);
					if (!TextUtils.isEmpty(templetCode)
							&& templetCode.equals("FORUM_PLF")) {
						newListInfo.setType(type);
					} else {
						newListInfo.setType(mNewListInfos.get(i).type);
					}

					newListInfo.setInfoLabel(mNewListInfos.get(i).infoLabel);
					newListInfo.setImages(mNewListInfos.get(i).images);
					newListInfo.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
					newListInfo
							.setInformationId(mNewListInfos.get(i).informationId);
					// contentUrl is filled from the item's contextType field.
					newListInfo.setContentUrl(mNewListInfos.get(i).contextType);
					newListInfo.setIsDataType(dataType);
					newListInfo.setDetailViewType(mNewListInfos.get(i).detailViewType);
					newListInfo.setSourceType(mNewListInfos.get(i).sourceType);
					newListInfo.setContent(mNewListInfos.get(i).content);
					newListInfo.setUserId(mNewListInfos.get(i).userId);
					newListInfo.setPriseCount(mNewListInfos.get(i).priseCount);
					newListInfo.setShootType(mNewListInfos.get(i).shootType);
					newListInfo.setCreateTime(mNewListInfos.get(i).createTime);
					newListInfo.setPlace(mNewListInfos.get(i).place);
					newListInfo.setUserImg(mNewListInfos.get(i).userImg);
					newListInfo.setNickname(mNewListInfos.get(i).nickname);
					newListInfo.setDescs(mNewListInfos.get(i).descs);
					newListInfo.setIsPraised(mNewListInfos.get(i).isPraised);
					newListInfo.setStatus(mNewListInfos.get(i).status);

					newListInfo.create();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发布随手拍，未登录时先去登录
	 */
	private void gotoWriteShoot() {


		// An empty token opens login with request code 1003; a successful login result then opens
		// the post screen.
		if (TextUtils.isEmpty(token)) {
			Intent intent_shoot = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent_shoot, 1003);
		} else {
			Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
			startActivityForResult(intentRelase, RELEASECODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled. If an intent comes back, MediaHelp seeks to its "position"
		// extra, which defaults to 0.
		if (resultCode == Activity.RESULT_OK) {
			if (null != data) {
				MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
			}

			switch (requestCode) {
			case RELEASECODE:

				// Credentials are reloaded after posting, and the list is refetched from the first
				// page so the new post can appear.
				user = new UserDao(getActivity()).queryForId(1);
				try {
					sessionId = user.getSessionId() == null ? "" : user
							.getSessionId();
					token = user.getToken() == null ? "" : user.getToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
				getShootInfoList(false, Configs.appId, token, "", shootType, "");// 获取图文互动文章列表
				break;
			case 1003:
				// Login succeeded, so the post screen opens straight away under RELEASECODE.
				Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
				startActivityForResult(intentRelase, RELEASECODE);
				break;
			}
		}
	}

	/**
	 * 获取随手拍列表数据sessionid
	 * 
	 * @param appId
	 * @param token
	 * @param shootInfoId
	 * @param type
	 * @param lastId
	 */
	private void getDataSessionid(boolean isAdd, String appId, String token,
			String shootInfoId, String type, String lastId) {
		// Credentials are read fresh from the database. Device code and location come from
		// XinhualongApplication and Configs.
		UserClass uClass = new UserDao(mContext).queryForId(1);

		RequestParams requestParams = new RequestParams(
				"https://api.portal.example/userVisit.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId",
				uClass != null && uClass.getSessionId() != null ? uClass
						.getSessionId() : "");
		requestParams.addBodyParameter("token",
				uClass != null && uClass.getToken() != null ? uClass.getToken()
						: "");
		requestParams.addBodyParameter("phoneCode",
				XinhualongApplication.device_code);
		requestParams.addBodyParameter("place", Configs.place);
		requestParams.addBodyParameter("lng", Configs.lng);
		requestParams.addBodyParameter("lat", Configs.lat);
		System.out.println("x.http().post(requestParams, new callBack(1)); +");
		// The callback holds every list argument so the same list request can follow once a
		// session is obtained.
		x.http().post(requestParams,
				new callBackSessionid(isAdd, appId, token, shootInfoId, type,
						lastId));
	}

	/**
	 * 请求sessionId回调方法，成功后再请求随手拍列表
	 * 
	 */
	private class callBackSessionid implements
			Callback.ProgressCallback<String> {

		/**
		 * These copies keep the original request's values, including the token as it was when the
		 * request was made.
		 */
		private boolean isAdd = false;
		private String appId;
		private String token;
		private String shootInfoId;
		private String type;
		private String lastId;

		public callBackSessionid(boolean isAdd, String appId, String token,
				String shootInfoId, String type, String lastId) {
			this.isAdd = isAdd;
			this.appId = appId;
			this.token = token;
			this.shootInfoId = shootInfoId;
			this.type = type;
			this.lastId = lastId;
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// 获取sessionId失败时按列表请求失败处理：显示本地缓存，停止刷新和加载更多
			CallBackShootInfoList failed = new CallBackShootInfoList(isAdd, type);
			failed.onStarted();
			failed.onError(ex, isOnCallback);
			failed.onFinished();
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onSuccess(String result) {
			try {
				Gson gson = new Gson();

				UserVisitResponseBean backdata = gson.fromJson(result,
						UserVisitResponseBean.class);

				// Code 0 means success. A data status of 1 only adds a warning toast; the session
				// is still stored.
				if (backdata != null && backdata.code == 0) {
					if (backdata.data.status == 1) {
						Toast.makeText(mContext, "您的账户已被禁用,部分功能将无法正常使用！", Toast.LENGTH_LONG).show();
					}
					// 存储到数据库
					try {
						// Inserts or updates user row 1 with the new session id and phone code.
						// The token column is left as it was.
						UserClass dbFirst = new UserDao(mContext)
								.queryForId(1);
						if (dbFirst == null) {
							dbFirst = new UserClass();
							dbFirst.setId(1);
							dbFirst.setSessionId(backdata.data.sessionId);
							dbFirst.setPhoneCode(backdata.data.phoneCode);
							new UserDao(mContext).create(dbFirst);
						} else {
							dbFirst.setId(1);
							dbFirst.setSessionId(backdata.data.sessionId);
							dbFirst.setPhoneCode(backdata.data.phoneCode);
							new UserDao(mContext).update(dbFirst);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					BaseTools.getInstance().showToast(mContext, backdata.message);
				}

				// The fields are reloaded so the request sends the new session.
				// getShootInfoListRequest is called directly rather than getShootInfoList, so an
				// empty session cannot start another session request. Any exception in this method
				// shows the parse-error toast and skips the list request.
				initControl(mContext);
				getShootInfoListRequest(isAdd, appId, token, shootInfoId, type,
						lastId);
			} catch (Exception e) {
				e.printStackTrace();
				BaseTools.getInstance().showToast(mContext, "数据解析错误");
			}
		}

		@Override
		public void onWaiting() {

		}
	}

	/**
	 * On any key press, closes the adapter's report popup if it is showing and sets
	 * "isVideoPopShow" to true. For other key actions, such as release, only the volume keys set
	 * the flag. It returns false so the event still reaches normal handling.
	 */
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent key) {
			if (key.getAction() == KeyEvent.ACTION_DOWN) {
				if (null != mReadilyShootAdapter && null != mReadilyShootAdapter.mPopuwindowReport
						&& mReadilyShootAdapter.mPopuwindowReport.isShowing()) {
					mReadilyShootAdapter.clostPopWin();
					SPreferencesmyy.setData(getActivity(), "isVideoPopShow",
							true);
				}
			} else if (key.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
					|| key.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
			}
			return false;
		}
	};

}
