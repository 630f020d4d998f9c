/*
 * Shows a paged list of governance posts in a header-topped list, with a banner carousel, a search
 * box, pop-up status and sort filters, a new-activity alert and four shortcut tiles. All request
 * filters and the paging cursor live in the one mutable mapParam. Search, filters, pull to
 * refresh, load more, activity results and broadcasts each adjust mapParam and then call getData.
 * getData posts the request and merges the reply into listDatas, bannerList, the banner views and
 * the alert counts. The view is built once and reused; the two receivers are registered in
 * onActivityCreated and released in onDestroy.
 */
package com.teltavia.zhongxian.governance.controller.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.activity.BaseFragement;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.adapter.NewsListAdapter;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.SettingDao;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.dataclass.SettingClass;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.governance.adapter.GovernanceListAdapter;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceFaceToFaceActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceMyPoliticsActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.governance.controller.activity.NewListViewActivity;
import com.teltavia.zhongxian.governance.model.Back_WzList;
import com.teltavia.zhongxian.governance.model.SortInfo;
import com.teltavia.zhongxian.governance.model.StatusInfo;
import com.teltavia.zhongxian.interfacer.FmToAcDataInterface;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.util.EncryptUtils;
import com.teltavia.zhongxian.util.ScreenUtils;
import com.teltavia.zhongxian.view.ImageCycleView;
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

public class GovernanceHomeFragement extends BaseFragement implements FmToAcDataInterface {

    /**
     * Points at the fragment whose view was created most recently, because onCreateView sets it
     * each time it runs.
     */
    public static GovernanceHomeFragement instance;
    private PoliticsReceiver politicsReceiver;
    private View mView = null;
    private ImageCycleView bannerImage;
    private View viewHeadear = null;
    private GovernanceListAdapter adapter;
    private XListView xListView;
    /**
     * Image URLs for the banner, kept in step with infosTitle so that index i in one list matches
     * index i in the other.
     */
    private ArrayList<String> infos = new ArrayList<>();
    private ArrayList<String> infosTitle = new ArrayList<>();
    /**
     * Carousel items from the last reply. Banner click positions index into this list, because
     * loadBannerImage adds one image per item in the same order.
     */
    private ArrayList<Back_WzList.CarouseItem> bannerList = new ArrayList<>();

    private ArrayList<Back_WzList.WzListItem> listDatas = new ArrayList<>();
    private ArrayList<StatusInfo> listDataStatus = new ArrayList<>();
    private ArrayList<SortInfo> listDataSort = new ArrayList<>();
    private LinearLayout linear_status, linear_status1;
    private TextView tv_status;
    private ImageView iv_status, iv_clear, iv_sort;
    private EditText et_search;
    private RelativeLayout rl_sort;
    private LinearLayout linear_alert;
    private ImageView iv_alert;
    private TextView tv_alert;
    private View View_line;
    /**
     * Raw map of String values that every request reads. A lookup such as
     * get("status").equals(...) needs initData to have run first and the key to still be present.
     */
    private Map mapParam;
    private RelativeLayout rl_menu1, rl_menu2, rl_menu3, rl_menu4;
    /**
     * Counts shown in the alert bar. Only replies with a positive value set them, and clearData
     * sets them back to 0.
     */
    private int newAddCnt;
    private int newReplyCnt;

    /**
     * Updates the reply count of one row in place when a comment is added elsewhere, without
     * reloading the list.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(Configs.ADD_COMMENT)) {
                    String addComment = intent.getStringExtra("addcommentnum");
                    // A missing index gives -1, so nothing changes. An index beyond listDatas or a
                    // non-numeric count throws, and the catch below swallows it.
                    int newsIndex = intent.getIntExtra("newsIndex", -1);
                    if (newsIndex != -1) {
                        listDatas.get(newsIndex).replyCount = Integer.parseInt(addComment);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        IntentFilter commentIntentFilter = new IntentFilter();
        intentFilter.addAction("mypolictsFragment.activity.chongqing.teltavia.com");
        commentIntentFilter.addAction(Configs.ADD_COMMENT);
        // Both receivers stay registered until onDestroy. They keep acting on listDatas and
        // mapParam even while the fragment's view is off screen, and are registered once though
        // onActivityCreated runs again each time the view is made again.
        if (politicsReceiver == null) {
            // Creating politicsReceiver here also serves as the registered-once flag the null
            // check tests.
            politicsReceiver = new PoliticsReceiver();
            getActivity().registerReceiver(politicsReceiver, intentFilter);//注册广播
            getActivity().registerReceiver(mBroadcastReceiver, commentIntentFilter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(politicsReceiver);
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The input mode applies to the host activity's whole window, not just this fragment. It
        // pans rather than resizes for the keyboard and starts with the keyboard hidden.
        instance = this;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The view and all state are built only on the first call. Later calls return the cached
        // view, so lists, filters and scroll data survive the view being recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.governance_home_fragment, container, false);
            initStatusData();
            initSortData();
            // initView must run before showAlert and initBannerImage, because it creates the
            // header views those methods use. initData comes last because getData reads et_search.
            initView();
            showAlert();
            initBannerImage();
            initData();

        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A cached view may still be attached to its old container, and it must be detached before
        // it can be returned and added again.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Status choices for the filter pop-up, shown in list order. Entry 5, "全部", stands for no
     * filter: searchStatus sends an empty status for it.
     */
    private void initStatusData() {
        StatusInfo s5 = new StatusInfo();
        s5.name = "全部";
        s5.status = 5;
        listDataStatus.add(s5);
        StatusInfo s1 = new StatusInfo();
        s1.name = "已回复";
        s1.status = 1;
        listDataStatus.add(s1);
        StatusInfo s2 = new StatusInfo();
        s2.name = "已受理";
        s2.status = 2;
        listDataStatus.add(s2);
        StatusInfo s3 = new StatusInfo();
        s3.name = "已转交";
        s3.status = 3;
        listDataStatus.add(s3);
        StatusInfo s4 = new StatusInfo();
        s4.name = "已解决";
        s4.status = 4;
        listDataStatus.add(s4);

    }

    /**
     * Sort choices for the sort pop-up. The first entry has an empty sortColumn, meaning the
     * default order, and starts selected.
     */
    private void initSortData() {
        SortInfo sort1 = new SortInfo();
        sort1.sortColumn = "";
        sort1.name = "智能";
        sort1.isSelect = true;
        listDataSort.add(sort1);
        SortInfo sort2 = new SortInfo();
        sort2.sortColumn = "create_time";
        sort2.name = "最新";
        listDataSort.add(sort2);
        SortInfo sort3 = new SortInfo();
        sort3.sortColumn = "reply_count";
        sort3.name = "评论";
        listDataSort.add(sort3);
        SortInfo sort4 = new SortInfo();
        sort4.sortColumn = "view_count";
        sort4.name = "浏览";
        listDataSort.add(sort4);
    }

    /**
     * Creates a fresh map with every filter empty and the carousel requested, then loads the first
     * page. onActivityResult also calls this, which discards any status or sort chosen before.
     */
    private void initData() {
        mapParam = new HashMap();
        mapParam.put("status", "");
        mapParam.put("sortColumn", "");
        mapParam.put("sortType", "");
        mapParam.put("lastValue", "");
        mapParam.put("lastId", "");
        mapParam.put("type", "");
        mapParam.put("query", "");
        mapParam.put("isCarousel", "true");
        mapParam.put("objId", "");
        mapParam.put("createTime", "");
        mapParam.put("sourceType", "");
        mapParam.put("regionCode", "");
        getData(true, mapParam);
    }

    /**
     * Example: tapping "已回复" calls this with 1 and sends status "1", while tapping "全部" calls it
     * with 5 and sends "".
     */
    private void searchStatus(int status) {
        clearData();
        // The chosen sort order stays, as the sort menu still shows it.
        resetMapparmNotSearch();
        if (status == 5) {
            mapParam.put("status", "");
        } else {
            mapParam.put("status", "" + status);
        }
        getData(true, mapParam);
    }

    private void searchEdit() {
        clearData();
        // A search starts from the first page. A chosen status or sort stays, and only the query
        // text changes.
        if (mapParam != null && mapParam.get("status").equals("") && mapParam.get("sortColumn").equals("")) {
            resetMapparm();
        }
        resetMapparmNotSearch();
        getData(false, mapParam);
    }

    private void searchSort(String sortColumn) {
        clearData();
        if (mapParam != null && mapParam.get("status").equals("")) {
            resetMapparm();
        }
        // Clears lastId and the other paging keys, so the reply is treated as page one and
        // replaces the list.
        resetMapparmNotSearch();
        mapParam.put("sortColumn", sortColumn);
        getData(true, mapParam);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return to the fragment. A broadcast may have changed the data in the
        // meantime.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        xListView = (XListView) mView.findViewById(R.id.xlistview);
        adapter = new GovernanceListAdapter(getActivity(), listDatas);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // The footer starts hidden, and stopLoadAndRefresh hides it again after every request.
        xListView.mFooterView.hide();
        // The header is added before setAdapter. Older ListView versions reject addHeaderView once
        // an adapter is set.
        xListView.addHeaderView(getListHeaderView());
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clears the rows and the banner at once, then asks for page one with the current
                // status and sort. The search text is still sent, because getData reads it from
                // the box.
                clearData();
                if (mapParam.get("status").equals("") && mapParam.get("sortColumn").equals("")) {
                    resetMapparm();
                }
                mapParam.put("lastId", "");
                mapParam.put("isBottom", "");
                mapParam.put("createTime", "");
                mapParam.put("lastValue", "");
                getData(true, mapParam);
            }

            @Override
            public void onLoadMore() {
                // With no status and no sort, the map is reset in full. Paging then rests on
                // lastId and createTime alone.
                if (mapParam.get("status").equals("") && mapParam.get("sortColumn").equals("")) {
                    resetMapparm();
                }
                // The cursor comes from the last loaded row. On an empty list, get(-1) throws, the
                // catch swallows it, and the request goes out with the earlier paging keys.
                try {
                    mapParam.put("lastId", String.valueOf(listDatas.get(listDatas.size() - 1).id));
                    mapParam.put("createTime", String.valueOf(listDatas.get(listDatas.size() - 1).createTimeObj));
                    // lastValue holds the last row's value in the sorted column. Example: under
                    // "reply_count", a last row with replyCount 12 sends lastValue "12". A
                    // "reply_time" column leaves lastValue as it was.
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
                if (bannerList != null && bannerList.size() > 0) {
                    bannerList.clear();
                }
                getData(false, mapParam);
            }
        });
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
                closePopwindowSort();
                closePopwindowStatus();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Any touch on the list closes the keyboard. Returning false lets the list still handle
        // the touch for scrolling and clicks.
        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseTools.getInstance().closeKeyBoard(v);
                return false;
            }
        });
    }

    /**
     * Sets every filter back to empty and asks for the carousel again, using the same keys as
     * initData but in the existing map.
     */
    private void resetMapparm() {
        mapParam.put("status", "");
        mapParam.put("sortColumn", "");
        mapParam.put("sortType", "");
        mapParam.put("lastValue", "");
        mapParam.put("lastId", "");
        mapParam.put("type", "");
        mapParam.put("query", "");
        mapParam.put("isCarousel", "true");
        mapParam.put("objId", "");
        mapParam.put("createTime", "");
        mapParam.put("sourceType", "");
        mapParam.put("regionCode", "");
    }

    /**
     * Same as resetMapparm but keeps status and sortColumn, so a chosen filter survives while the
     * cursor and other keys are cleared.
     */
    private void resetMapparmNotSearch() {
        mapParam.put("sortType", "");
        mapParam.put("lastValue", "");
        mapParam.put("lastId", "");
        mapParam.put("type", "");
        mapParam.put("query", "");
        mapParam.put("isCarousel", "true");
        mapParam.put("objId", "");
        mapParam.put("createTime", "");
        mapParam.put("sourceType", "");
        mapParam.put("regionCode", "");
    }

    /**
     * Empties the rows and carousel and zeroes the alert counts. The alert bar itself only changes
     * when showAlert runs after a reply that carries others.
     */
    private void clearData() {
        listDatas.clear();
        adapter.notifyDataSetChanged();
        bannerList.clear();
        newAddCnt = 0;
        newReplyCnt = 0;
    }

    /**
     * Inflates the list header and wires its status pop-up, search box, sort pop-up, alert bar and
     * four shortcut tiles. It keeps each view in a field for the methods that update them later.
     */
    private View getListHeaderView() {
        viewHeadear = LayoutInflater.from(getActivity()).inflate(R.layout.governance_home_listview_header, null);
        bannerImage = (ImageCycleView) viewHeadear.findViewById(R.id.mImageCycleView);

        linear_status = (LinearLayout) viewHeadear.findViewById(R.id.linear_status);
        linear_status1 = (LinearLayout) viewHeadear.findViewById(R.id.linear_status1);
        tv_status = (TextView) viewHeadear.findViewById(R.id.tv_status);
        iv_status = (ImageView) viewHeadear.findViewById(R.id.iv_status);
        linear_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowStatus();
            }
        });
        et_search = (EditText) viewHeadear.findViewById(R.id.et_search);
        iv_clear = (ImageView) viewHeadear.findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace alone keeps the clear button hidden.
                String text = et_search.getText().toString().trim();
                if (text.isEmpty()) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        et_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                forceOpenSoftKeyboard(getActivity());
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key from a hardware keyboard or an editor without a
                // search action, so those also start a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_NONE) {
                    /*隐藏软键盘*/
                    BaseTools.getInstance().closeKeyBoard(et_search);
                    searchEdit();
                    return true;
                }
                return false;
            }
        });
        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the watcher, which hides this button. The request
                // then sends an empty query, because getData reads it from the box.
                et_search.setText("");
                clearData();
                if (mapParam != null && mapParam.get("status").equals("") && mapParam.get("sortColumn").equals("")) {
                    resetMapparm();
                }
                mapParam.put("lastId", "");
                mapParam.put("isBottom", "");
                mapParam.put("createTime", "");
                mapParam.put("lastValue", "");
                getData(true, mapParam);
            }
        });
        rl_sort = (RelativeLayout) viewHeadear.findViewById(R.id.rl_sort);
        iv_sort = (ImageView) viewHeadear.findViewById(R.id.iv_sort);
        rl_sort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowSort();
            }
        });

        linear_alert = (LinearLayout) viewHeadear.findViewById(R.id.linear_alert);
        tv_alert = (TextView) viewHeadear.findViewById(R.id.tv_alert);
        iv_alert = (ImageView) viewHeadear.findViewById(R.id.iv_alert);
        iv_alert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the alert only until the next reply with others calls showAlert again.
                linear_alert.setVisibility(View.GONE);
                View_line.setVisibility(View.VISIBLE);
            }
        });

        View_line = viewHeadear.findViewById(R.id.View_line);
        rl_menu1 = (RelativeLayout) viewHeadear.findViewById(R.id.rl_menu1);
        rl_menu2 = (RelativeLayout) viewHeadear.findViewById(R.id.rl_menu2);
        rl_menu3 = (RelativeLayout) viewHeadear.findViewById(R.id.rl_menu3);
        rl_menu4 = (RelativeLayout) viewHeadear.findViewById(R.id.rl_menu4);
        rl_menu1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GovernancePoliticsIssueActivity.class);
                // Request code 12000 is the one onActivityResult checks to reload the list after a
                // successful post.
                startActivityForResult(intent, 12000);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        rl_menu2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a separate list screen for the fixed column "1299" named "排行榜". The flags
                // keep its top title and banner shown and hide its bottom bar.
                Intent intent = new Intent(getActivity(), NewListViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsid", "1299");
                bundle.putString("appId", Configs.appId);
                bundle.putString("columnName", "排行榜");
                bundle.putBoolean("isHideTopTitle", false);
                bundle.putBoolean("isHideBottom", true);
                bundle.putBoolean("isHideBanner", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        rl_menu3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //面对面
                startActivity(new Intent(getActivity(), GovernanceFaceToFaceActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        rl_menu4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in user is row 1 in the local user table. A missing row or is_login
                // of 0 sends the user to log in first.
                UserClass userinfo = new UserDao(mContext).queryForId(1);
                if (userinfo == null || userinfo.getIs_login() == 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 296);// 跳到登录页面去。
                } else {
                    startActivity(new Intent(getActivity(), GovernanceMyPoliticsActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });


        return viewHeadear;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // After the issue screen returns RESULT_OK, the list is rebuilt from scratch with all
        // filters cleared. Any other code or result is ignored.
        if (requestCode == 12000 && resultCode == Activity.RESULT_OK) {
            clearData();
            initData();
        }
    }

    /**
     * Ends both pull gestures and hides the footer. It runs when the network check fails and after
     * every request through onFinished.
     */
    private void stopLoadAndRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }

    /**
     * Builds the request from map plus the stored session and posts it, replacing the rows when
     * lastId is empty and appending them otherwise. The isAdd argument is not read here.
     */
    private void getData(final boolean isAdd, final Map map) {
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            Toast.makeText(getActivity(), "当前网络不佳", Toast.LENGTH_LONG).show();
            stopLoadAndRefresh();
            return;
        }
        UserClass uClass = new UserDao(getActivity()).queryForId(1);
        // The TreeMap keeps the keys in sorted order when EncryptUtils.getMD5 builds the request
        // parameters from them.
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        treeMap.put("appId", Configs.appId);
        // Without a user row, or with a null field, an empty session id and token are sent.
        treeMap.put("sessionId", (uClass != null && uClass.getSessionId() != null) ? uClass.getSessionId() : "");
        treeMap.put("token", (uClass != null && uClass.getToken() != null) ? uClass.getToken() : "");
        treeMap.put("status", map.get("status"));
        treeMap.put("sortColumn", map.get("sortColumn"));
        treeMap.put("sortType", map.get("sortType"));
        treeMap.put("lastValue", map.get("lastValue"));
        treeMap.put("lastId", map.get("lastId"));
        treeMap.put("type", map.get("type"));
        // The query always comes from the search box rather than from map, so a refresh or load
        // more keeps filtering by the typed text.
        treeMap.put("query", et_search.getText().toString().trim());
        treeMap.put("isCarousel", map.get("isCarousel"));
        treeMap.put("objId", map.get("objId"));
        treeMap.put("createTime", map.get("createTime"));
        treeMap.put("sourceType", map.get("sourceType"));
        treeMap.put("regionCode", map.get("regionCode"));
        treeMap.put("v", "1");
        try {
            RequestParams requestParams = EncryptUtils.getInstance().getMD5(treeMap, "https://api.news.example/wz/list.html");
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        Back_WzList wzList = gson.fromJson(result, Back_WzList.class);
                        if (wzList != null) {
                            // treeMap was filled when the request was sent, so this test reflects
                            // that request even if mapParam has changed since. An empty lastId
                            // means page one, which replaces the rows.
                            if ("".equals(treeMap.get("lastId"))) {
                                listDatas.clear();
                            }
                            if (wzList.data.dataList != null && wzList.data.dataList.size() > 0) {
                                listDatas.addAll(wzList.data.dataList);
                                adapter.notifyDataSetChanged();
                            }
                            if (wzList.data.carouselList != null && wzList.data.carouselList.size() > 0) {
                                bannerList.clear();
                                bannerList.addAll(wzList.data.carouselList);
                                loadBannerImage();
                            } else if (wzList.data.carouselList != null && wzList.data.carouselList.size() == 0) {
                                if (bannerImage != null) {
                                    infos.clear();
                                    infosTitle.clear();
                                    infos.add("");
                                    infosTitle.add("");
                                    bannerList.clear();
                                    bannerImage.setImageResources(infos, infosTitle, mAdCycleViewListener);
                                }
                            }
                            if (wzList.data.others != null) {
                                // Only positive counts overwrite the stored ones, so a 0 in a
                                // reply keeps whatever the counts held before.
                                if (wzList.data.others.newAddCnt > 0) {
                                    newAddCnt = wzList.data.others.newAddCnt;
                                }
                                if (wzList.data.others.newReplyCnt > 0) {
                                    newReplyCnt = wzList.data.others.newReplyCnt;
                                }
                                showAlert();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.d("");
                    showToast("当前网络不佳");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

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
     * Example: counts of 3 and 0 show the bar reading 3 new posts and 0 new replies, each number
     * in its own colour, and hide View_line. With both at 0 the bar hides and the line shows.
     */
    private void showAlert() {
        if (newAddCnt > 0 || newReplyCnt > 0) {
            linear_alert.setVisibility(View.VISIBLE);
            tv_alert.setText(Html.fromHtml("今日新增问政 " + "<font size='28' color ='#4A94F7'>" + newAddCnt + "</font>条 新增回复" + "<font size='28' color ='#3dbb7a'>" + newReplyCnt + "</font>条"));
            View_line.setVisibility(View.GONE);
        } else {
            linear_alert.setVisibility(View.GONE);
            View_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's visibility, and showSoftInput then asks for it on the
     * search box.
     */
    public void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.SHOW_FORCED);
        imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
    }

    private void initBannerImage() {
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        // Gives the banner a 16:9 height from the screen width, dividing first in integers.
        // Example: a width of 1080 gives 1080 / 16 = 67, and 67 * 9 = 603 pixels.
        mLayoutParams.height = (ScreenUtils.getScreenWidth(getContext()) / 16) * 9;
        bannerImage.setLayoutParams(mLayoutParams);
        // One blank slide is shown until the first reply brings carousel items.
        infos.add("");
        infosTitle.add("");
        bannerImage.setImageResources(infos, infosTitle, mAdCycleViewListener);
    }

    /**
     * Rebuilds the slide lists from bannerList, one image and one title per item, so click
     * positions still match bannerList.
     */
    private void loadBannerImage() {
        infos.clear();
        infosTitle.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            try {
                if ((bannerList != null && bannerList.size() > i && !TextUtils.isEmpty(bannerList.get(i).images))) {
                    // A comma-separated image field shows only its first entry, so "a.jpg,b.jpg"
                    // becomes "a.jpg". An empty field adds "" so the two lists stay the same
                    // length.
                    if (-1 != bannerList.get(i).images.indexOf(",")) {
                        infos.add(bannerList.get(i).images.split(",")[0]);
                    } else {
                        infos.add(bannerList.get(i).images);
                    }
                } else {
                    infos.add("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            infosTitle.add(bannerList.get(i).title);
        }
        // An empty carousel still gets one blank slide.
        if (bannerList.size() < 1) {
            infos.add("");
            infosTitle.add("");
        }
        bannerImage.setImageResources(infos, infosTitle, mAdCycleViewListener);
    }

    /**
     * On its broadcast, clears every filter, empties the list and loads the first page. The pop-up
     * selections and the status label keep what they showed.
     */
    class PoliticsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetMapparm();
            clearData();
            getData(false, mapParam);
        }
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            try {
                SettingDao dao = new SettingDao(mContext);
                SettingClass sClass = dao.queryForId(1);
                if (sClass != null) {
                    if (sClass.isNoPic == 0) {
                        ImageLoader.getInstance().displayImage(imageURL, imageView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onImageClick(String info, int position, View imageView) {
            // The guard covers the blank placeholder slide, which has no bannerList item behind
            // it.
            if (bannerList.size() > 0) {
                Intent intent = new Intent(mContext, NewDetailActivity.class);
                Bundle mBundle = new Bundle();
                Back_WzList.CarouseItem carouseItem = bannerList.get(position);
                NewListItemDataClass.NewListInfo newListInfo = new NewListItemDataClass.NewListInfo();
                newListInfo.id = carouseItem.getId() + "";
                newListInfo.informationId = carouseItem.getId() + "";
                newListInfo.title = carouseItem.title;
                newListInfo.status = carouseItem.getStatus();
                newListInfo.viewCount = carouseItem.getViewCount() + "";
                newListInfo.replyCount = carouseItem.getReplyCount() + "";
                newListInfo.createTime = carouseItem.getCreateTime();
                newListInfo.url = carouseItem.getUrl();
                newListInfo.shareUrl = carouseItem.getShareUrl();
                newListInfo.shareTitle = carouseItem.getShareTitle();
                newListInfo.detailViewType = carouseItem.getDetailViewType() + "";
                newListInfo.sourceType = carouseItem.getSourceType() + "";
                newListInfo.shareImgUrl = carouseItem.getShareImgUrl();
                if (TextUtils.isEmpty(carouseItem.getShareTitle())) {
                    newListInfo.shareTitle = carouseItem.getTitle();
                } else {
                    newListInfo.shareTitle = carouseItem.getShareTitle();
                }
                mBundle.putSerializable("newscontent", newListInfo);
                intent.putExtras(mBundle);
                intent.putExtra("fromWhere", "governance");
                ((Activity) mContext).startActivityForResult(intent, NewsListAdapter.BACKSUCCEED);
            }
        }
    };


    /**
     * Inflates a new pop-up each time and stores it in popStatus, so closePopwindowStatus
     * dismisses the latest one.
     */
    private void showPopupWindowStatus() {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.governance_status_popwindow, null);
        ListView listview_status_pop = (ListView) popupView.findViewById(R.id.listview_status_pop);
        listview_status_pop.setAdapter(new PopStatusAdpter());
        lldaynighmode = (LinearLayout) popupView.findViewById(R.id.lldaynighmode);
        lldaynighmode.setBackgroundColor(Color.parseColor("#00000000"));

        popStatus = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popStatus.setOutsideTouchable(true);
        popStatus.setTouchable(true);
        // A background drawable lets outside touches and the back key dismiss the pop-up.
        popStatus.setBackgroundDrawable(new BitmapDrawable());
        /**这是在 7.0以上*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popStatus.showAsDropDown(linear_status1);
        } else {
            // 获取某个控件在屏幕中位置
            int[] location = new int[2];
            // On API 24 and up, the pop-up is placed by absolute screen position: x of 0 and y
            // taken from View_line's top.
            View_line.getLocationOnScreen(location);
            popStatus.showAtLocation(linear_status1, Gravity.NO_GRAVITY, 0, location[1]);
        }
    }


    @Override
    public void isChange(boolean isChange) {
        if (isChange) {
            getData(true, mapParam);
        }
    }

    @Override
    public void transmitData(String data) {

    }

    public void closePopwindowStatus() {
        if (popStatus != null && popStatus.isShowing()) {
            popStatus.dismiss();
        }
    }

    /**
     * Hold the most recently opened pop-ups so the scroll listener and the row clicks can dismiss
     * them.
     */
    private PopupWindow popStatus, popSort;
    private LinearLayout lldaynighmode;

    /**
     * Same as showPopupWindowStatus, but it fills the list from listDataSort and stores the pop-up
     * in popSort.
     */
    private void showPopupWindowSort() {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.governance_sort_popwindow, null);
        ListView listview_sort_pop = (ListView) popupView.findViewById(R.id.listview_sort_pop);
        listview_sort_pop.setAdapter(new PopSortAdpter());
        lldaynighmode = (LinearLayout) popupView.findViewById(R.id.lldaynighmode);
        lldaynighmode.setBackgroundColor(Color.parseColor("#00000000"));

        popSort = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popSort.setOutsideTouchable(true);
        popSort.setTouchable(true);
        popSort.setBackgroundDrawable(new BitmapDrawable());
        /**这是在 7.0以上*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popSort.showAsDropDown(linear_status1);
        } else {
            // 获取某个控件在屏幕中位置
            int[] location = new int[2];
            View_line.getLocationOnScreen(location);
            popSort.showAtLocation(linear_status1, Gravity.NO_GRAVITY, 0, location[1]);
        }
    }

    public void closePopwindowSort() {
        if (popSort != null && popSort.isShowing()) {
            popSort.dismiss();
        }
    }

    /**
     * Caches one status row's child views in the row's tag, so a reused row skips the findViewById
     * calls.
     */
    class ViewHolderStatus {
        TextView tv_name;
        LinearLayout linear_bg;
        ImageView iv_select;
    }

    /**
     * Lists the status choices and highlights the one marked isSelect. A tap makes it the only
     * selected entry, shows its name in the header and reloads with that status.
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.governance_statuslist_item, null);
                viewHolder.linear_bg = (LinearLayout) convertView.findViewById(R.id.linear_bg);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderStatus) convertView.getTag();
            }
            if (listDataStatus.get(position).isSelect) {
                viewHolder.linear_bg.setBackgroundColor(getResources().getColor(R.color.all_bg_color_gray));
            } else viewHolder.linear_bg.setBackgroundColor(Color.WHITE);
            viewHolder.tv_name.setText(listDataStatus.get(position).name);

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pop-up is closed before searching, so it does not stay over the list
                    // while the list clears and reloads.
                    closePopwindowStatus();
                    tv_status.setText(listDataStatus.get(position).name);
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


    /**
     * Lists the sort choices with an icon chosen by sortColumn. A tap makes that entry the only
     * one selected, reloads with it and updates the header sort icon.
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.governance_sortlist_item, null);
                viewHolder.linear_bg = (LinearLayout) convertView.findViewById(R.id.linear_bg);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderSort) convertView.getTag();
            }
            if (listDataSort.get(position).isSelect) {
                viewHolder.linear_bg.setBackgroundColor(getResources().getColor(R.color.all_bg_color_gray));
            } else viewHolder.linear_bg.setBackgroundColor(Color.WHITE);

            // Only the four columns in listDataSort have an icon branch. A recycled row with
            // another column keeps its previous icon.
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

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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


    /**
     * Caches one sort row's child views in the row's tag, in the same way as ViewHolderStatus.
     */
    class ViewHolderSort {
        TextView tv_name;
        LinearLayout linear_bg;
        ImageView iv_icon;
    }
}
