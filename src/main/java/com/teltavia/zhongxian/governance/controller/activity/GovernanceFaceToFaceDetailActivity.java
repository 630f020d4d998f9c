/*
 * Shows one governance contact's profile header (name, department, question count, photo) above a
 * pull-to-refresh list of items tied to that contact, with search, status filtering and sorting.
 * onCreate registers two broadcast receivers, builds the status and sort option lists, binds
 * views, then initData reads the contact from the launching intent and requests the profile and
 * the first page of items. The shared map mapParam holds every filter and paging key; the search
 * box, both popups, refresh, load-more, results and broadcasts all edit it and then call getData.
 * getData copies it into a signed request and, on success, either replaces or appends to
 * listDatas, depending on whether lastId is empty.
 */
package com.teltavia.zhongxian.governance.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.adapter.NewsListAdapter;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.governance.adapter.GovernanceListAdapter;
import com.teltavia.zhongxian.governance.model.Back_WzList;
import com.teltavia.zhongxian.governance.model.GovernanceFacetofaceDetailObject;
import com.teltavia.zhongxian.governance.model.GovernanceObjects;
import com.teltavia.zhongxian.governance.model.SortInfo;
import com.teltavia.zhongxian.governance.model.StatusInfo;
import com.teltavia.zhongxian.util.EncryptUtils;
import com.teltavia.zhongxian.util.Options;
import com.teltavia.zhongxian.view.XListView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Relies on BaseActivity for mContext, showToast and the progress dialog calls used below.
 */
public class GovernanceFaceToFaceDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBack;
	private TextView mTvTopTitle;
	private RelativeLayout mActivityGovernanceFaceToFaceDetail;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
	 * is alive.
	 */
	public static GovernanceFaceToFaceDetailActivity instance;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PoliticsReceiver politicsReceiver;
	private ImageView mImgFacetofaceHead;
	private TextView mTextviewFacetofaceName;
	private TextView mTextviewFacetofacePostname;
	private TextView mTextviewFacetofaceGovernanceNumber;
	private View view_line;
	private XListView mGovernanceFacetofaceXlistview;
	private GovernanceListAdapter adapter;
	/**
	 * The list the adapter was built with; every change here must be followed by
	 * adapter.notifyDataSetChanged() to redraw.
	 */
	private ArrayList<Back_WzList.WzListItem> listDatas = new ArrayList<>();
	/**
	 * Created in initData, which runs after all listeners are attached but before any user input.
	 * An empty "status" or "sortColumn" means no status filter or the default ordering, and
	 * several handlers test exactly those two values.
	 */
	private Map mapParam;
	private EditText mEtSearch;
	/**
	 * Only written when a search key is pressed; requests read the edit box text directly instead.
	 */
	private String searchText = "";
	private GovernanceFacetofaceDetailObject governanceFacetofaceDetailObject;
	/**
	 * Comes from the "politcsObject" intent extra and is forwarded unchanged to the issue screen.
	 */
	private GovernanceObjects.DataEntity.ObjListEntity politcsObject;
	private ImageView mPoliticsFacetofaceDetailIvAddissue;
	private ImageView mGovernanceImgDelete;
	/**
	 * The code of politcsObject, or null when the extra is missing, in which case both requests
	 * send a null objId.
	 */
	private String objId;
	@Override
	protected void onResume() {
		// Redraws rows in case their data changed while another screen was in front.
		super.onResume();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Must pair with the two registerReceiver calls in onCreate; Android throws
		// IllegalArgumentException when asked to unregister a receiver that is not registered.
		super.onDestroy();
		mContext.unregisterReceiver(politicsReceiver);
		mContext.unregisterReceiver(mBroadcastReceiver);
		instance = null;
	}

	private LinearLayout mLinearStatus, mLinSearch;
	private TextView mTvStatus;
	private RelativeLayout rl_sort;
	private ImageView iv_sort;
	private PopupWindow popSort, popStatus;
	private LinearLayout lldaynighmode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publish the instance before any request can call back into it.
		instance = this;
		// Any broadcast with this action resets all filters and reloads the first page through
		// PoliticsReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mypolictsFragment.activity.chongqing.teltavia.com");
		politicsReceiver = new PoliticsReceiver();
		registerReceiver(politicsReceiver, intentFilter);
		// Comment-count updates for single rows arrive through mBroadcastReceiver.
		registerReceiver(mBroadcastReceiver, new IntentFilter(Configs.ADD_COMMENT));

		setContentView(R.layout.activity_governance_face_to_face_detail);
		// Keeps the keyboard closed on entry and pans the window instead of resizing it when the
		// keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The option lists must be filled before a popup is shown. initView must run before
		// controlEvent and initData, because both use mEtSearch, and getData also needs the
		// adapter.
		initStatusData();
		initSortData();

		initView();
		controlEvent();
		initData();
	}

	private String lastSortNo = "";
	private ArrayList<StatusInfo> listDataStatus = new ArrayList<>();
	private ArrayList<SortInfo> listDataSort = new ArrayList<>();

	/**
	 * Five choices in display order. Status 5 stands for all and is sent as an empty status by
	 * searchStatus; the other four are sent as their number. No entry starts out selected.
	 */
	private void initStatusData() {
		StatusInfo statusInfo = new StatusInfo();
		statusInfo.name = "全部";
		statusInfo.status = 5;
		listDataStatus.add(statusInfo);

		StatusInfo statusInfo2 = new StatusInfo();
		statusInfo2.name = "已回复";
		statusInfo2.status = 1;
		listDataStatus.add(statusInfo2);

		StatusInfo statusInfo3 = new StatusInfo();
		statusInfo3.name = "已受理";
		statusInfo3.status = 2;
		listDataStatus.add(statusInfo3);

		StatusInfo statusInfo4 = new StatusInfo();
		statusInfo4.name = "已转交";
		statusInfo4.status = 3;
		listDataStatus.add(statusInfo4);

		StatusInfo statusInfo5 = new StatusInfo();
		statusInfo5.name = "已解决";
		statusInfo5.status = 4;
		listDataStatus.add(statusInfo5);
	}

	/**
	 * The first entry, with an empty column, is the default ordering and starts selected. The
	 * other columns are sent as sortColumn, and onLoadMore uses them to pick which field of the
	 * last row becomes lastValue.
	 */
	private void initSortData() {
		SortInfo sortInfo = new SortInfo();
		sortInfo.sortColumn = "";
		sortInfo.name = "智能";
		sortInfo.isSelect = true;
		listDataSort.add(sortInfo);

		SortInfo sortInfo2 = new SortInfo();
		sortInfo2.sortColumn = "create_time";
		sortInfo2.name = "最新";
		listDataSort.add(sortInfo2);

		SortInfo sortInfo3 = new SortInfo();
		sortInfo3.sortColumn = "reply_count";
		sortInfo3.name = "评论";
		listDataSort.add(sortInfo3);

		SortInfo sortInfo4 = new SortInfo();
		sortInfo4.sortColumn = "view_count";
		sortInfo4.name = "浏览";
		listDataSort.add(sortInfo4);
	}

	/**
	 * Loads the contact, starts the profile request, builds the default parameter map and requests
	 * the first page.
	 */
	private void initData() {
		mTvTopTitle.setText("");
		imageLoader = ImageLoader.getInstance();
		options = Options.getListOptions();

		politcsObject = (GovernanceObjects.DataEntity.ObjListEntity) getIntent().getSerializableExtra("politcsObject");
		if (politcsObject != null) {
			objId = politcsObject.getCode();
		}
		// The profile request runs on its own callback; the list request below does not wait for
		// it.
		getObjectData();

		// "lastSortNo" and "isBottom" are not put here, so the first request sends a null
		// lastSortNo.
		mapParam = new HashMap();
		mapParam.put("status", "");
		mapParam.put("sortColumn", "");
		mapParam.put("sortType", "");
		mapParam.put("lastValue", "");
		mapParam.put("lastId", "");
		mapParam.put("type", "");
		mapParam.put("query", "");
		mapParam.put("isCarousel", "false");
		mapParam.put("objId", objId);
		mapParam.put("createTime", "");
		mapParam.put("sourceType", "");
		mapParam.put("regionCode", "");

		getData(true, mapParam);
	}

	/**
	 * Restores every filter key to its default, clearing status and sort as well as paging. It
	 * leaves "lastSortNo" and "isBottom" as they were.
	 */
	public void resetMap() {
		mapParam.put("status", "");
		mapParam.put("sortColumn", "");
		mapParam.put("sortType", "");
		mapParam.put("lastValue", "");
		mapParam.put("lastId", "");
		mapParam.put("type", "");
		mapParam.put("query", "");
		mapParam.put("isCarousel", "false");
		mapParam.put("objId", objId);
		mapParam.put("createTime", "");
		mapParam.put("sourceType", "");
		mapParam.put("regionCode", "");
	}

	/**
	 * Builds the request for one page of items. A TreeMap keeps the keys sorted, so the parameters
	 * always reach EncryptUtils.getMD5 in the same order. The result lands in listDatas through
	 * the inline callback.
	 */
	private void getData(boolean isAdd, Map map) {
		UserDao userDao = new UserDao(mContext);
		// Reads the locally stored user with id 1. A missing user, or a null session or token, is
		// sent as an empty string.
		UserClass userinfo = userDao.queryForId(1);

		TreeMap treeMap = new TreeMap();
		treeMap.put("appId", Configs.appId);
		treeMap.put("sessionId", (userinfo == null || userinfo.getSessionId() == null) ? "" : userinfo.getSessionId());
		treeMap.put("token", (userinfo == null || userinfo.getToken() == null) ? "" : userinfo.getToken());
		treeMap.put("status", map.get("status"));
		treeMap.put("sortColumn", map.get("sortColumn"));
		treeMap.put("sortType", map.get("sortType"));
		treeMap.put("lastValue", map.get("lastValue"));
		treeMap.put("lastId", map.get("lastId"));
		treeMap.put("type", map.get("type"));
		// The query comes from the current box text, not from the map's "query" key. So clearing
		// the box before this call is what removes a search.
		treeMap.put("query", mEtSearch.getText().toString().trim());
		treeMap.put("lastSortNo", map.get("lastSortNo"));
		treeMap.put("isCarousel", map.get("isCarousel"));
		treeMap.put("objId", map.get("objId"));
		treeMap.put("createTime", map.get("createTime"));
		treeMap.put("sourceType", map.get("sourceType"));
		treeMap.put("regionCode", map.get("regionCode"));
		treeMap.put("v", "1");
		try {
			// getMD5 turns the sorted parameters and the endpoint into the request. If it throws
			// NoSuchAlgorithmException, nothing is sent.
			RequestParams requestParams = EncryptUtils.getInstance().getMD5(treeMap, "https://api.app.example/wz/list.html");

			x.http().post(requestParams, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String s) {
					Gson gson = new Gson();
					try {
						Back_WzList dc = gson.fromJson(s, Back_WzList.class);

						// A null data object throws inside this try and is caught below, leaving
						// the list untouched.
						if (dc != null && dc.data.dataList != null && dc.data.dataList.size() >= 0) {
							// An empty lastId marks a first page, which replaces the rows. For
							// example, a refresh sets lastId to "" and the list is replaced.
							// Load-more sets it to the last row's id, such as "42", and the new
							// rows are appended.
							if ("".equals(treeMap.get("lastId"))) {
								listDatas.clear();
							}
							listDatas.addAll(dc.data.dataList);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtil.d("");
					// The toast says the network is poor.
					showToast("当前网络不佳");
				}

				@Override
				public void onCancelled(Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {
					stopLoadAndRefresh();
				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends both XListView indicators and hides the load-more footer.
	 */
	private void stopLoadAndRefresh() {
		mGovernanceFacetofaceXlistview.stopLoadMore();
		mGovernanceFacetofaceXlistview.stopRefresh();
		mGovernanceFacetofaceXlistview.mFooterView.hide();

	}

	/**
	 * Requests the contact's profile using plain body parameters, unlike the signed list request.
	 * When a user row exists, its session and token are sent as stored, even if null.
	 */
	private void getObjectData() {
		RequestParams params = new RequestParams("https://api.app.example//wz/objDetail.html");
		params.addBodyParameter("appId", Configs.appId);
		UserDao userDao = new UserDao(mContext);
		UserClass userinfo = userDao.queryForId(1);
		if (userinfo == null) {
			params.addBodyParameter("sessionId", "");
			params.addBodyParameter("token", "");
		} else {
			params.addBodyParameter("sessionId", userinfo.getSessionId());
			params.addBodyParameter("token", userinfo.getToken());
		}
		params.addBodyParameter("objId", objId);
		// Type 0 tells CallBack to parse the reply as the profile and fill the header.
		x.http().post(params, new CallBack(false, 0));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				// Reports RESULT_OK to the caller before closing.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.governance_img_delete:
				//点击"X",删除搜索框文本
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard only when the input method is active.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}

				// Clearing the text also fires afterTextChanged, which hides this X button again.
				mEtSearch.setText("");

				clearData();

				// With no status filter and no sort chosen, all keys are reset. Otherwise the
				// filters are kept and only the paging keys below are cleared.
				if (mapParam != null && mapParam.get("status").equals("") && mapParam.get("sortColumn").equals("")) {
					resetMap();
				}
				// Clearing these cursor keys makes the next request a first page, which replaces
				// the rows.
				mapParam.put("lastId", "");
				mapParam.put("isBottom", "");
				mapParam.put("createTime", "");
				mapParam.put("lastValue", "");

				// The query sent is now empty because the box was just cleared.
				getData(true, mapParam);

				break;
			case R.id.politics_facetoface_detail_iv_addissue:
				// Request code 110 makes onActivityResult reset the filters and reload both the
				// profile and the list after a successful post.
				Intent intent = new Intent(mContext, GovernancePoliticsIssueActivity.class);
				intent.putExtra("wzObject", politcsObject);
				mContext.startActivityForResult(intent, 110);
				break;
		}
	}

	private void controlEvent() {
		// Search, go and done keys all run the same search.
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					//点击搜索的时候隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// The text is trimmed, so input made only of spaces counts as empty and shows
					// the "please enter data" toast.
					searchText = mEtSearch.getText().toString().trim();

					if (!TextUtils.isEmpty(searchText)) {
						clearData();

						if (mapParam != null && mapParam.get("status").equals("") && mapParam.get("sortColumn").equals("")) {
							resetMap();
						}
						resetMapNotSearch();      // a search starts from the first page

						// resetMapNotSearch empties "query", but getData reads the box, so the
						// typed text is still sent.
						getData(false, mapParam);

					} else {
						Toast.makeText(mContext, "请您输入数据", Toast.LENGTH_SHORT).show();
					}

					// Returning true consumes the action, so the keyboard performs no default
					// action of its own.
					return true;
				}
				return false;
			}
		});

		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				//动态显示删除按键
				String searchContent = mEtSearch.getText().toString().trim();
				// The X button shows only while the trimmed text is not empty.
				if (searchContent.isEmpty()) {
					mGovernanceImgDelete.setVisibility(View.GONE);
				} else {
					mGovernanceImgDelete.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initView() {
		mEtSearch = (EditText) findViewById(R.id.etSearch);
		mGovernanceImgDelete = (ImageView) findViewById(R.id.governance_img_delete);
		mGovernanceImgDelete.setVisibility(View.GONE);
		mGovernanceImgDelete.setOnClickListener(this);

		// The adapter shares the listDatas reference, so rows are changed in place rather than
		// handed over again.
		adapter = new GovernanceListAdapter(mContext, listDatas);

		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mLlBack.setOnClickListener(this);
		mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mActivityGovernanceFaceToFaceDetail = (RelativeLayout) findViewById(R.id.activity_governance_face_to_face_detail);
		mImgFacetofaceHead = (ImageView) findViewById(R.id.img_facetoface_head);
		mTextviewFacetofaceName = (TextView) findViewById(R.id.textview_facetoface_name);
		mTextviewFacetofacePostname = (TextView) findViewById(R.id.textview_facetoface_postname);
		mTextviewFacetofaceGovernanceNumber = (TextView) findViewById(R.id.textview_facetoface_governance_number);
		view_line = findViewById(R.id.view_line);
		mGovernanceFacetofaceXlistview = (XListView) findViewById(R.id.governance_facetoface_xlistview);
		mGovernanceFacetofaceXlistview.setPullRefreshEnable(true);
		mGovernanceFacetofaceXlistview.setPullLoadEnable(true);
		mGovernanceFacetofaceXlistview.setAdapter(adapter);
		mPoliticsFacetofaceDetailIvAddissue = (ImageView) findViewById(R.id.politics_facetoface_detail_iv_addissue);
		mPoliticsFacetofaceDetailIvAddissue.setOnClickListener(this);

		mGovernanceFacetofaceXlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Rows are dropped right away; the adapter is notified when the first page arrives
				// in getData.
				if (listDatas != null && listDatas.size() > 0) {
					listDatas.clear();
				}
				// Same rule as the X button: reset everything only when no status filter and no
				// sort are set, then restart paging.
				if (mapParam != null && mapParam.get("status").equals("") && mapParam.get("sortColumn").equals("")) {
					resetMap();
				}
				mapParam.put("lastId", "");
				mapParam.put("isBottom", "");
				mapParam.put("createTime", "");
				mapParam.put("lastValue", "");

				// A refresh also reloads the profile header, for example to update the question
				// count.
				getObjectData();

				getData(true, mapParam);
			}

			@Override
			public void onLoadMore() {
				// Takes the paging cursor from the last loaded row. On an empty list, get(-1)
				// throws, the exception is caught here, and the request still goes out with
				// whatever cursor values the map already holds.
				try {
					lastSortNo = listDatas.get(listDatas.size() - 1).sortNo + "";
					mapParam.put("lastSortNo", lastSortNo);

					mapParam.put("objId", objId);
					mapParam.put("lastId", String.valueOf(listDatas.get(listDatas.size() - 1).id));
					mapParam.put("createTime", String.valueOf(listDatas.get(listDatas.size() - 1).createTimeObj));
					mapParam.put("isBottom", listDatas.get(listDatas.size() - 1).isBottom + "");

					// lastValue follows the active sort. For example, with "view_count" and a last
					// row with viewCount 120, lastValue becomes "120". "reply_time" and the
					// default empty sort leave lastValue unchanged, while "hot_count" uses the
					// creation time.
					String sortColumn = mapParam.get("sortColumn").toString();
					if (!TextUtils.isEmpty(sortColumn)) {
						if (sortColumn.equals("view_count")) {
							mapParam.put("lastValue", String.valueOf(listDatas.get(listDatas.size() - 1).viewCount));
						} else if (sortColumn.equals("reply_count")) {
							mapParam.put("lastValue", String.valueOf(listDatas.get(listDatas.size() - 1).replyCount));
						} else if (sortColumn.equals("create_time")) {
							mapParam.put("lastValue", String.valueOf(listDatas.get(listDatas.size() - 1).createTimeObj));
						} else if (sortColumn.equals("reply_time")) {
						} else if (sortColumn.equals("hot_count")) {
							mapParam.put("lastValue", String.valueOf(listDatas.get(listDatas.size() - 1).createTimeObj));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Outside the try, so a request is sent even if reading the cursor failed.
				getData(true, mapParam);
			}
		});

		mGovernanceFacetofaceXlistview.setOnScrollListener(new XListView.OnXScrollListener() {
			@Override
			public void onXScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		//点击空白处，隐藏软键盘
		mGovernanceFacetofaceXlistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				// Returning false lets the list still handle the touch for scrolling and pulling.
				return false;
			}
		});

		// The status and sort buttons each open a popup positioned from the search bar.
		mLinSearch = (LinearLayout) findViewById(R.id.lin_search);
		mLinearStatus = (LinearLayout) findViewById(R.id.linear_status);
		mLinearStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindowStatus();
			}
		});
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		rl_sort = (RelativeLayout) findViewById(R.id.rl_sort);
		iv_sort = (ImageView) findViewById(R.id.iv_sort);
		rl_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindowSort();
			}
		});
	}

	private ListView listview_sort_pop;

	/**
	 * Inflates a new sort popup on every open, backed by listDataSort. The background drawable
	 * together with outside-touchable lets a tap outside close it.
	 */
	private void showPopupWindowSort() {
		View view = mContext.getLayoutInflater().inflate(R.layout.governance_sort_popwindow, null);
		listview_sort_pop = (ListView) view.findViewById(R.id.listview_sort_pop);
		lldaynighmode = (LinearLayout) view.findViewById(R.id.lldaynighmode);
		listview_sort_pop.setAdapter(new PopSortAdpter());
		popSort = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

		// Clears the popup container's background so only the list rows show colour.
		lldaynighmode.setBackgroundColor(Color.parseColor("#00000000"));
		popSort.setFocusable(true);
		popSort.setOutsideTouchable(true);
		popSort.setBackgroundDrawable(new BitmapDrawable());
		popSort.update();

		// Below Android 7.0, the popup drops down from the search bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			popSort.showAsDropDown(mLinSearch);
		} else {
			// 从 Android 7.0 起按分隔线的屏幕纵坐标定位弹窗
			int[] location = new int[2];
			// The divider's screen y coordinate becomes the popup's top edge.
			view_line.getLocationOnScreen(location);
			popSort.showAtLocation(mLinSearch, Gravity.NO_GRAVITY, 0, location[1]);
		}

	}

	private ListView listview_status_pop;

	/**
	 * Builds the status popup the same way as the sort popup, backed by listDataStatus.
	 */
	private void showPopupWindowStatus() {
		View view = mContext.getLayoutInflater().inflate(R.layout.governance_status_popwindow, null);
		listview_status_pop = (ListView) view.findViewById(R.id.listview_status_pop);
		listview_status_pop.setAdapter(new PopStatusAdpter());
		lldaynighmode = (LinearLayout) view.findViewById(R.id.lldaynighmode);
		lldaynighmode.setBackgroundColor(Color.parseColor("#00000000"));

		popStatus = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

		popStatus.setFocusable(true);
		popStatus.setOutsideTouchable(true);
		popStatus.setBackgroundDrawable(new BitmapDrawable());
		popStatus.update();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			popStatus.showAsDropDown(mLinSearch);
		} else {
			// 从 Android 7.0 起按分隔线的屏幕纵坐标定位弹窗
			int[] location = new int[2];
			view_line.getLocationOnScreen(location);
			popStatus.showAtLocation(mLinSearch, Gravity.NO_GRAVITY, 0, location[1]);
		}
	}

	/**
	 * Applies a status filter while keeping the current sort. For example, the third entry has
	 * status 2 and is sent as "2", while 5 is sent as an empty status.
	 */
	private void searchStatus(int status) {
		clearData();
		resetMapNotSearch();
		if (status == 5)
			mapParam.put("status", "");
		else
			mapParam.put("status", status + "");

		getData(true, mapParam);
	}

	/**
	 * Without a status filter, all keys are reset first, then the chosen column is set. With a
	 * status filter, that filter is kept and only the paging and search keys are cleared.
	 */
	private void searchSort(String sort) {
		clearData();
		if (mapParam != null && mapParam.get("status").equals("")) {
			resetMap();
		}
		resetMapNotSearch();
		mapParam.put("sortColumn", sort);

		getData(true, mapParam);
	}

	/**
	 * Clears the paging cursor and search keys but keeps status, sortColumn, sortType, sourceType
	 * and regionCode.
	 */
	public void resetMapNotSearch() {
		mapParam.put("lastValue", "");
		mapParam.put("lastId", "");
		mapParam.put("type", "");
		mapParam.put("query", "");
		mapParam.put("lastSortNo", "");
		mapParam.put("isCarousel", "false");
		mapParam.put("objId", objId);
		mapParam.put("isBottom", "");
		mapParam.put("createTime", "");
	}

	/**
	 * Notifies the adapter only when there were rows to remove.
	 */
	private void clearData() {
		if (listDatas != null && listDatas.size() > 0) {
			listDatas.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lists the five status choices and highlights the selected one in gray. A tap closes the
	 * popup, shows the chosen name on the button, makes that row the only selected one and reloads
	 * with the new status.
	 */
	class PopStatusAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return listDataStatus.size();
		}

		@Override
		public Object getItem(int position) {
			return listDataStatus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderStatus viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolderStatus();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.governance_statuslist_item, null);
				viewHolder.linear_bg = (LinearLayout) convertView.findViewById(R.id.linear_bg);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderStatus) convertView.getTag();
			}
			if (listDataStatus.get(position).isSelect) {
				viewHolder.linear_bg.setBackgroundColor(getResources().getColor(R.color.all_bg_color_gray));
			} else {
				viewHolder.linear_bg.setBackgroundColor(Color.WHITE);
			}
			viewHolder.tv_name.setText(listDataStatus.get(position).name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closePopwindowStatus();
					mTvStatus.setText(listDataStatus.get(position).name);
					// Clears every flag before setting one, so exactly one status is marked after
					// a tap.
					for (int i = 0; i < listDataStatus.size(); i++) {
						listDataStatus.get(i).isSelect = false;
					}
					listDataStatus.get(position).isSelect = true;
					searchStatus(listDataStatus.get(position).status);
				}
			});
			return convertView;
		}
	}

	class ViewHolderStatus {
		LinearLayout linear_bg;
		TextView tv_name;
		ImageView iv_select;
	}

	/**
	 * Lists the sort choices with an icon per column and highlights the selected one. A tap closes
	 * the popup, makes that row the only selected one, reloads with the column and passes the sort
	 * button image and column to Configs.setGovernanceSortBG.
	 */
	class PopSortAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return listDataSort.size();
		}

		@Override
		public Object getItem(int position) {
			return listDataSort.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderSort viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolderSort();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.governance_sortlist_item, null);
				viewHolder.linear_bg = (LinearLayout) convertView.findViewById(R.id.linear_bg);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderSort) convertView.getTag();
			}
			if (listDataSort.get(position).isSelect) {
				viewHolder.linear_bg.setBackgroundColor(getResources().getColor(R.color.all_bg_color_gray));
			} else {
				viewHolder.linear_bg.setBackgroundColor(Color.WHITE);
			}
			// initSortData gives every entry a non-null column, so these equals calls cannot meet
			// a null.
			if (listDataSort.get(position).sortColumn.equals("")) {
				viewHolder.iv_icon.setImageResource(R.drawable.governance_sort_auto);
			} else if (listDataSort.get(position).sortColumn.equals("view_count")) {
				viewHolder.iv_icon.setImageResource(R.drawable.governance_sort_viewcount);
			} else if (listDataSort.get(position).sortColumn.equals("reply_count")) {
				viewHolder.iv_icon.setImageResource(R.drawable.governance_sort_reply_count);
			} else if (listDataSort.get(position).sortColumn.equals("create_time")) {
				viewHolder.iv_icon.setImageResource(R.drawable.governance_sort_time);
			}
			viewHolder.tv_name.setTextColor(Color.parseColor("#666666"));
			viewHolder.tv_name.setText(listDataSort.get(position).name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closePopwindowSort();
					for (int i = 0; i < listDataSort.size(); i++) {
						listDataSort.get(i).isSelect = false;
					}
					listDataSort.get(position).isSelect = true;
					searchSort(listDataSort.get(position).sortColumn);
					Configs.setGovernanceSortBG(iv_sort, listDataSort.get(position).sortColumn);
				}
			});
			return convertView;
		}
	}

	class ViewHolderSort {
		LinearLayout linear_bg;
		TextView tv_name;
		ImageView iv_icon;
	}

	/**
	 * Does nothing when the popup was never created or is already hidden.
	 */
	public void closePopwindowStatus() {
		if (popStatus != null && popStatus.isShowing()) {
			popStatus.dismiss();
		}
	}

	public void closePopwindowSort() {
		if (popSort != null && popSort.isShowing()) {
			popSort.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == NewsListAdapter.BACKSUCCEED) {
				getData(false, mapParam);
			} else if (requestCode == 110) {
				if (listDatas != null && listDatas.size() > 0) {
					listDatas.clear();
				}
				resetMap();
				getObjectData();
				getData(true, mapParam);
			}
		}
	}

	class PoliticsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets every filter and cursor, drops the rows, then loads a first page, which
			// replaces the list because lastId is now empty.
			resetMap();
			clearData();
			getData(false, mapParam);

		}
	}

	/**
	 * Updates the reply count of one row after a comment is added elsewhere. For example,
	 * newsIndex 3 with addcommentnum "7" sets row 3's replyCount to 7. A non-numeric count or an
	 * index outside the list throws and is caught.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				String action = intent.getAction();
				if (action.equals(Configs.ADD_COMMENT)) {
					String addcommentnum = intent.getStringExtra("addcommentnum");
					int newsIndex = intent.getIntExtra("newsIndex", -1);
					// -1 is the default when the sender gave no index; in that case nothing
					// changes.
					if (newsIndex != -1) {
						listDatas.get(newsIndex).replyCount = Integer.parseInt(addcommentnum);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the profile request. type picks how the reply is parsed, and only type 0 is acted
	 * on. A progress dialog shows from onStarted until onFinished.
	 */
	public class CallBack implements Callback.ProgressCallback<String> {
		private boolean isAdd;
		private final int type;

		public CallBack(boolean isAdd, int type) {
			this.isAdd = isAdd;
			this.type = type;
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

		@Override
		public void onSuccess(String result) {
			try {
				Gson gson = new Gson();
				if (type == 0) {
					governanceFacetofaceDetailObject = gson.fromJson(result, GovernanceFacetofaceDetailObject.class);

					// Only a code of 0 with non-null data fills the header; any other reply leaves
					// it as it was.
					if (governanceFacetofaceDetailObject.getCode() == 0 && governanceFacetofaceDetailObject.getData() != null) {
						// Concatenating with "" turns each value into text, so the numeric count
						// can be set on a TextView.
						mTextviewFacetofaceName.setText(governanceFacetofaceDetailObject.getData().getName() + "");                //单位负责人名字
						mTextviewFacetofacePostname.setText(governanceFacetofaceDetailObject.getData().getDepartment() + "");        //单位负责人部门
						mTextviewFacetofaceGovernanceNumber.setText(governanceFacetofaceDetailObject.getData().getQuestionCnt() + "");//单位负责人问政数目
						imageLoader.displayImage(governanceFacetofaceDetailObject.getData().getPhoto(), mImgFacetofaceHead, options);
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

		@Override
		public void onFinished() {
			// Runs after success, error or cancel, so the dialog always closes.
			dismissProgressDialog();
		}
	}
}
