/*
 * Shows the current user's shoot list, with pull-to-refresh and load-more, and lets them open a
 * login or release screen. Each list request is an xUtils POST. If no session id is stored yet,
 * the fragment first fetches one from the visit service, saves it in the user row with id 1, and
 * then requests the list. Successful pages are shown and written to an ORMLite table. A failed
 * request falls back to pages read from that table. The session id, token, shoot type and list are
 * shared by the lifecycle callbacks, the list listener and both HTTP callbacks.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 随手拍
 */
public class MyShootFragment extends BaseFragement implements View.OnClickListener {
    private static final long serialVersionUID = 1L;
    /**
     * Activity context captured in onCreateView and passed to initControl; it stays null until the
     * first view is built.
     */
    private Context context;

    private UserClass user;// 用户信息实体类
    private String sessionId = "";
    /**
     * Static handle to the most recently created view owner, set in onCreateView and used by
     * onPause to clear isUpdate.
     */
    public static MyShootFragment instance;
    private String token = "";
    private XListView xlvinformationitem;// 不定廊列表控件
    //无网络加载失败界面
    private RelativeLayout icErrorView;
    /**
     * Container for the list, shown when the network check passes and hidden while icErrorView is
     * shown.
     */
    private FrameLayout flHomeReadily;

    private ReadilyShootAdapter mReadilyShootAdapter; //随手拍适配器
    /**
     * Backing list shared with mReadilyShootAdapter; refreshes clear it and load-more appends to
     * it, so the adapter must be notified after each change.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData; //列表数据
    /**
     * Sent as the "type" body parameter and used as the "type" column when caching and reading
     * rows, so each type keeps its own cached set.
     */
    private String shootType = "2";//用来区分随手拍类型，type 图片 2，视频 3
    /**
     * Offset for offline paging: the next cached query returns rows whose "index" is greater than
     * this value; onError resets it to 0 on a refresh.
     */
    private int queryCurrentId = 0; //查询数据库随手拍的id   0 从头从第几条,需要页码*每页数据量
    /**
     * Cleared in onPause and set back to true whenever a CallBackShootInfoList is constructed;
     * onResume only requests the list while it is true.
     */
    public boolean isUpdate = true;
    /**
     * Guards load-more against overlapping requests: set before a load-more request and reset in
     * CallBackShootInfoList.onFinished.
     */
    public boolean isLoadMoreStatus = false;

    /**
     * Request code for the release screen; a RESULT_OK reply reloads the list from the first page.
     */
    public static final int RELEASECODE = 1000;
    private ImageView ivReadilyIssue; //发布按钮
    /**
     * Same object as mReadilyShootAdapter; onResume only merges stored counts once this is
     * non-null, that is, after the view has been built.
     */
    private BaseAdapter mBaseAdapter; //点赞相关adapter
    /**
     * Static list whose entries onResume patches with reply and praise values read from
     * preferences; it is only read here, and is skipped when null or empty.
     */
    public static ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoTemp;
    private View view;
    /**
     * Empty-state header added to the list when there is nothing to show; every add is preceded by
     * removeHeaderView so it is never attached twice.
     */
    private View viewNoMyShootView; //暂无我的随手拍view
    private LinearLayout llclick_send_my_shoot; //暂无数据

    /**
     * Retaining the instance keeps fields such as the cached view and list data across
     * configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    /**
     * Clears "isdeleteitem", refreshes the network view and credentials, and refetches if isUpdate
     * allows. It then copies stored reply and praise results into mListArticleListInfoTemp and
     * resets those preference keys.
     */
    @Override
    public void onResume() {
        super.onResume();
        SPreferencesmyy.setData(mContext, "isdeleteitem", "");
        initControl(context);
        // After onPause this stays false unless a list callback was constructed since, for example
        // through setUserVisibleHint, so a plain resume does not refetch.
        if (isUpdate) {
            //随手拍列表数据
            getShootInfoList(false, Configs.appId, token, "", shootType, "");
        }

        if (mBaseAdapter != null) {
            boolean ischangereplycount = (boolean) SPreferencesmyy.getData(mContext,
                    "ischangereplycount", false);
            // An entry is patched only when "listdatatypeindex" is not -1 and is below the list
            // size, so an index of 5 with 3 entries is skipped.
            if (ischangereplycount && mListArticleListInfoTemp != null && mListArticleListInfoTemp.size() > 0) {
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "listdatatypecount",
                        "").toString())
                        && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex",
                        -1) != -1 && (int) SPreferencesmyy.getData(mContext,
                        "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
                    //保留评论和点赞的数据
                    mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext,
                            "listdatatypeindex", -1)).setReplyCount(SPreferencesmyy.getData(mContext,
                            "listdatatypecount", "").toString());
                }

                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isPraisedSuccess",
                        "").toString())
                        && (int) SPreferencesmyy.getData(mContext, "listdatatypeindex",
                        -1) != -1 && (int) SPreferencesmyy.getData(mContext,
                        "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
                    //保留评论和点赞的数据
                    mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext,
                            "listdatatypeindex", -1)).setIsPraised(SPreferencesmyy.getData(
                            mContext, "isPraisedSuccess", "0").toString());
                    mListArticleListInfoTemp.get((int) SPreferencesmyy.getData(mContext,
                            "listdatatypeindex", -1)).setPriseCount(SPreferencesmyy.getData(
                            mContext, "isPraisedCount", "0").toString());
                }
            }

            //点赞保存在本地参数清空，赋默认值
            SPreferencesmyy.setData(mContext, "isPraisedCount", "0");
            // The reset runs whether or not anything was merged, so each stored result is applied
            // on at most one resume.
            SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
            SPreferencesmyy.setData(mContext, "ischangereplycount", false);
            SPreferencesmyy.setData(mContext, "listdatatypecount", "");
            SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the view only once and reuses the cached view on later calls. Before returning it,
     * the view is detached from any previous parent so it can be added to a new container.
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            context = getActivity();
            instance = this;
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.readily_myshoot_fragment, null);

            flHomeReadily = (FrameLayout) view.findViewById(R.id.flHomeReadily);
            xlvinformationitem = (XListView) view
                    .findViewById(R.id.xlvinformationitem);

            icErrorView = (RelativeLayout) view.findViewById(R.id.icErrorView);
            icErrorView.setOnClickListener(this);

            ivReadilyIssue = (ImageView) view.findViewById(R.id.ivwrite_shoot);
            ivReadilyIssue.setOnClickListener(this);


            mListReadilyShootData = new ArrayList<>();
            initControl(context);

            // The empty-state view is inflated separately and kept, so it can be attached and
            // removed as a list header many times.
            if (viewNoMyShootView == null) {
                viewNoMyShootView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_no_my_readily_shoot, null);
                llclick_send_my_shoot = (LinearLayout)viewNoMyShootView.findViewById(R.id.llclick_send_my_shoot);
                llclick_send_my_shoot.setOnClickListener(this);
            }

            mReadilyShootAdapter = new ReadilyShootAdapter(getActivity(),
                    mListReadilyShootData, null);
            mBaseAdapter = mReadilyShootAdapter;
            xlvinformationitem.setAdapter(mReadilyShootAdapter);
            xlvinformationitem.setOnKeyListener(backlistener);
            xlvinformationitem.setPullLoadEnable(true);
            xlvinformationitem.setPullRefreshEnable(true);
            // Starts with load-more stopped and the footer hidden until the user pulls up.
            xlvinformationitem.stopLoadMore();
            xlvinformationitem.mFooterView.hide();
            // 为XListView设置监听器
            xlvinformationitem.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    if (!BaseActivity.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                        stopLoadAndRefresh();
                    } else {
                        getShootInfoList(false, Configs.appId, token, "", shootType, "");
                    }
                }

                @Override
                public void onLoadMore() {
                    if (!BaseActivity.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_LONG).show();
                        stopLoadAndRefresh();
                    } else {
                        //加载更多，如果isLoadMoreStatus 为true, 正在加载更多数据,退出
                        if (mListReadilyShootData.size() > 0
                                && !isLoadMoreStatus) {
                            //正在加载数据
                            isLoadMoreStatus = true;
                            getShootInfoList(true, Configs.appId, token, "",
                                    shootType, mListReadilyShootData.get(mListReadilyShootData.size() - 1).id);
                        } else {
                            //没有可加载的数据或正在加载，结束加载更多的状态
                            xlvinformationitem.stopLoadMore();
                            xlvinformationitem.mFooterView.hide();
                        }
                    }
                }
            });
        }

        // Runs on every call, including when the cached view is reused, so a footer left visible
        // earlier is hidden again.
        xlvinformationitem.mFooterView.hide();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * The fragment can be told it is visible before its view exists; the view check defers loading
     * to onCreateView and onResume in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //ViewPager可能在视图创建前设置可见，此时不加载，onCreateView和onResume时再初始化、加载
        if (isVisibleToUser && view != null) {
            initControl(context);
            getShootInfoList(false, Configs.appId, token, "", shootType, "");
        }
    }

    //停止加载和刷新数据，控件显示加载完毕的状态
    private void stopLoadAndRefresh() {
        // Exceptions from the list widget are printed and swallowed, so callers can call this
        // without checks.
        try {
            xlvinformationitem.stopLoadMore();
            xlvinformationitem.stopRefresh();
            xlvinformationitem.mFooterView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows either the error view or the list depending on the network, then reloads sessionId and
     * token from user row 1. A missing row leaves both values as they were; null fields become
     * empty strings.
     */
    private void initControl(Context context) {
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            icErrorView.setVisibility(View.VISIBLE);
            flHomeReadily.setVisibility(View.GONE);
            showToast("网络不可用");
        } else {
            icErrorView.setVisibility(View.GONE);
            flHomeReadily.setVisibility(View.VISIBLE);
        }

        try {
            user = new UserDao(context).queryForId(1);
            if (user != null) {
                sessionId = user.getSessionId() == null ? "" : user
                        .getSessionId();
                token = user.getToken() == null ? "" : user.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新listview列表数据
     * shootType 图片2 视频3
     */
    public void refreshShootList(String type) {
        // Switching type drops the current items at once so rows of the old type are not shown
        // while the new request runs.
        shootType = type;
        mListReadilyShootData.clear();
        mReadilyShootAdapter.notifyDataSetChanged();
        user = new UserDao(getActivity()).queryForId(1);// 用户是否登录信息查询
        // If the user row is missing, the NullPointerException is caught and the old credentials
        // stay. A null session id later counts as empty in getShootInfoList and triggers the
        // session request.
        try {
            sessionId = user.getSessionId();
            token = user.getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        getShootInfoList(false, Configs.appId, token, "", type, "");
    }

    /**
     * 刷新listview列表数据
     */
    public void refreshShootList() {
        // Reloads the first page with the current type and credentials, without clearing the list
        // first.
        getShootInfoList(false, Configs.appId, token, "", shootType, "");
    }

    /**
     * Entry point for every list load. An empty sessionId routes through getDataSessionid, which
     * stores a new session and then calls getShootInfoListRequest itself. isAdd true means append
     * a page, false means replace the list.
     */
    private void getShootInfoList(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {
        // 判断本地session是否为空
        if (TextUtils.isEmpty(sessionId)) {
            getDataSessionid(isAdd, appId, token, shootInfoId, type, lastId); //先调用userVisit接口,获取sessionID
        } else {
            getShootInfoListRequest(isAdd, appId, token, shootInfoId, type, lastId); //列表数据
        }
    }

    /**
     * 随手拍列表数据
     *
     * @param isAdd
     * @param appId
     * @param token
     * @param shootInfoId
     * @param type
     * @param lastId
     */
    private void getShootInfoListRequest(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {
        // The sessionId body parameter comes from the field, not from a parameter, so it reflects
        // whatever initControl or the session callback last loaded.
        RequestParams requestParamCom = new RequestParams(
                "https://api.app.example/shootInfo.html");
        requestParamCom.addBodyParameter("v", "1");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("shootInfoId", shootInfoId);
        requestParamCom.addBodyParameter("type", type);
        requestParamCom.addBodyParameter("lastId", lastId);
        x.http().post(requestParamCom, new CallBackShootInfoList(isAdd, type));
    }

    /**
     * Handles one list request. Refreshes replace the list and rewrite the cache; load-more
     * appends. On HTTP failure it pages through cached rows instead.
     */
    private class CallBackShootInfoList implements Callback.ProgressCallback<String> {

        private boolean isAdd;
        private String type;

        /**
         * Constructing the callback sets the outer isUpdate flag, which re-enables the refetch in
         * onResume.
         */
        public CallBackShootInfoList(boolean isAdd, String type) {
            this.isAdd = isAdd;
            this.type = type;
            isUpdate = true;
        }

        @Override
        public void onSuccess(String result) {
            NewListItemDataClass dc = new NewListItemDataClass();
            dc.getDataClassFromStr(result);

            // Code "999992", or a null token, shows the empty-state header without touching the
            // list or the cache.
            if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("999992")
                    || token == null) {
                xlvinformationitem.removeHeaderView(viewNoMyShootView);
                xlvinformationitem.addHeaderView(viewNoMyShootView);
            } else {
                icErrorView.setVisibility(View.GONE);
                flHomeReadily.setVisibility(View.VISIBLE);
                dealShootInfoData(dc.data.dataList, isAdd, "随手拍", type, dc.msg);
                // Only a refresh (isAdd false) tells writeDatabase to delete cached rows of this
                // type before inserting the new ones.
                writeDatabase("", dc.data.dataList, "随手拍", "FORUM_PLF", type, isAdd ? false : true);
            }
        }

        /**
         * Offline fallback. A refresh restarts at offset 0, then reads at most 10 cached rows of
         * this type with index above queryCurrentId. For example, a first failure that returns
         * rows up to index 10 sets queryCurrentId to 10, so the next failed load-more asks for
         * index > 10.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            try {
                if (!isAdd) {
                    mListReadilyShootData.clear();
                    queryCurrentId = 0; //从头从第几条,需要页码*每页数据量
                }
                //获取本地存储数据库中的数据，查10条数据
                List<NewListItemDataClass.NewListInfo> mNewListInfoShootFromDb = DatabaseHelper
                        .getHelper(mContext)
                        .getDao(NewListItemDataClass.NewListInfo.class).queryBuilder()
                        .limit(10L).where().gt("index", queryCurrentId)
                        .and().eq("indexname", "随手拍").and()
                        .eq("type", type).query();

                ArrayList<NewListItemDataClass.NewListInfo> mNewListInfosShoot = new ArrayList<>();
                // When the cache has no more rows, nothing is shown or toasted and the list keeps
                // its current items.
                if (mNewListInfoShootFromDb != null && mNewListInfoShootFromDb.size() > 0) {
                    mNewListInfosShoot.addAll(mNewListInfoShootFromDb);

                    if (null != mNewListInfosShoot && mNewListInfosShoot.size() > 0) {
                        queryCurrentId = mNewListInfosShoot.get(mNewListInfosShoot.size() - 1).getIndex();
                    }
                    //处理列表数据
                    dealShootInfoData(mNewListInfosShoot, isAdd, "随手拍", type, Configs.NOTE_MSG);
                    showToast(Configs.NOTE_MSG);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        /**
         * Runs after success or error, so the list stops its refresh and load-more indicators and
         * a new load-more is allowed.
         */
        @Override
        public void onFinished() {
            stopLoadAndRefresh();
            dismissProgressDialog();
            isLoadMoreStatus = false;
        }

        @Override
        public void onWaiting() {

        }

        /**
         * A refresh clears the list before the response arrives. The progress dialog shows only
         * when the list is empty, so appending a page does not block the screen.
         */
        @Override
        public void onStarted() {
            xlvinformationitem.removeHeaderView(viewNoMyShootView);
            if (!isAdd) {
                mListReadilyShootData.clear();
                mReadilyShootAdapter.notifyDataSetChanged();
            }
            if (null != mListReadilyShootData && mListReadilyShootData.size() == 0) {
                showProgressDialog();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }
    }

    /**
     * 处理listview列表数据
     *
     * @param mNewListInfos
     * @param isAdd
     * @param columnName
     * @param msg
     * @param type
     */
    private void dealShootInfoData(List<NewListItemDataClass.NewListInfo> mNewListInfos,
                                   boolean isAdd, String columnName, String type, String msg) {
        // Copies id into informationId for each incoming item before adding it. A refresh scrolls
        // to the top and replaces the list. Empty input shows msg, or a default text, and adds the
        // empty-state header only if the list is still empty.
        if (mNewListInfos != null && mNewListInfos.size() > 0) {
            xlvinformationitem.removeHeaderView(viewNoMyShootView);
            if (!isAdd) {
                xlvinformationitem.setSelection(0);
                mListReadilyShootData.clear();
            }

            for (int i = 0; i < mNewListInfos.size(); i++) {
                mNewListInfos.get(i).informationId = mNewListInfos.get(i).id;
            }

            mListReadilyShootData.addAll(mNewListInfos); //添加到列表数据
            mReadilyShootAdapter.notifyDataSetChanged();
        } else {
            if (!isAdd) {
                mListReadilyShootData.clear();
                mReadilyShootAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            } else {
                showToast("没有更多数据");
            }

            if (mListReadilyShootData.size() < 1) {
                xlvinformationitem.removeHeaderView(viewNoMyShootView);
                xlvinformationitem.addHeaderView(viewNoMyShootView);
            }
        }
    }

    /**
     * 随手拍数据写入本地数据库，刷新时先删除本地数据库所对应的对象
     *
     * @param dataType
     * @param mNewListInfos
     * @param columnName
     * @param templetCode
     * @param type
     * @param isRefresh
     */
    private void writeDatabase(String dataType, List<NewListItemDataClass.NewListInfo> mNewListInfos,
                               String columnName, String templetCode, String type, boolean isRefresh) {
        // Empty input writes nothing, so a refresh that returns no items keeps the older cached
        // rows.
        if (mNewListInfos != null && mNewListInfos.size() > 0) {
            try {
                Dao<NewListItemDataClass.NewListInfo, String> daoInfo = DatabaseHelper
                        .getHelper(getActivity()).getDao(NewListItemDataClass.NewListInfo.class);

                if (isRefresh) {
                    DeleteBuilder<NewListItemDataClass.NewListInfo, String> mBuilder = daoInfo.deleteBuilder();
                    mBuilder.where().eq("indexname", "随手拍").and().eq("type", type);
                    mBuilder.delete();
                }

                // One entity object is reused for all rows: each pass overwrites its fields and
                // calls create(). Fields not set in the loop keep their values from the previous
                // pass.
                NewListItemDataClass.NewListInfo newListInfo = new NewListItemDataClass.NewListInfo();
                newListInfo.setDao(daoInfo);

                for (int i = 0; i < mNewListInfos.size(); i++) {
                    newListInfo.setId(mNewListInfos.get(i).id);
                    // This file only passes "FORUM_PLF", so the else branch runs and every row
                    // gets the index name used by onError's query.
                    if ((!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_NOTOP_PLF"))
                            || (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_CHILD_PLF"))) {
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
                    // With "FORUM_PLF" the row is stored under the requested type rather than the
                    // item's own type, matching the type filter used by the delete here and by the
                    // cached query in onError.
                    if (!TextUtils.isEmpty(templetCode) && templetCode.equals("FORUM_PLF")) { //随手拍
                        newListInfo.setType(type);
                    } else {
                        newListInfo.setType(mNewListInfos.get(i).type);
                    }
                    newListInfo.setInfoLabel(mNewListInfos.get(i).infoLabel);
                    newListInfo.setImages(mNewListInfos.get(i).images);
                    newListInfo.setMultipleImgCount(mNewListInfos.get(i).multipleImgCount);
                    newListInfo.setInformationId(mNewListInfos.get(i).informationId);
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
                    // An SQLException at any row stops the loop; rows created before it stay in
                    // the table.
                    newListInfo.create();
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否登录,跳转到发布界面
     */
    private void gotoWriteShoot(){
        // 判断是否登录
        if (TextUtils.isEmpty(token)) {
            // A missing token counts as not logged in. Login is opened with request code 1003, and
            // onActivityResult then opens the release screen.
            Intent intent_shoot = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent_shoot, 1003);
        } else {
            Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
            startActivityForResult(intentRelase, RELEASECODE);
        }
    }

    @Override
    public void onClick(View v) {
        // The error view retries the first page only when the network is back; otherwise it stays
        // visible and shows the toast again.
        switch (v.getId()) {
            case R.id.icErrorView: //网络加载失败,点击事件
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    icErrorView.setVisibility(View.VISIBLE);
                    flHomeReadily.setVisibility(View.GONE);
                    showToast("网络不可用");
                } else {
                    icErrorView.setVisibility(View.GONE);
                    flHomeReadily.setVisibility(View.VISIBLE);
                    getShootInfoList(false, Configs.appId, token, "", shootType, "");
                }
                break;
            case R.id.llclick_send_my_shoot: //暂无数据，点击发布
                gotoWriteShoot();
                break;
            case R.id.ivwrite_shoot: //右下方发布按钮
                gotoWriteShoot();
                break;

            default:
                break;
        }
    }

    /**
     * Only RESULT_OK replies are handled. Any returned "position" extra is passed to the shared
     * media player's seek; with no extra it seeks to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == Activity.RESULT_OK ) {
            if (null != data) {
                MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
            }
            switch (requestCode) {
                case RELEASECODE:
                    // After a release, credentials are read again from user row 1 so the reload
                    // uses the current session and token.
                    user = new UserDao(getActivity()).queryForId(1);// 用户是否登录信息查询
                    try {
                        sessionId = user.getSessionId() == null ? "" : user.getSessionId();
                        token = user.getToken() == null ? "" : user.getToken();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getShootInfoList(false, Configs.appId, token, "", shootType, "");
                    break;
                case 1003: //登录成功,跳转到发布界面
                    Intent intentRelase = new Intent(mContext, ReleaseMessageActivity.class);
                    startActivityForResult(intentRelase, RELEASECODE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns false, so key events still reach the list and other handlers. A key press closes the
     * adapter's report popup when it is showing. A volume key release also sets "isVideoPopShow".
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mReadilyShootAdapter != null && mReadilyShootAdapter.mPopuwindowReport != null) {
                    if (mReadilyShootAdapter.mPopuwindowReport.isShowing()) {
                        mReadilyShootAdapter.clostPopWin();
                        SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
                    }
                }
            } else {
                if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                    SPreferencesmyy.setData(getActivity(), "isVideoPopShow", true);
                }
            }
            return false;
        }
    };

    /****************************** 第一次进入时获取分配的SessionId Callback start ********************************************************/

    private void getDataSessionid(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {
        // Sends the stored session id, token, device code and location to the visit service; a
        // missing user row sends empty strings. The list arguments are carried into the callback
        // so the list request resumes afterwards.
        UserClass uClass = new UserDao(mContext).queryForId(1);// 用户是否登录信息查询
        RequestParams requestParams = new RequestParams("https://api.app.example/userVisit.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", uClass != null && uClass.getSessionId() != null ? uClass.getSessionId() : "");
        requestParams.addBodyParameter("token", uClass != null && uClass.getToken() != null ? uClass.getToken() : "");
        requestParams.addBodyParameter("phoneCode", XinhualongApplication.device_code);
        requestParams.addBodyParameter("place", Configs.place);
        requestParams.addBodyParameter("lng", Configs.lng);
        requestParams.addBodyParameter("lat", Configs.lat);

        System.out.println("x.http().post(requestParams, new callBack(1)); +");
        x.http().post(requestParams, new callBackSessionid(isAdd, appId, token, shootInfoId, type, lastId));
    }

    // 用户信息分配回调

    private class callBackSessionid implements Callback.ProgressCallback<String> {
        /**
         * Holds the original list request so it can be sent once a session id has been stored.
         */
        private boolean isAdd;
        private String appId;
        private String token;
        private String shootInfoId;
        private String type;
        private String lastId;

        public callBackSessionid(boolean isAdd, String appId, String token, String shootInfoId, String type, String lastId) {
            this.isAdd = isAdd;
            this.appId = appId;
            this.token = token;
            this.shootInfoId = shootInfoId;
            this.type = type;
            this.lastId = lastId;
        }

        /**
         * On code 0 the new session id and phone code are saved into user row 1, creating the row
         * if needed, and a disabled status only adds a warning. On any other code the message is
         * shown. Either way, initControl reloads credentials and the list request is sent. A parse
         * failure skips the list request and shows a parse-error toast.
         */
        @Override
        public void onSuccess(String result) {
            Gson gson;

            try {
                gson = new Gson();
                UserVisitResponseBean backdata = gson.fromJson(result, UserVisitResponseBean.class);
                if (backdata != null && backdata.code == 0) {
                    if (backdata.data.status == 1) //1：用户被禁用
                    {
                        Toast.makeText(mContext, "您的账户已被禁用,部分功能将无法正常使用！", Toast.LENGTH_LONG).show();
                    }
                    try {
                        // Write failures are printed and ignored, so the list request below still
                        // runs, with the previous session id.
                        UserClass dbFirst = new UserDao(mContext).queryForId(1);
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
                // Moves the stored session id into the sessionId field, which
                // getShootInfoListRequest sends.
                initControl(mContext);
                getShootInfoListRequest(isAdd, appId, token, shootInfoId, type, lastId); //列表数据
            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(mContext, "数据解析错误");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            //获取sessionID失败时按列表请求失败处理：显示本地缓存，停止刷新和加载更多
            CallBackShootInfoList failed = new CallBackShootInfoList(isAdd, type);
            failed.onStarted();
            failed.onError(ex, isOnCallback);
            failed.onFinished();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }
    }
    /****************************** 第一次进入时获取分配的SessionId Callback end ********************************************************/

    @Override
    public void onPause() {
        // Clears isUpdate through the static instance so the next onResume skips its automatic
        // reload.
        super.onPause();
        if (instance != null) {
            instance.isUpdate = false;
        }
    }
}
