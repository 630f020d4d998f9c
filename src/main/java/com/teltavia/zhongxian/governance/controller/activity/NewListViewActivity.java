/*
 * Shows a scrollable news list for one column whose id, title and options arrive as intent extras,
 * with a banner carousel and a search bar as the list header and an optional bottom download bar.
 * getNewsList posts the column id, the stored session credentials and the last item's paging keys
 * with xUtils. CallBackNewsList then hands the news and carousel items to dealNewsListData, which
 * fills the list behind the adapter and rebuilds the banner, and to writeDatabase, which caches
 * the news rows with ORMLite. The first load and pull-to-refresh replace the list and the column's
 * cached rows, while load-more appends. On resume, reply and praise changes that other screens
 * stored in preferences are copied into the static temp list, and a comment broadcast updates one
 * row's reply count.
 */
package com.teltavia.zhongxian.governance.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.activity.BigPicActivity;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.zhongxian.activity.NewsSearchActivity;
import com.teltavia.zhongxian.activity.webview.BottomLifeWebView;
import com.teltavia.zhongxian.adapter.NewsListAdapter;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.SettingDao;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.zhongxian.dataclass.SettingClass;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.db.DatabaseHelper;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.util.SPreferencesmyy;
import com.teltavia.zhongxian.util.ScreenUtils;
import com.teltavia.zhongxian.view.ImageCycleView;
import com.teltavia.zhongxian.view.XListView;
import com.teltavia.zhongxian.view.XListView.IXListViewListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewListViewActivity extends BaseActivity implements OnClickListener {

    /**
     * Points at the resumed screen. onDestroy clears it only while it still refers to this
     * activity, so a newer instance that has already resumed keeps its reference.
     */
    public static NewListViewActivity instance = null;
    private XListView xlv_NewListviewFragment;
    /**
     * Backs the adapter and is passed to it by reference, so it is created in initView before the
     * adapter. Non-append loads clear it, and load-more reads its last element for paging keys.
     */
    private ArrayList<NewListInfo> mListArticleListInfo;
    private NewsListAdapter mNewsListAdapter;
    private RelativeLayout mRlTopSearch;
    /**
     * True while a refresh or the first load is in flight. onSuccess passes it to writeDatabase so
     * the column's cached rows are deleted before new ones are inserted, and onFinished resets it
     * afterwards.
     */
    private boolean isRefresh = false;
    private int queryCurrentId = 0;
    private List<NewListInfo> mNewListInfoData = new ArrayList<NewListInfo>();
    private List<NewListInfo> mNewListInfo = new ArrayList<NewListInfo>();
    private int startX;
    private int startY;
    /**
     * Sessionid and token default to empty strings, so requests send empty values when no user row
     * can be read.
     */
    private String sessionId = "";
    private String token = "";
    private String appId_temp = "";
    private String columnName = "";
    private String downloadUrl = "";
    private String appIcon = "";
    private TextView mTvTopSearch;
    private LinearLayout linear_top;
    private TextView tv_top_title;
    private ImageView iv_back;
    private String newsid;
    private ImageCycleView bannerImage;// banner图
    /**
     * isHideBottom and isHideBanner hold defaults until initView overwrites them from the extras,
     * which must happen before initBottomView reads isHideBottom.
     */
    private Boolean isHideBottom = false;
    private Boolean isHideBanner = true;
    /**
     * infos (image URLs) and infosTitle are parallel lists fed to the carousel. Each index matches
     * the same index in bannerList, or holds a single empty placeholder when there are no carousel
     * items.
     */
    private ArrayList<String> infos = new ArrayList<String>();
    private ArrayList<String> infosTitle = new ArrayList<String>();
    private ArrayList<NewListInfo> bannerList = new ArrayList<>();
    private UserClass user;
    private FrameLayout fl_quxian_download;
    private ImageView iv_quxian_icon;
    private ImageView iv_quxian_close;
    private TextView tv_quxian_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newlistview_activity);
        // Order matters: initView reads the extras and creates bannerImage, and initBottomView and
        // initBannerImage both depend on those values.
        initView();
        initBottomView();
        // 加载广告车
        initBannerImage();
        // Registered here and unregistered in onDestroy. The receiver object already exists
        // because the instance initializer at the end of the class runs before onCreate.
        registerReceiver(mBroadcastReceiver, new IntentFilter(Configs.ADD_COMMENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // 重置删除标记
        SPreferencesmyy.setData(mContext, "isdeleteitem", "");
        if (null != mNewsListAdapter) {
            // Another screen sets this flag when an item's reply or praise state changes. The
            // values are only applied when the flag is true and the static temp list has items.
            if ((Boolean) SPreferencesmyy.getData(mContext, "ischangereplycount", false)) {// 数据是否有改变
                if (null != mListArticleListInfoTemp
                        && mListArticleListInfoTemp.size() > 0) {
                    // 判断是否是评论回复数
                    if (!TextUtils.isEmpty(
                            SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString()) && (Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1) {
                        // Bounds check on the stored index: with index 3 and five items, item 3
                        // gets the stored reply count; with index 7 nothing is changed.
                        if ((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
                            // 设置回复数
                            mListArticleListInfoTemp.get((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setReplyCount(
                                    SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString());
                        }
                    }
                    // Praise state is applied only when a praise result string was stored and the
                    // index was set. It uses the same bounds check, and the praise count falls
                    // back to "0".
                    if (!TextUtils.isEmpty(
                            SPreferencesmyy.getData(mContext, "isPraisedSuccess", "").toString())
                            && (Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1) {
                        if ((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
                            mListArticleListInfoTemp.get((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setIsPraised(
                                    SPreferencesmyy.getData(mContext, "isPraisedSuccess", "0").toString());
                            mListArticleListInfoTemp.get((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setPriseCount(
                                    SPreferencesmyy.getData(mContext, "isPraisedCount", "0").toString());
                        }
                    }
                }
            }
            // 初始化数值
            SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
            SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
            SPreferencesmyy.setData(mContext, "ischangereplycount", false);
            SPreferencesmyy.setData(mContext, "listdatatypecount", "");
            SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);
            // Redraws the list even when nothing changed, so any updated fields in the adapter's
            // items become visible.
            mNewsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化底部view
     */
    private void initBottomView() {
        fl_quxian_download = (FrameLayout) findViewById(R.id.fl_quxian_download);
        iv_quxian_icon = (ImageView) findViewById(R.id.iv_quxian_icon);
        iv_quxian_close = (ImageView) findViewById(R.id.iv_quxian_close);
        tv_quxian_name = (TextView) findViewById(R.id.tv_quxian_name);
        // 初始化控件
        if (isHideBottom) {
            fl_quxian_download.setVisibility(View.GONE);
        } else {
            fl_quxian_download.setVisibility(View.VISIBLE);
        }
        // Opens the web view on the downloadUrl extra with an empty top title.
        fl_quxian_download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        BottomLifeWebView.class);
                intent.putExtra("url", downloadUrl);
                intent.putExtra("topTitleName", "");
                startActivity(intent);
            }
        });
        tv_quxian_name.setText(columnName);
        // Hides the bar only for this activity instance; nothing is stored, so a new instance
        // shows it again.
        iv_quxian_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭底部下载栏
                fl_quxian_download.setVisibility(View.GONE);
            }
        });
        // 设置图片
        ImageLoader.getInstance().displayImage(appIcon, iv_quxian_icon);
    }

    // 计算列表的滚动距离
    public int getScrollY() {
        // Estimates the scroll offset by assuming every row has the first visible child's height.
        // For example, first visible position 2, child height 200 and child top -50 give 50 + 400
        // = 450. Returns 0 when the list has no children.
        int top = 0;
        View c = xlv_NewListviewFragment.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = xlv_NewListviewFragment
                    .getFirstVisiblePosition();
            top = -(c.getTop()) + c.getHeight() * firstVisiblePosition;
        }
        return top;
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        linear_top = (LinearLayout) findViewById(R.id.linear_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        xlv_NewListviewFragment = (XListView) findViewById(R.id.xlv_NewListviewFragment);
        // The dialog stays up until onFinished of the first request dismisses it.
        showProgressDialog();
        // 获取sessionid和token
        getSessionIdAndToken();
        // 获取传入的参数
        newsid = getIntent().getExtras().getString("newsid");
        appId_temp = getIntent().getExtras().getString("appId");
        columnName = getIntent().getExtras().getString("columnName");
        downloadUrl = getIntent().getExtras().getString("downloadUrl");
        appIcon = getIntent().getExtras().getString("appIcon");
        // getBoolean without a default yields false when the key is absent, so the title bar shows
        // by default, while the banner stays hidden by default (true).
        Boolean isHideTop = getIntent().getExtras().getBoolean("isHideTopTitle");
        isHideBottom = getIntent().getExtras().getBoolean("isHideBottom", false);
        isHideBanner = getIntent().getExtras().getBoolean("isHideBanner", true);
        // 初始化控件
        if (isHideTop) {
            linear_top.setVisibility(View.GONE);
        } else {
            linear_top.setVisibility(View.VISIBLE);
        }
        iv_back.setOnClickListener(this);
        tv_top_title.setText(columnName);

        mListArticleListInfo = new ArrayList<NewListInfo>();
        // 实例化headview数据
        View view = LayoutInflater.from(mContext).inflate(R.layout.imageview_cycle_view, null);
        bannerImage = (ImageCycleView) view.findViewById(R.id.ic_bannerImage);
        // Hidden by default; dealNewsListData makes it visible once a response carries carousel
        // items.
        if (isHideBanner) {
            bannerImage.setVisibility(View.GONE);
        } else {
            bannerImage.setVisibility(View.VISIBLE);
        }
        xlv_NewListviewFragment.addHeaderView(view);
        mRlTopSearch = (RelativeLayout) view.findViewById(R.id.lin_top_search);
        mTvTopSearch = (TextView) view.findViewById(R.id.lin_myplitics_search_editext);
        mTvTopSearch.setOnClickListener(this);
        // 给ListView设置adapter
        mNewsListAdapter = getNewsListAdapter();
        xlv_NewListviewFragment.setAdapter(mNewsListAdapter);
        xlv_NewListviewFragment.setPullRefreshEnable(true);
        xlv_NewListviewFragment.setPullLoadEnable(true);
        // The footer stays hidden until loading needs it; stopLoadAndRefresh hides it again after
        // each load.
        xlv_NewListviewFragment.mFooterView.hide();
        // On finger up, getScrollY is scaled by screen density and compared with 150. With density
        // 2, a 60 px offset becomes 120. If the search bar is visible and the first visible row is
        // 1, the bar is hidden and the list snaps to position 1. Otherwise the bar is hidden only
        // when the list is at position 0. Returning false lets XListView still handle the touch
        // for its own pull gestures.
        xlv_NewListviewFragment.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pixelsFromDP(getScrollY()) <= 150
                                && mRlTopSearch.getVisibility() == View.VISIBLE) {
                            if (xlv_NewListviewFragment.getFirstVisiblePosition() == 1) {
                                mRlTopSearch.setVisibility(View.GONE);
                                xlv_NewListviewFragment.setSelection(1);
                            }
                        } else {
                            if (xlv_NewListviewFragment.getFirstVisiblePosition() == 0) {
                                mRlTopSearch.setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        xlv_NewListviewFragment.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Offline pulls just show the network toast and reset the header and footer
                // without a request.
                if (!isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                    stopLoadAndRefresh();
                } else {
                    // 主动下拉刷新逻辑
                    BaseTools.getInstance().stopPullLoadAndRefresh(xlv_NewListviewFragment);
                    bannerImage.setClickable(false);
                    isRefresh = true;
                    // A refresh sends no paging keys and uses isAdd false, so the response
                    // replaces the list.
                    getNewsList("true", 0, false, true, "", "", "", columnName, "NEWS_NOMAR");
                    // 清空banner图
                    infos.clear();
                    infosTitle.clear();
                    bannerList.clear();
                }
            }

            @Override
            public void onLoadMore() {
                if (!isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                    stopLoadAndRefresh();
                } else {
                    BaseTools.getInstance().stopPullLoadAndRefresh(xlv_NewListviewFragment);
                    isRefresh = false;
                    // Load-more sends the id, sortNo and onlineTime of the last loaded item as the
                    // paging cursor. With an empty list, no request is sent.
                    if (null != mListArticleListInfo && mListArticleListInfo.size() > 0) {
                        getNewsList("true", 0, true, false, mListArticleListInfo.get(mListArticleListInfo.size() - 1).id, mListArticleListInfo.get(mListArticleListInfo.size() - 1).sortNo, mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime, columnName, "NEWS_NOMAR");
                    }
                }
            }
        });
        // 首次加载同下拉刷新，先清除该栏目以前缓存的数据
        isRefresh = true;
        // The first load follows the same path as pull-to-refresh, so isRefresh true makes
        // writeDatabase drop this column's older cached rows.
        getNewsList("true", 0, false, true, "", "", "", columnName, "NEWS_NOMAR");
    }
// 加载广告车

    private void initBannerImage() {
        // The cast requires the banner's parent in the header layout to be a LinearLayout.
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) bannerImage
                .getLayoutParams();
        // Gives a 16:9 banner, with integer division done first. For a 1080 px wide screen, 1080 /
        // 16 = 67, and 67 × 9 = 603 px rather than 607.
        mLayoutParams.height = ScreenUtils.getScreenWidth(this) / 16 * 9;
        bannerImage.setLayoutParams(mLayoutParams);
        // 加载默认的数据
        infos.add("");
        infosTitle.add("");
        bannerImage.setImageResources(infos, infosTitle, mAdCycleViewListener);
    }
        // 加载图片列表

    private void loadBannerImage() {
        // Rebuilt from bannerList on every response, so the slides always match the latest
        // carousel items.
        infos.clear();
        infosTitle.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            try {// 处理有多张图片的广告图
                // Multi-image entries keep only the first URL, so "a.jpg,b.jpg" becomes "a.jpg".
                if (-1 != bannerList.get(i).images.indexOf(",")) {// 包含
                    String bannerUrl = bannerList.get(i).images.split(",")[0];
                    infos.add(bannerUrl);
                } else {
                    infos.add(bannerList.get(i).images);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 没有图片地址时占位，保持图片和标题一一对应
                infos.add("");
            }
            // The title is added whether or not the image branch threw, so infos and infosTitle
            // stay the same length as bannerList.
            infosTitle.add(bannerList.get(i).title);
        }
        // Without carousel items, a single empty slide is added. onImageClick ignores taps then
        // because bannerList is empty.
        if (bannerList.size() < 1) {
            infos.add("");
            infosTitle.add("");
        }
        // 设置轮播数据
        bannerImage.setImageResources(infos, infosTitle, mAdCycleViewListener);
    }
    /**
     * 从数据库里获取 SessionId & Token
     */
    private void getSessionIdAndToken() {
        try {
            // Reads the user row with id 1. If it is missing, the call on the null user throws and
            // is caught here, leaving both fields empty.
            user = new UserDao(this).queryForId(1);
            if (TextUtils.isEmpty(user.getSessionId())) {
                sessionId = "";
            } else {
                sessionId = user.getSessionId();
            }
            if (TextUtils.isEmpty(user.getToken())) {
                token = "";
            } else {
                token = user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen, and a tap on the header's search text opens the search
        // screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lin_myplitics_search_editext: {
                Intent intent = new Intent(mContext, NewsSearchActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    private void getNewsList(String isCarousel, int columnType, boolean isAdd, boolean isClearData, String lastId, String lastSortNo, String lastOnlineTime, String columnName, String templetCode) {
        // 获取新闻列表数据
        RequestParams requestParamCom = new RequestParams("https://api.newsportal.example/news.html");
        // The body carries the app id from the extras and the stored credentials. It also sends
        // the newsid extra as columnId and the paging keys, which are empty on refresh.
        requestParamCom.addBodyParameter("appId", appId_temp);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        // 是否轮播
        requestParamCom.addBodyParameter("isCarousel", isCarousel);
        requestParamCom.addBodyParameter("columnId", newsid);
        requestParamCom.addBodyParameter("lastId", lastId);
        requestParamCom.addBodyParameter("lastSortNo", lastSortNo);
        requestParamCom.addBodyParameter("lastOnlineTime", lastOnlineTime);
        // The callback keeps isAdd and the template code for this request, so the response is
        // merged and cached the way this call asked for.
        x.http().post(requestParamCom, new CallBackNewsList(isAdd, templetCode, isCarousel, columnName));
    }


    private class CallBackNewsList implements Callback.ProgressCallback<String> {

        private boolean isAdd;
        private String templetCode = "";
        private String isCarousel = "";
        private String columnName = "";

        public CallBackNewsList(boolean isAdd, String templetCode, String isCarousel, String columnName) {
            this.isAdd = isAdd;
            this.templetCode = templetCode;
            this.isCarousel = isCarousel;
            this.columnName = columnName;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // onFinished still runs after an error, so the gestures and dialog are restored there
            // rather than here.
            BaseTools.getInstance().showToast(NewListViewActivity.this, "当前网络不佳");
        }

        @Override
        public void onFinished() {
            // Runs after both success and error. It re-enables pull gestures, ends the header and
            // footer animations, dismisses the dialog, clears isRefresh and makes the banner
            // clickable again.
            BaseTools.getInstance().openPullLoadAndRefresh(xlv_NewListviewFragment);
            stopLoadAndRefresh();
            dismissProgressDialog();
            isRefresh = false;
            bannerImage.setClickable(true);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            // The callback delivers the raw response body, which getDataClassFromStr parses into
            // dc.data.
            NewListItemDataClass dc = new NewListItemDataClass();
            dc.getDataClassFromStr(result);
            // An empty page only shows a toast; processing continues, so an empty refresh still
            // clears the list and rebuilds the banner.
            if (null == dc.data.news || dc.data.news.size() == 0) {
                BaseTools.getInstance().showToast(NewListViewActivity.this, Configs.noMoreDataInterface);
            }
            // 处理新闻列表数据
            dealNewsListData(dc.data.news, dc.data.carousels, isAdd, templetCode, isCarousel, columnName);
            // 写数据库操作
            writeDatabase("newslist", "", dc.data.news, columnName, templetCode, "", isRefresh);
        }

        @Override
        public void onStarted() {
            if (null != mListArticleListInfo && mListArticleListInfo.size() == 0) {
                // 加载状态
            }
        }

        @Override
        public void onWaiting() {

        }
    }

    /**
     * 新闻列表的处理方法
     *
     * @param news
     * @param carousels
     * @param isAdd
     * @param templetCode
     * @param isCarousel
     */
    private void dealNewsListData(List<NewListInfo> news, List<NewListItemDataClass.NewListInfo> carousels, boolean isAdd, String templetCode, String isCarousel, String columnName) {
        // isAdd false (refresh or first load) empties the list before the new page is added; isAdd
        // true (load-more) appends.
        if (isAdd == false) {
            mListArticleListInfo.clear();
        }
        if (null != news && news.size() > 0) {
            mListArticleListInfo.addAll(news);
            mNewsListAdapter.notifyDataSetChanged();
        }
        // bannerList is replaced on every response, including load-more. A response without
        // carousels leaves only the placeholder slide, while the banner keeps its current
        // visibility.
        bannerList.clear();
        if (null != carousels && carousels.size() > 0) {
            bannerList.addAll(carousels);
            bannerImage.setVisibility(View.VISIBLE);
        }
        loadBannerImage();
    }

    /**
     * 写数据库操作
     */
    private void writeDatabase(String dataType, String writeType, List<NewListInfo> mNewListInfos, String columnName, String templetCode, String type, boolean isRefresh) {
        // An empty page writes nothing and deletes nothing, so the old cache for the column
        // survives.
        if (null != mNewListInfos && mNewListInfos.size() > 0) {
            try {
                // 数据库操作(清除以前数据)
                Dao dao = DatabaseHelper.getHelper(mContext).getDao(NewListInfo.class);
                // 判断是否是刷新数据
                if (isRefresh) {
                    // 删除指定字段的数据
                    DeleteBuilder mBuilder = dao.deleteBuilder();
                    // Removes the column's cached rows matched on indexname, the same field filled
                    // below for this screen's "NEWS_NOMAR" template.
                    mBuilder.where().eq("indexname", columnName);
                    mBuilder.delete();
                }
                // A single entity is reused for every insert, and create() stores its current
                // field values each pass. A field not set in a pass keeps the previous row's
                // value. Only indexname or threeindexname is chosen per call, and since
                // templetCode is fixed for the call, the choice is the same for every row.
                NewListInfo daoEntity = new NewListInfo();
                daoEntity.setDao(dao);
                // 插入新的数据
                for (int i = 0; i < mNewListInfos.size(); i++) {
                    daoEntity.setId(mNewListInfos.get(i).id);
                    // 设置栏目名称
                    if ((!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF")) || (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF"))) {
                        daoEntity.setThreeindexname(columnName);
                    } else {
                        daoEntity.setIndexname(columnName);
                    }
                    daoEntity.setSortNo(mNewListInfos.get(i).sortNo);
                    daoEntity.setTitlename(mNewListInfos.get(i).titlename);
                    daoEntity.setListViewType(mNewListInfos.get(i).listViewType);
                    daoEntity.setTitle(mNewListInfos.get(i).title);
                    daoEntity.setDetailTitle(mNewListInfos.get(i).detailTitle);
                    daoEntity.setInfoSource(mNewListInfos.get(i).infoSource);
                    daoEntity.setOnlineDate(mNewListInfos.get(i).onlineDate);
                    daoEntity.setOnlineTime(mNewListInfos.get(i).onlineTime);
                    daoEntity.setReplyCount(mNewListInfos.get(i).replyCount);
                    daoEntity.setViewCount(mNewListInfos.get(i).viewCount);
                    // This screen passes an empty writeType, so each row keeps its own type.
                    if (!TextUtils.isEmpty(writeType) && writeType.equals("FORUM_PLF")) {
                        daoEntity.setType(type);
                    } else {
                        daoEntity.setType(mNewListInfos.get(i).type);
                    }
                    daoEntity.setInfoLabel(mNewListInfos.get(i).infoLabel);
                    daoEntity.setImages(mNewListInfos.get(i).images);
                    daoEntity.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
                    daoEntity.setInformationId(mNewListInfos.get(i).informationId);
                    daoEntity.setContentUrl(mNewListInfos.get(i).contextType);
                    // 加一个数据类型用做区分集合的区别
                    daoEntity.setIsDataType(dataType);
                    daoEntity.setDetailViewType(mNewListInfos.get(i).detailViewType);
                    daoEntity.setSourceType(mNewListInfos.get(i).sourceType);
                    daoEntity.setContent(mNewListInfos.get(i).content);
                    daoEntity.setUserId(mNewListInfos.get(i).userId);
                    daoEntity.setPriseCount(mNewListInfos.get(i).priseCount);
                    daoEntity.setShootType(mNewListInfos.get(i).shootType);
                    daoEntity.setCreateTime(mNewListInfos.get(i).createTime);
                    daoEntity.setPlace(mNewListInfos.get(i).place);
                    daoEntity.setUserImg(mNewListInfos.get(i).userImg);
                    daoEntity.setNickname(mNewListInfos.get(i).nickname);
                    daoEntity.setDescs(mNewListInfos.get(i).descs);
                    daoEntity.setIsPraised(mNewListInfos.get(i).isPraised);
                    daoEntity.setStatus(mNewListInfos.get(i).status);
                    daoEntity.create();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取 Adapter 对象
     */
    private NewsListAdapter getNewsListAdapter() {
        // Created once with the shared article list. If construction throws, this returns null.
        if (null == mNewsListAdapter) {
            try {
                mNewsListAdapter = new NewsListAdapter(mContext, mListArticleListInfo, columnName, newsid, "NEWS_NOMAR");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mNewsListAdapter;
    }

    /**
     * 停止刷新方法
     */
    private void stopLoadAndRefresh() {
        // Called whenever loading ends. It also hides the header's search bar. The try block
        // catches exceptions raised by any of these view calls.
        try {
            mRlTopSearch.setVisibility(View.GONE);
            xlv_NewListviewFragment.stopLoadMore();
            xlv_NewListviewFragment.stopRefresh();
            xlv_NewListviewFragment.mFooterView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the base activity's fling callback and does no fling handling on this screen.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public int pixelsFromDP(int pixels) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 60 × 2.75 + 0.5 = 165.5, which truncates to 165.
        return (int) (pixels * density + 0.5f);
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Reads setting row 1 for every slide image. The image loads only when that row exists
            // and isNoPic is 0; otherwise the slide stays blank, and read errors are caught.
            SettingClass settingClass;
            try {
                settingClass = new SettingDao(mContext).queryForId(1);
                if (settingClass != null) {
                    if (settingClass.isNoPic == 0) {
                        ImageLoader.getInstance()
                                .displayImage(imageURL, imageView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onImageClick(String info, int position, View imageView) {
            // A position indexes bannerList, which lines up with the slides. The size check makes
            // the placeholder slide inert.
            if (bannerList.size() > 0) {
                // contextType "1" opens the picture viewer with the item's informationId and the
                // whole item as a serializable extra.
                if (!TextUtils.isEmpty(bannerList.get(position).contextType) && bannerList.get(position).contextType.equals("1")) {
                    // 图片详情
                    Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
                    intentpictureinformation.putExtra("informationId",
                            bannerList.get(position).informationId);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("newscontent", bannerList.get(position));
                    intentpictureinformation.putExtras(mBundle);
                    mContext.startActivity(intentpictureinformation);
                } else {
                    if (bannerList.size() > 0) {
                        Intent intent = null;
                        // detailViewType "3" routes to the special-topic detail screen, and any
                        // other value to the standard detail screen. Both get the informationId,
                        // the item's id as columnsId and the item itself.
                        if (bannerList.size() > 0 && !TextUtils.isEmpty(bannerList.get(position).detailViewType) && bannerList.get(position).detailViewType.equals("3")) {
                            intent = new Intent(mContext, NewDetailZhuanTiActivity_AndroidCreate.class);
                        } else {
                            intent = new Intent(mContext, NewDetailActivity.class);
                        }
                        intent.putExtra("informationId", bannerList.get(position).informationId);
                        intent.putExtra("columnsId", bannerList.get(position).id);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("newscontent", bannerList.get(position));
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    };
    /**
     * Static, so it is shared across instances; onResume copies the preference hand-off values
     * into it.
     */
    public static ArrayList<NewListInfo> mListArticleListInfoTemp;
    public BroadcastReceiver mBroadcastReceiver;
    {
        // Created in an instance initializer so the receiver exists before onCreate registers it.
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if (action.equals(Configs.ADD_COMMENT)) {//评论数
                        String addComment = intent.getStringExtra("addcommentnum");
                        // The default -1 skips the update. An index outside the list throws inside
                        // the try and is caught, so the broadcast is ignored.
                        int newsIndex = intent.getIntExtra("newsIndex", -1);
                        if (newsIndex != -1) {
                            // The broadcast's addcommentnum string becomes the reply count of that
                            // row as is.
                            mListArticleListInfo.get(newsIndex).setReplyCount(addComment);
                            mNewsListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
