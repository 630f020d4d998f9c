/*
 * Shows a two-page ViewPager whose pages are two GovernanceFaceToFaceOfficeFragment instances,
 * built with 0 and 1, under a pair of header tabs. onCreate runs initView, initFragment and
 * initData in that order, because initData builds the pager adapter from the fragment list and
 * needs the views found first. Tapping a tab moves the pager, and onPageSelected then recolours
 * the tab texts and swaps their underlines, so both paths share one way of updating the headers.
 * At start-up, with no network the error view is pushed down below the top bar and shown while the
 * main content is hidden.
 */
package com.teltavia.zhongxian.governance.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.governance.adapter.GovernanacePoliticsViewPageAdapter;
import com.teltavia.zhongxian.governance.controller.fragment.GovernanceFaceToFaceOfficeFragment;
import com.teltavia.zhongxian.util.BaseTools;

import java.util.ArrayList;
import java.util.List;

public class GovernanceFaceToFaceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private LinearLayout mLltopbar;
    private LinearLayout mLlBack;
    private ImageView mIvBack;
    private TextView mTvClose;
    private TextView mTvTopTitle;
    private ImageView mTvMainSearch;
    private TextView mTvRight;
    private RelativeLayout mRlMyPolitics;
    private LinearLayout mLinFlag;
    private TextView mGovernanceFacetofaceTvOffice;
    private TextView mGovernanceFacetofaceTvCounty;
    private ViewPager mGovernanceFaceToFaceViewpage;
    private List<Fragment> fragmentList = new ArrayList<>();
    private GovernanceFaceToFaceOfficeFragment mGovernanceFaceToFaceOfficeFragment;
    /**
     * Same fragment class as the office page; the constructor argument 1 is what sets it apart.
     */
    private GovernanceFaceToFaceOfficeFragment mGovernanceFaceToFaceCountyPageFragment;
    private LinearLayout mLldaynighmode;
    private ImageView mIvblankNoMyReadileShoot;
    private LinearLayout mLlblankNoMyReadileShoot;
    private View line_left;
    private View line_right;
    private GovernanacePoliticsViewPageAdapter politicsViewPageAdapter;

    /**
     * Not looked up anywhere in this class, yet initView uses it, so it must already hold a view
     * when initView runs.
     */
    @BaseActivity.ID("icErrorView")
    private RelativeLayout icErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.governance_activity_face_to_face);
        initView();
        initFragment();
        initData();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private void initData() {
        // The page-0 look is set here by hand: the office tab gets the theme colour and the right
        // underline is hidden, while the left underline and the county colour keep their layout
        // values.
        mGovernanceFacetofaceTvOffice.setTextColor(getResources().getColor(R.color.app_theme_color));
        politicsViewPageAdapter = new GovernanacePoliticsViewPageAdapter(getSupportFragmentManager(), fragmentList);
        mGovernanceFaceToFaceViewpage.setCurrentItem(0);
        mGovernanceFaceToFaceViewpage.setOnPageChangeListener(this);
        // Setting the listener before the adapter makes sure later page changes update the tabs.
        mGovernanceFaceToFaceViewpage.setAdapter(politicsViewPageAdapter);
        line_right.setVisibility(View.INVISIBLE);
    }

    private void initFragment() {
        // The list order fixes page indexes: office at 0, county at 1, which the tab clicks and
        // changeTvStatus rely on.
        mGovernanceFaceToFaceOfficeFragment = new GovernanceFaceToFaceOfficeFragment(0);
        fragmentList.add(mGovernanceFaceToFaceOfficeFragment);
        mGovernanceFaceToFaceCountyPageFragment = new GovernanceFaceToFaceOfficeFragment(1);
        fragmentList.add(mGovernanceFaceToFaceCountyPageFragment);
    }

    private void initView() {
        mLltopbar = (LinearLayout) findViewById(R.id.lltopbar);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTopTitle.setText("问政面对面");
        mTvMainSearch = (ImageView) findViewById(R.id.tv_main_search);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mRlMyPolitics = (RelativeLayout) findViewById(R.id.rlMyPolitics);
        mLinFlag = (LinearLayout) findViewById(R.id.lin_flag);
        line_left = findViewById(R.id.line_left);
        line_right = findViewById(R.id.line_right);
        mGovernanceFacetofaceTvOffice = (TextView) findViewById(R.id.governance_facetoface_tv_office);
        mGovernanceFacetofaceTvOffice.setOnClickListener(this);
        mGovernanceFacetofaceTvCounty = (TextView) findViewById(R.id.governance_facetoface_tv_county);
        mGovernanceFacetofaceTvCounty.setOnClickListener(this);
        mGovernanceFaceToFaceViewpage = (ViewPager) findViewById(R.id.governance_facetoface_viewpage);
        mLldaynighmode = (LinearLayout) findViewById(R.id.lldaynighmode);
        mIvblankNoMyReadileShoot = (ImageView) findViewById(R.id.ivblank_no_my_readile_shoot);
        mLlblankNoMyReadileShoot = (LinearLayout) findViewById(R.id.llblank_no_my_readile_shoot);
        // The network is checked only once, when the views are created; it is not checked again
        // afterwards.
        if (!isNetworkAvailable(mContext)) {
            setTopSpacing(icErrorView);
            icErrorView.setVisibility(View.VISIBLE);
            mRlMyPolitics.setVisibility(View.GONE);
            showToast("网络不可用");
        } else {
            icErrorView.setVisibility(View.GONE);
            mRlMyPolitics.setVisibility(View.VISIBLE);
        }
    }

    private void setTopSpacing(RelativeLayout rlMyPolitics) {
        // The cast requires the view's parent to be a RelativeLayout. Only the top margin is set,
        // 50 dp converted to pixels, and the other three margins are reset to 0.
        RelativeLayout.LayoutParams rlMyPoliticsLayoutParams = (RelativeLayout.LayoutParams) rlMyPolitics.getLayoutParams();
        int topdistance = BaseTools.getInstance().dip2px(mContext, 50);
        rlMyPoliticsLayoutParams.setMargins(0, topdistance, 0, 0);
        rlMyPolitics.setLayoutParams(rlMyPoliticsLayoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTvStatus(position);
    }

    /**
     * Only positions 0 and 1 exist; any other value leaves the headers unchanged.
     */
    private void changeTvStatus(int position) {
        if (position == 0) {
            // The selected tab gets the theme colour and its underline, and the other tab gets the
            // default font colour and loses its underline.
            mGovernanceFacetofaceTvOffice.setTextColor(getResources().getColor(R.color.app_theme_color));
            mGovernanceFacetofaceTvCounty.setTextColor(getResources().getColor(R.color.myplitics_default_tv_font));
            line_left.setVisibility(View.VISIBLE);
            line_right.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            mGovernanceFacetofaceTvOffice.setTextColor(getResources().getColor(R.color.myplitics_default_tv_font));
            mGovernanceFacetofaceTvCounty.setTextColor(getResources().getColor(R.color.app_theme_color));
            line_left.setVisibility(View.INVISIBLE);
            line_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Back closes with RESULT_OK after hiding the keyboard.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.governance_facetoface_tv_office:
                // Moving the pager fires onPageSelected, which updates the tab colours and
                // underlines, so the click itself only moves the page.
                mGovernanceFaceToFaceViewpage.setCurrentItem(0);
                break;
            case R.id.governance_facetoface_tv_county:
                mGovernanceFaceToFaceViewpage.setCurrentItem(1);
                break;
        }
    }
}
