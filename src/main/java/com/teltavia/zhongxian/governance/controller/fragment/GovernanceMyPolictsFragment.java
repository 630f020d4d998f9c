/*
 * Shows the stored user's own list of politics questions in a pull-to-refresh list, with keyword
 * search, a five-star rating dialog per item, and a button that leads to the question-posting
 * screen. Each network call is built by requireData, submitGrade or isNeedLogin and answered by a
 * CallBack whose code picks the branch: 1 for the list, 2 for the posting check, 3 for the score.
 * The list pliticsHomeVos is shared by reference with the adapter, so it is changed in place and
 * followed by notifyDataSetChanged. The query field holds the current keyword and is reused by
 * refresh, load-more, visibility changes, broadcasts and activity results. Two broadcast
 * receivers, registered in onActivityCreated and removed in onDestroy, either reload the list or
 * patch one row's reply count.
 */
package com.teltavia.zhongxian.governance.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.activity.BaseFragement;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.application.XinhualongApplication;
import com.teltavia.zhongxian.bean.response.AllBackData;
import com.teltavia.zhongxian.bean.response.WzAdd_back;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.conversation.utils.JsonUtil;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.governance.adapter.GovernanaceMyPoliticsAdapter;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceMyPoliticsActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.interfacer.FmToAcDataInterface;
import com.teltavia.zhongxian.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GovernanceMyPolictsFragment extends BaseFragement implements FmToAcDataInterface, View.OnClickListener {

    /**
     * Assigned on every onCreateView call, so it points at the fragment whose view was requested
     * last.
     */
    public static GovernanceMyPolictsFragment instance;
    private View view;
    /**
     * Current search keyword; empty means an unfiltered list. It changes only through
     * transmitData.
     */
    private String query = "";
    private AlertDialog gradeDialog;
    private EditText etSearch;
    /**
     * Set true once the list holds more rows than fit on screen; nothing in this class resets it.
     */
    private boolean isFullScreen = false;
    /**
     * Copy of the stored user's token from the last list request; while it is empty the "no more
     * data" toast is not shown.
     */
    private String token = "";
    private PoliticsReceiver politicsReceiver;
    /**
     * Request code for the posting screen; onActivityResult reloads the list when it returns
     * RESULT_OK.
     */
    public final int WANTPOLIT_BACK_SUCESS = 291;
    private final int REQUEST_LONGIN_SUCESS = 292;

    private GovernanaceMyPoliticsAdapter myPoliticsAdapter;
    /**
     * Backing list handed to the adapter in init. A first-page load clears it, and load-more
     * appends to it.
     */
    private List<PoliticsHomeVo> pliticsHomeVos;
    /**
     * Rows parsed from the latest list reply before they are copied into pliticsHomeVos.
     */
    private List<PoliticsHomeVo> tempPliticsHomeVos;
    XListView xListView;
    private ImageView mPoliticsIvAddissue;//添加问题按钮
    private String collectUserString = "";        //回传给发布页面的用户数据
    /**
     * 0 means no star chosen yet; the star taps in onClick set it to 1 through 5.
     */
    private int gradeNumber = 0;
    private GovernanaceMyPoliticsAdapter.itemGradeOnClickListener itemOnClickListener;
    /**
     * Id of the item being rated, sent as the "id" parameter by submitGrade.
     */
    private long numberId;
    private Button btFinish;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    /**
     * Matched in onActivityResult together with the login code, and both lead to the same reload.
     */
    private final int ZHUIWEN_BACK_SUCESS = 293;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One filter carries the list-refresh action for PoliticsReceiver, and the other carries
        // Configs.ADD_COMMENT for mBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        IntentFilter intentFilter = new IntentFilter();
        filter.addAction("mypolictsFragment.activity.chongqing.teltavia.com");
        intentFilter.addAction(Configs.ADD_COMMENT);
        if (politicsReceiver == null) {      // onActivityCreated runs again when the view is made again
            politicsReceiver = new PoliticsReceiver();              //注册广播  刷新列表
            getActivity().registerReceiver(politicsReceiver, filter);
            // Both receivers are registered under the same guard, so each one is registered once
            // per fragment instance and matches the two unregister calls in onDestroy.
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;
        // The inflated view is kept on the fragment, so inflation, listener setup and the first
        // request run only once per instance, and later calls reuse the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.goverance_mypolitics_frgment, container, false);
            ((GovernanceMyPoliticsActivity) getActivity()).setFragmentDataInterface(this);
            init(view);
            controlEvent();
            // No keyword and no lastId: loads the first unfiltered page.
            requireData(false, "", "");
            xlistViewEvent();
        }
        // Pan mode keeps the layout from resizing when the keyboard opens, and the keyboard starts
        // hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The cached view can still be attached to the previous container, so it is detached
        // before being returned; a view with a parent cannot be added again.
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }
        return view;
    }

    private void controlEvent() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of the search, done or go IME actions runs the search; other actions return
                // false so the default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String keyword = etSearch.getText().toString().trim();
                    // An empty or all-space keyword sends nothing and only shows the prompt toast.
                    if (!TextUtils.isEmpty(keyword)) {
                        // The keyword is stored in query before isChange reloads, so the reload
                        // and any later refresh or load-more filter by it.
                        transmitData(keyword);
                        isChange(true);
                        requireData(false, keyword, "");
                    } else {
                        Toast.makeText(mContext, "请您输入数据", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets query to "" and reloads the unfiltered list without
                // pressing search.
                if (TextUtils.isEmpty(s.toString())) {
                    transmitData("");
                    isChange(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onActivityCreated through the activity context.
        mContext.unregisterReceiver(politicsReceiver);
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private void init(View view) {
        etSearch = (EditText) view.findViewById(R.id.myplitics_search_editext);
        pliticsHomeVos = new ArrayList<>();
        xListView = (XListView) view.findViewById(R.id.mypolicts_xlistview);
        // The adapter receives the same list object, so later edits to pliticsHomeVos appear after
        // notifyDataSetChanged.
        myPoliticsAdapter = new GovernanaceMyPoliticsAdapter(mContext, pliticsHomeVos, R.layout.governance_xlist_home_politics_item);
        itemOnClickListener = new GovernanaceMyPoliticsAdapter.itemGradeOnClickListener() {
            // Resets the chosen grade and remembers the item id, then builds a dialog whose five
            // stars and finish button all send their clicks to this fragment's onClick.
            @Override
            public void onClick(final PoliticsHomeVo politicsHomeVo) {
                gradeNumber = 0;
                numberId = politicsHomeVo.getId();
                gradeDialog = new AlertDialog.Builder(mContext).create();
                gradeDialog.show();
                gradeDialog.setTitle("请您为本次问政对象的服务评分");
                // The custom layout replaces the dialog content, so the stars are found through
                // the dialog window and not through the fragment view.
                gradeDialog.getWindow().setContentView(R.layout.fivestars);
                img1 = (ImageView) gradeDialog.getWindow().findViewById(R.id.img1);
                img1.setOnClickListener(GovernanceMyPolictsFragment.this);
                img2 = (ImageView) gradeDialog.getWindow().findViewById(R.id.img2);
                img2.setOnClickListener(GovernanceMyPolictsFragment.this);
                img3 = (ImageView) gradeDialog.getWindow().findViewById(R.id.img3);
                img3.setOnClickListener(GovernanceMyPolictsFragment.this);
                img4 = (ImageView) gradeDialog.getWindow().findViewById(R.id.img4);
                img4.setOnClickListener(GovernanceMyPolictsFragment.this);
                img5 = (ImageView) gradeDialog.getWindow().findViewById(R.id.img5);
                img5.setOnClickListener(GovernanceMyPolictsFragment.this);
                btFinish = (Button) gradeDialog.getWindow().findViewById(R.id.bt_finish);  //完成
                btFinish.setOnClickListener(GovernanceMyPolictsFragment.this);
                gradeDialog.show();
            }
        };
        myPoliticsAdapter.setOnSelectListener(itemOnClickListener);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // The footer is hidden at start; stopLoadAndRefresh hides it again after each request.
        xListView.mFooterView.hide();
        xListView.setAdapter(myPoliticsAdapter);
        mPoliticsIvAddissue = (ImageView) view.findViewById(R.id.politics_iv_addissue);        //发布
        mPoliticsIvAddissue.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current rows on return without sending a request.
        if (myPoliticsAdapter != null)
            myPoliticsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the first page is reloaded with the current
        // keyword.
        if (isVisibleToUser) {
            requireData(false, query, "");
        }
    }

    private void requireData(final boolean isAdd, String query, String lastId) {

        // Reads the local user row with id 1; when it is null, empty sessionId and token values
        // are sent.
        UserClass userinfo = new UserDao(XinhualongApplication.getInstance()).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.news.example/wz/myList.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        if (userinfo == null) {
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("token", userinfo.getToken());
            // The token is stored only when a user exists; otherwise the previous value stays.
            token = userinfo.getToken();
        }
        // An empty lastId asks for the first page; load-more passes the id of the last loaded row.
        requestParamCom.addBodyParameter("lastId", lastId);
        requestParamCom.addBodyParameter("query", query);
        // Code 1 selects the list branch of CallBack, and isAdd decides there whether rows are
        // appended or replaced.
        x.http().post(requestParamCom, new CallBack(isAdd, 1));
    }

    private void xlistViewEvent() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page with the current keyword.
                requireData(false, query, "");
            }

            @Override
            public void onLoadMore() {
                // Example: if the list holds rows with ids 30, 25 and 21, lastId becomes "21" and
                // the reply is appended after 21. With an empty list, lastId stays "" and the
                // first page is appended.
                String lastId = "";
                if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
                    lastId = String.valueOf(pliticsHomeVos.get(pliticsHomeVos.size() - 1).getId());
                }
                requireData(true, query, lastId);
            }
        });
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 12 rows with 8 visible sets the flag; 5 rows with 5 visible leaves it
                // unchanged.
                if (totalItemCount > visibleItemCount) {
                    isFullScreen = true;
                }
            }
        });
        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard; returning false lets the list still handle
                // the scroll and the click.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping star n fills stars 1 to n and sets gradeNumber to n; for example, the third star
        // fills stars 1 to 3, empties 4 and 5, and sets 3.
        switch (v.getId()) {
            case R.id.img1:
                img1.setImageResource(R.drawable.star_press);
                img2.setImageResource(R.drawable.star_normal);
                img3.setImageResource(R.drawable.star_normal);
                img4.setImageResource(R.drawable.star_normal);
                img5.setImageResource(R.drawable.star_normal);
                gradeNumber = 1;
                break;
            case R.id.img2:
                img1.setImageResource(R.drawable.star_press);
                img2.setImageResource(R.drawable.star_press);
                img3.setImageResource(R.drawable.star_normal);
                img4.setImageResource(R.drawable.star_normal);
                img5.setImageResource(R.drawable.star_normal);
                gradeNumber = 2;
                break;
            case R.id.img3:
                img1.setImageResource(R.drawable.star_press);
                img2.setImageResource(R.drawable.star_press);
                img3.setImageResource(R.drawable.star_press);
                img4.setImageResource(R.drawable.star_normal);
                img5.setImageResource(R.drawable.star_normal);
                gradeNumber = 3;
                break;
            case R.id.img4:
                img1.setImageResource(R.drawable.star_press);
                img2.setImageResource(R.drawable.star_press);
                img3.setImageResource(R.drawable.star_press);
                img4.setImageResource(R.drawable.star_press);
                img5.setImageResource(R.drawable.star_normal);
                gradeNumber = 4;
                break;
            case R.id.img5:
                img1.setImageResource(R.drawable.star_press);
                img2.setImageResource(R.drawable.star_press);
                img3.setImageResource(R.drawable.star_press);
                img4.setImageResource(R.drawable.star_press);
                img5.setImageResource(R.drawable.star_press);
                gradeNumber = 5;
                break;
            case R.id.bt_finish:
                // Finishing with no star chosen keeps the dialog open and shows a hint.
                if (gradeNumber == 0) {
                    showToast("请点击星星，为本次问政对象服务评分");
                } else {
                    if (!BaseActivity.isNetworkAvailable(mContext)) {
                        showToast("当前网络不佳");
                    } else {
                        submitGrade();
                    }
                    // Once a star has been chosen, the dialog closes whether or not the score
                    // could be sent.
                    gradeDialog.dismiss();
                }
                break;
            case R.id.politics_iv_addissue:
                if (!BaseActivity.isNetworkAvailable(mContext)) {         //首先判空网络
                    showToast("网络不可用");
                } else {
                    // Posts to the add endpoint first; the reply in CallBack code 2 decides
                    // between the login screen and the posting screen.
                    isNeedLogin();
                }
                break;
        }
    }

    /**
     * Sends the rating for numberId with gradeNumber; CallBack code 3 reloads the list when the
     * server reports success.
     */
    private void submitGrade() {
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.news.example/wz/score.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParamCom.addBodyParameter("sessionId", "");
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId());
            requestParamCom.addBodyParameter("token", userinfo.getToken());
        }
        // The long id and the int score are turned into strings by concatenation, so 42 and 4 are
        // sent as "42" and "4".
        requestParamCom.addBodyParameter("id", numberId + "");
        requestParamCom.addBodyParameter("score", gradeNumber + "");
        x.http().post(requestParamCom, new CallBack(false, 3));
    }

    private void isNeedLogin() {
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.news.example/wz/add.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        // Without a stored user, empty session and token values are sent, and the server's reply
        // code then asks for login.
        if (userinfo == null) {
            requestParamCom.addBodyParameter("sessionId", "");
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("sessionId", userinfo.getSessionId());
            requestParamCom.addBodyParameter("token", userinfo.getToken());
        }
        x.http().post(requestParamCom, new CallBack(false, 2));
    }

    /**
     * One callback class serves all three requests: code selects the branch in onSuccess, and
     * isAdd is read only by the list branch.
     */
    public class CallBack implements Callback.ProgressCallback<String> {

        private boolean isAdd;
        private final int code;

        public CallBack(boolean isAdd, int code) {
            this.isAdd = isAdd;
            this.code = code;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            // Every request shows the progress dialog, and onFinished dismisses it.
            showProgressDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            try {
                if (code == 1) {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a "data" key leaves the list unchanged.
                    if (jsonObject.has("data")) {
                        // A first-page load clears the old rows before adding new ones, while
                        // load-more keeps them.
                        if (!isAdd) {
                            if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
                                pliticsHomeVos.clear();
                                myPoliticsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Parses the "dataList" array inside the "data" object into rows.
                        tempPliticsHomeVos = JsonUtil.getListObject(PoliticsHomeVo.class, jsonObject.getJSONObject("data"), "dataList");
                        if (tempPliticsHomeVos != null && tempPliticsHomeVos.size() >= 1) {
                            for (int i = 0; i < tempPliticsHomeVos.size(); i++) {
                                pliticsHomeVos.add(tempPliticsHomeVos.get(i));
                            }
                            myPoliticsAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page shows "no more data" only when a token was sent with
                            // the request.
                            if (!TextUtils.isEmpty(token)) {
                                Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (code == 2) {
                    // The raw reply is kept so it can be passed whole to the posting screen.
                    collectUserString = result;
                    Gson gson = new Gson();
                    WzAdd_back backdata = gson.fromJson(result, WzAdd_back.class);
                    // A reply code equal to Configs.WANT_LOGIN_CODE opens login with
                    // REQUEST_LONGIN_SUCESS, and its RESULT_OK reloads the list.
                    if (backdata.code == Configs.WANT_LOGIN_CODE) {      //需要登录
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LONGIN_SUCESS);
                    } else {  //已经登录   重新构造数据
                        Intent intent = new Intent(mContext, GovernancePoliticsIssueActivity.class);
                        // The user data extra is attached only when the reply's data list has at
                        // least one entry.
                        if (backdata.data != null && backdata.data.size() > 0) {        //需要传递的用户信息
                            intent.putExtra("collectUserString", collectUserString);
                        }
                        startActivityForResult(intent, WANTPOLIT_BACK_SUCESS);
                    }
                } else if (code == 3) {
                    Gson gson = new Gson();
                    AllBackData backdata = gson.fromJson(result, AllBackData.class);            //请求成功回掉
                    // Code 0 means the score was accepted, and the list is reloaded so the row
                    // shows the new state.
                    if (backdata != null && backdata.code == 0) {
                        showToast("评分提交成功");
                        requireData(false, query, "");
                    } else {
                        showToast(backdata.message);
                    }
                }
            } catch (Exception e) {
                // Any parse error is printed and the list keeps its current rows.
                e.printStackTrace();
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
            // xUtils calls onFinished after success, error or cancel, so the dialog and the pull
            // indicators stop on every outcome.
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }

    private void stopLoadAndRefresh() {
        // Ends both the load-more and the refresh states and hides the footer again.
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }

    @Override
    public void isChange(boolean status) {
        // true reloads the first page with the stored keyword; false does nothing.
        if (status) {
            requireData(false, query, "");
        }
    }

    @Override
    public void transmitData(String keyword) {
        // Only stores the keyword; the next requireData call sends it.
        query = keyword;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the three request codes all reload the first page with the
        // current keyword.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == WANTPOLIT_BACK_SUCESS) { //发布问政页面后回到此页面
                    requireData(false, query, "");          //刷新数据
                } else if (requestCode == ZHUIWEN_BACK_SUCESS || requestCode == REQUEST_LONGIN_SUCESS) { //追问或登录返回
                    requireData(false, query, "");          //刷新数据
                }
                break;
        }
    }

    class PoliticsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the refresh action reloads the first page; the notify call
            // redraws the current rows while that request runs.
            requireData(false, query, "");
            myPoliticsAdapter.notifyDataSetChanged();
        }
    }

    //接收评论广播，更新对应条目的回复数量
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(Configs.ADD_COMMENT)) {
                    String addComment = intent.getStringExtra("addcommentnum");
                    // The default of -1 marks a missing index, and in that case nothing is
                    // changed.
                    int newsIndex = intent.getIntExtra("newsIndex", -1);                            //在此设置评论刷新数量
                    if (newsIndex != -1) {
                        // Example: newsIndex 2 with addcommentnum "7" sets the third row's
                        // replyCount to 7. A non-numeric count or an out-of-range index throws,
                        // the catch below prints it, and the list stays as it was.
                        pliticsHomeVos.get(newsIndex).replyCount = Integer.parseInt(addComment);
                        myPoliticsAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
