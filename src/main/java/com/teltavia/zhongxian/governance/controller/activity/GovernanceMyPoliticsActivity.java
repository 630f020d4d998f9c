/*
 * Hosts a two-page ViewPager in which page 0 shows the policy fragment and page 1 the comment
 * fragment, with two title TextViews acting as tabs. onCreate must run initControl before
 * initFragment and initData, because initData uses the views found in initControl and the list
 * filled by initFragment. Tapping a tab moves the pager, and onPageSelected recolours the tabs to
 * match. When the network is down, the error view replaces the content and tapping it repeats
 * setup. Results from started activities either notify the registered fragment interface or
 * rebuild the pager adapter.
 */
package com.teltavia.zhongxian.governance.controller.activity;

import android.content.Context;
import android.content.Intent;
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
import com.teltavia.zhongxian.governance.controller.fragment.GovernanceMyPloticsComentFragment;
import com.teltavia.zhongxian.governance.controller.fragment.GovernanceMyPolictsFragment;
import com.teltavia.zhongxian.interfacer.FmToAcDataInterface;
import com.teltavia.zhongxian.util.BaseTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 社会治理关于我的政策
 */
public class GovernanceMyPoliticsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;
    private ViewPager viewPager; // 政策与评论的viewPager
    private List<Fragment> fragmentList; // 政策与评论的view集合
    private GovernanceMyPolictsFragment myPolictsFragment; // 政策的视图
    private GovernanceMyPloticsComentFragment myPloticsComentFragment; // 评论的视图
    private TextView tvMyPolitics; // 显示政策的标题
    private TextView tvMyPolicticsComent; // 显示评论的标题
    private GovernanacePoliticsViewPageAdapter politicsViewPageAdapter; // 查看政策与评论的视图切换的对象
    private ImageView ivBack;//返回的按钮
    private TextView mTvTopTitle; // 显示头部的标题
    /**
     * Bound through the BaseActivity.ID annotation rather than findViewById; initControl reads it
     * before any lookup and makes it the retry button.
     */
    @BaseActivity.ID("icErrorView")
    private RelativeLayout icErrorView; // 数据错误时候, 显示的view
    @BaseActivity.ID("rlMyPolitics")
    private RelativeLayout rlMyPolitics; // 数据显示正常的情况下, 显示的view
    /**
     * Returns false, so a fling gesture triggers nothing on this screen.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Set through setFragmentDataInterface; onActivityResult dereferences it for request code
     * WANTPOLIT_BACK_SUCESS, so it must be registered before such a result arrives.
     */
    private FmToAcDataInterface fragmentDataInterface; // 数据传递的接口对象
    /**
     * Request codes matched in onActivityResult: 291 forwards a refresh to the fragment interface,
     * while 292 and 293 both rebuild the pager adapter.
     */
    public final int WANTPOLIT_BACK_SUCESS = 291; // 评论回复成功返回
    private final int REQUEST_LONGIN_SUCESS = 292;//登录返回请求成功
    private final int ZHUIWEN_LONGIN_SUCESS = 293;//登录返回追问
    private LinearLayout llWantPolicts; // 想要政策的按钮
    String collectUserString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.governance_activity_mypolitics);
        context = this;
        fragmentList = new ArrayList<Fragment>();
        initControl();
        initFragment();
        initData();
    }

    /**
     * 初始化数据的对象
     */
    private void initData() {
        // Page 0 is selected first, so its tab starts in the theme colour; later changes go
        // through changeTvStatus.
        tvMyPolitics.setTextColor(getResources().getColor(R.color.app_theme_color));
        // A new adapter is built on every call, including retries from the error view and login
        // results, so the pager is reset over the same two fragments held in fragmentList.
        politicsViewPageAdapter = new GovernanacePoliticsViewPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(politicsViewPageAdapter);
    }

    /**
     * 初始化政策与评论的视图对象
     */
    private void initFragment() {
        myPolictsFragment = new GovernanceMyPolictsFragment();
        fragmentList.add(myPolictsFragment);
        myPloticsComentFragment = new GovernanceMyPloticsComentFragment();
        fragmentList.add(myPloticsComentFragment);
    }
    /**
     * 控件的初始化
     */
    private void initControl() {
        icErrorView.setOnClickListener(this);
        // With no network the error view is pushed down 50 dp, shown in place of the content, and
        // a toast is raised; otherwise the content is shown. The view lookups below run in both
        // cases, so initData can still use them.
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            setTopSpacing(icErrorView);
            icErrorView.setVisibility(View.VISIBLE);
            rlMyPolitics.setVisibility(View.GONE);
            showToast("网络不可用");
        } else {
            icErrorView.setVisibility(View.GONE);
            rlMyPolitics.setVisibility(View.VISIBLE);
        }

        //初始化控件到Activity中
        viewPager = (ViewPager) findViewById(R.id.mypolitics_viewpage);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTopTitle.setText("");
        tvMyPolitics = (TextView) findViewById(R.id.mypolitic_tv_polit);
        tvMyPolitics.setOnClickListener(this);
        tvMyPolicticsComent = (TextView) findViewById(R.id.mypolitic_tv_coment);
        tvMyPolicticsComent.setOnClickListener(this);
    }

    /**
     * 设置顶部的距离
     *
     * @param rlMyPolitics
     */
    private void setTopSpacing(RelativeLayout rlMyPolitics) {
        // The cast requires the view's parent to be a RelativeLayout; the top margin is 50 dp
        // converted to pixels by BaseTools, and the other three margins are set to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMyPolitics.getLayoutParams();
        int dip2px = BaseTools.getInstance().dip2px(mContext, 50);
        layoutParams.setMargins(0, dip2px, 0, 0);
        rlMyPolitics.setLayoutParams(layoutParams);
    }

    /**
     * 设置接口数据
     */
    public void setFragmentDataInterface(FmToAcDataInterface fragmentDataInterface) {
        this.fragmentDataInterface = fragmentDataInterface;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                //隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager)
                        v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard only if the input method is active, then returns RESULT_OK to
                // the caller before closing.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.icErrorView:
                // Retry: re-checks the network and re-finds the views, then rebuilds the adapter.
                initControl();
                initData();
                break;
            case R.id.mypolitic_tv_polit: // 政策的触发事件
                // Moving the pager fires onPageSelected, which updates the tab colours; the tab
                // clicks set no colours themselves.
                viewPager.setCurrentItem(0);
                break;
            case R.id.mypolitic_tv_coment: // 评论的触发事件
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTvStatus(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 改变文字的颜色
     * @param position
     */
    private void changeTvStatus(int position) {
        // Only positions 0 and 1 exist; any other value leaves both colours as they are.
        if (position == 0) {
            tvMyPolitics.setTextColor(getResources().getColor(R.color.app_theme_color));
            tvMyPolicticsComent.setTextColor(getResources().getColor(R.color.myplitics_default_tv_font));
        } else if (position == 1) {
            tvMyPolitics.setTextColor(getResources().getColor(R.color.myplitics_default_tv_font));
            tvMyPolicticsComent.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 评论回复成功返回刷新我的主页
        // 登录或注册成功后，刷新页面
        if (resultCode == RESULT_OK) {
            if (requestCode == WANTPOLIT_BACK_SUCESS) {
                // Sends an empty string and a changed flag to the registered interface so the
                // fragment side can reload.
                fragmentDataInterface.transmitData("");
                fragmentDataInterface.isChange(true);
            } else if (requestCode == REQUEST_LONGIN_SUCESS || requestCode == ZHUIWEN_LONGIN_SUCESS) {
                    initData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
