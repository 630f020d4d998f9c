/*
 * Shows a search box over a ListView for the county face-to-face list. Each time the fragment
 * becomes visible it calls requireData with the stored query. The search box listeners registered
 * by controlEvent call it on an IME submit with non-empty text and whenever the text becomes
 * empty. The listeners set in xlistViewEvent open PoliticsDetailsActivity with the tapped
 * PoliticsHomeVo and hide the keyboard when the list is touched. onCreateView inflates and binds
 * the layout once and returns the cached view afterwards.
 */
package com.teltavia.zhongxian.governance.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseFragement;
import com.teltavia.zhongxian.activity.PoliticsDetailsActivity;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;

/**
 * 社会治理面对面——区县
 */
public class GovernanceFaceToFaceCountyFragment extends BaseFragement{

    private RelativeLayout mTitle;
    private LinearLayout mLinMypliticsSearchEditext;
    private EditText mMypliticsSearchEditext;
    private ImageView mGovernanceImgDelete;
    private ListView mGovernanceFacetofaceXlistview;
    /**
     * Sent by setUserVisibleHint as the query; it starts as an empty string.
     */
    private String query = "";
    private View view;
    private boolean isFullScreen = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so when the pager rebuilds this page the
        // same views are reused instead of being inflated again.
        if (view == null) {
            view = inflater.inflate(R.layout.goverance_facetoface_office_frgment, container, false);
            init(view);
        }
        return view;
    }

    /*
    控制事件
     */
    private void controlEvent() {

        mMypliticsSearchEditext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Search and Go all count as a submit, and returning true consumes them; any
                // other action returns false so the default handling still runs.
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
                    // Trimmed, so input made only of spaces counts as empty and gets the toast
                    // instead of a request.
                    String query = mMypliticsSearchEditext.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        requireData(false, query, "");
                    } else {
                        Toast.makeText(mContext, "请您输入数据", Toast.LENGTH_SHORT).show();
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
                // Fires when the box becomes empty, so the list can be requested again with an
                // empty query. The text is not trimmed here, so a box holding only spaces does not
                // trigger it, and non-empty edits wait for a submit.
                if (TextUtils.isEmpty(s.toString())) {
                    requireData(false, s.toString(), "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void init(View view) {
        mTitle = (RelativeLayout) view.findViewById(R.id.title);
        mLinMypliticsSearchEditext = (LinearLayout) view.findViewById(R.id.lin_myplitics_search_editext);
        mMypliticsSearchEditext = (EditText) view.findViewById(R.id.myplitics_search_editext);
        mGovernanceImgDelete = (ImageView) view.findViewById(R.id.governance_img_delete);
        mGovernanceFacetofaceXlistview = (ListView) view.findViewById(R.id.governance_facetoface_xlistview);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to this page, not only the first, and can run before onCreateView
        // has bound any views.
        if (isVisibleToUser) {
            requireData(false, query, "");
        }
    }

    /**
     * 请求数据
     * @param isAdd
     * @param query
     * @param lastId
     */
    private void requireData(final boolean isAdd, String query, String lastId) {
    }


    /**
     * 条目点击事件
     */
    private void xlistViewEvent() {
        mGovernanceFacetofaceXlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list's adapter by position and cast to
                // PoliticsHomeVo, so the adapter must hold that type; a null item opens nothing.
                PoliticsHomeVo politicsHomeVo = (PoliticsHomeVo) parent.getAdapter().getItem(position);
                if (politicsHomeVo != null) {
                    Intent intent = new Intent(mContext, PoliticsDetailsActivity.class);
                    intent.putExtra("politcsdetail", politicsHomeVo);
                    // Started from the host activity with request code 100, so the result is
                    // delivered to the activity's onActivityResult rather than to this fragment.
                    getActivity().startActivityForResult(intent, 100);
                }
            }
        });
        //隐藏软键盘
        mGovernanceFacetofaceXlistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager)
                        v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                // Returning false lets the list still scroll and handle item clicks after the
                // keyboard is hidden.
                return false;
            }
        });
    }


}
