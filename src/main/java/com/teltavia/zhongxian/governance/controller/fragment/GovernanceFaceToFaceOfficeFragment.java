/*
 * Loads a list of objects from a server endpoint and shows it in a ListView, with a search box
 * that filters the loaded list locally. The constructor argument position picks the typeId sent to
 * the server and which entry of the response is shown. requireData posts the request, and a
 * CallBack instance carries isAdd, typeId and query to onSuccess, which replaces objList and
 * refreshes the adapter. findObjectsData searches objList for the keyword and asks the server only
 * when nothing matches. Clearing the box, by typing or with the delete icon, reloads the full
 * list.
 */
package com.teltavia.zhongxian.governance.controller.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseFragement;
import com.teltavia.zhongxian.application.XinhualongApplication;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.governance.adapter.GovernanceObjectItemListviewAdapter;
import com.teltavia.zhongxian.governance.model.GovernanceObjects;
import com.teltavia.zhongxian.util.BaseTools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 社会治理面对面——办事处
 */
@SuppressLint("ValidFragment")
public class GovernanceFaceToFaceOfficeFragment extends BaseFragement implements View.OnClickListener {

    private RelativeLayout mTitle;
    private LinearLayout mLinMypliticsSearchEditext;
    private EditText mMypliticsSearchEditext;
    private ImageView mGovernanceImgDelete;
    private ListView mGovernanceFacetofaceXlistview;
    private String query = "";
    private View view;
    private String token;
    private boolean isFullScreen = false;
    /**
     * Holds the last list taken from a server response; onSuccess swaps in a new list object, and
     * findObjectsData searches whatever list is held here.
     */
    private List<GovernanceObjects.DataEntity.ObjListEntity> objList = new ArrayList<>();
    private GovernanceObjectItemListviewAdapter governanceObjectItemListviewAdapter;
    /**
     * Reused buffer for search matches; it is cleared before each search and handed to the adapter
     * when it holds any.
     */
    private List<GovernanceObjects.DataEntity.ObjListEntity> tempObjList = new ArrayList<>();
    /**
     * Position 0 maps to "1" and any other position to "2"; it stays "1" when the no-argument
     * constructor is used.
     */
    private String typeId = "1";
    private int position;

    /**
     * The framework re-creates fragments with this constructor, which leaves position at 0 and
     * typeId at "1"; the ValidFragment suppression covers the constructor that takes a position.
     */
    public GovernanceFaceToFaceOfficeFragment(){
    }

    public GovernanceFaceToFaceOfficeFragment(int position){
        this.position = position;
        typeId = position == 0 ? "1" : "2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, binding, the first load and listener setup happen once; later calls return
        // the cached view, so listeners are not added twice.
        if (view == null) {
            view = inflater.inflate(R.layout.goverance_facetoface_office_frgment, container, false);
            init(view);
            initData();
            controlEvent();
        }
        return view;
    }

    /**
     * 对面对数据设配器的初始化
     */
    private void initData() {
        // The adapter starts on the empty objList; the request below fills it asynchronously
        // through CallBack.
        governanceObjectItemListviewAdapter = new GovernanceObjectItemListviewAdapter(mContext, objList);
        mGovernanceFacetofaceXlistview.setAdapter(governanceObjectItemListviewAdapter);
        requireData(false, "", "");
    }

    private void controlEvent() {
        mMypliticsSearchEditext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_GO
                        ) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    String query = mMypliticsSearchEditext.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        // Recomputes typeId from position, giving the same value the constructor
                        // set.
                        if (position == 0) {
                            typeId = "1";
                        } else {
                            typeId = "2";
                        }
                        findObjectsData(query, typeId);
                    } else {
                        // An empty submit reloads the full list with isAdd true, which clears
                        // objList before the response is applied.
                        requireData(true, "", typeId);
                    }
                    return true;
                }
                return false;
            }
        });
        mMypliticsSearchEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入内容被清空时, 需要再次请求
                if (TextUtils.isEmpty(s.toString().trim())) {
                    requireData(true, "", typeId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void findObjectsData(String keyword, String typeId) {
        // 按字面文字匹配，输入中的正则符号不作特殊处理
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        //先把之前保留的暂时集合清理
        if (tempObjList != null && tempObjList.size() > 0) {
            tempObjList.clear();
        }
        // With an empty objList there is no match, no request and no refresh, so the list stays as
        // it was.
        if (objList != null && objList.size() > 0) {
            for (int i = 0; i < objList.size(); i++) {
                // find looks for the keyword anywhere in the value: searching "east" against "east
                // office" and "west office" keeps only the first.
                Matcher matcher = pattern.matcher(objList.get(i).getValue());
                if (matcher.find()) {
                    //符合要求的则保存
                    tempObjList.add(objList.get(i));
                }
            }
            //如果匹配集合中没有数据， 则需要重新请求数据
            if (tempObjList == null || tempObjList.size() == 0) {
                // The server is queried only when no loaded item matches, with the keyword as
                // query and isAdd true.
                requireData(true, keyword, typeId);
            } else {
                //显示数据
                governanceObjectItemListviewAdapter.reFresh(tempObjList);
            }
        }
    }

    private void init(View view) {
        mTitle = (RelativeLayout) view.findViewById(R.id.title);
        mLinMypliticsSearchEditext = (LinearLayout) view.findViewById(R.id.lin_myplitics_search_editext);
        mMypliticsSearchEditext = (EditText) view.findViewById(R.id.myplitics_search_editext);
        mGovernanceImgDelete = (ImageView) view.findViewById(R.id.governance_img_delete);
        mGovernanceImgDelete.setOnClickListener(this);
        mGovernanceFacetofaceXlistview = (ListView) view.findViewById(R.id.governance_facetoface_xlistview);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the stored query with an empty typeId and isAdd false each time the page becomes
        // visible; this can happen before onCreateView has set up the adapter.
        if (isVisibleToUser) {
            requireData(false, query, "");
        }
    }

    /**
     * 请求数据
     *
     * @param isAdd
     * @param query
     * @param typeId
     */
    private void requireData(final boolean isAdd, String query, String typeId) {
        // Reads the stored user with id 1. Without one, sessionId and token are sent empty and the
        // token field keeps its previous value.
        UserClass userinfo = new UserDao(XinhualongApplication.getInstance()).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.portal.example//wz/obj.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", userinfo == null ? "" : userinfo.getSessionId());
        if (userinfo == null) {
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("token", userinfo.getToken());
            token = userinfo.getToken();
        }
        requestParamCom.addBodyParameter("typeId", typeId);
        requestParamCom.addBodyParameter("query", query);
        // The CallBack keeps its own copies of isAdd, typeId and query, so each response is
        // handled with the arguments of the request that produced it.
        x.http().post(requestParamCom, new CallBack(isAdd, typeId, query));
    }

    /**
     * 数据回调
     */
    private class CallBack implements Callback.ProgressCallback<String> {
        private boolean isAdd;
        private String typeId;
        private String query;

        public CallBack(boolean isAdd, String typeId, String query) {
            this.isAdd = isAdd;
            this.typeId = typeId;
            this.query = query;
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

        @Override
        public void onSuccess(String result) {
            try {
                Gson gson = new Gson();
                GovernanceObjects backdata = gson.fromJson(result, GovernanceObjects.class);
                List<GovernanceObjects.DataEntity> data = backdata.getData();
                // With isAdd set, the current list is emptied before the new one is assigned, so a
                // null or empty data array leaves the adapter showing nothing.
                if (isAdd) {
                    if (objList != null && objList.size() > 0) {
                        objList.clear();
                    }
                }
                // A single entry is used whatever the position. With two or more entries, position
                // 0 takes entry 0 and any other position takes entry 1; for example, a two-entry
                // response in the position 1 fragment shows data[1].
                if (data != null && data.size() == 1) {
                    objList = data.get(0).getObjList();
                } else if (data != null && data.size() > 1) {
                    if (position == 0) {
                        objList = data.get(0).getObjList();
                    } else {
                        objList = data.get(1).getObjList();
                    }
                }
                governanceObjectItemListviewAdapter.reFresh(objList);
            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(mContext, "数据解析错误");
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every request failure gets the same poor-network toast, and the list is left as it
            // was.
            showToast("当前网络不佳");
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.governance_img_delete:
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager)
                        v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                // Clearing the text fires the TextWatcher, which reloads the full list once the
                // box is empty.
                mMypliticsSearchEditext.setText("");
                break;
        }
    }

}
