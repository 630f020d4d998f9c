/*
 * Lets the user enter contact details, prefilled from a "creatorPhone" extra, and saves them on
 * confirm. The finish button trims the text; blank input only shows a toast, while anything else
 * is stored in SPreferencesmyy under "contactInformation" before the screen closes with RESULT_OK.
 * A touch listener lets the multi-line input scroll its own text inside a scrolling parent.
 */
package com.teltavia.zhongxian.governance.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.util.SPreferencesmyy;

public class GovernanceContactInformationActivity extends BaseActivity implements View.OnClickListener{
	private TextView mPoliticsContactFinish;
	private RelativeLayout mGovernanceActivityContactInformation;
	private LinearLayout mTitle;
	private LinearLayout mLlBack;
	private ImageView mIvBack;
	private TextView mTvClose;
	private TextView mTvTopTitle;
	private TextView mTvRight;
	private View mLine;
	private RelativeLayout mRlContactImg;
	private TextView mTextviewMarkedWords;
	private EditText mPoliticsIssueEtDescribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.governance_activity_contact_information);
		initView();
		// initView must run first, because initData writes into the input field that initView
		// looks up.
		initData();
	}
	private void initData() {
		Intent intent = getIntent();
		String creatorPhone = intent.getStringExtra("creatorPhone");
		// A missing or empty extra leaves the field as the layout defines it.
		if (creatorPhone != null && !creatorPhone.equals("")) {
			mPoliticsIssueEtDescribe.setText(creatorPhone);
		}
	}
	private void initView() {
		mGovernanceActivityContactInformation = (RelativeLayout) findViewById(R.id.governance_activity_contact_information);
		mTitle = (LinearLayout) findViewById(R.id.title);
		mLlBack = (LinearLayout) findViewById(R.id.ll_back);
		mLlBack.setOnClickListener(this);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvClose = (TextView) findViewById(R.id.tv_close);
		mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mLine = findViewById(R.id.line);
		mRlContactImg = (RelativeLayout) findViewById(R.id.rl_contact_img);
		mTextviewMarkedWords = (TextView) findViewById(R.id.textview_marked_words);
		mPoliticsIssueEtDescribe = (EditText) findViewById(R.id.politics_issue_et_describe);
		mPoliticsIssueEtDescribe.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (view.getId()){
				case R.id.politics_issue_et_describe:
					// While the text can scroll, the parent is asked not to take over the touch,
					// so a vertical drag scrolls the text instead of the page; on ACTION_UP the
					// parent gets touch handling back.
					if (canVerticalScroll(mContext, mPoliticsIssueEtDescribe)) {
						view.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP){
							view.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
					break;
				}
				// Returning false lets the EditText still handle the event itself, so focus and
				// the cursor keep working.
				return false;
			}
		});

		mPoliticsContactFinish = (TextView) findViewById(R.id.politics_contact_finish);
		mPoliticsContactFinish.setOnClickListener(this);
	}
	/**
	 * The overflow is the text layout height minus the visible height between the compound
	 * paddings. For a layout 600 high in a field 300 high with paddings 20 and 20, the extent is
	 * 260 and the overflow 340; at scrollY 0, 0 < 339 holds, so it reports true. Text that fits
	 * exactly gives 0 and false, and shorter text gives a negative overflow that both tests fail.
	 */
	private boolean canVerticalScroll(BaseActivity mContext, EditText ed){
		int scrollY = ed.getScrollY();
		int scrollRange = ed.getLayout().getHeight();
		int scrollExtent = ed.getHeight() - ed.getCompoundPaddingTop() - ed.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;

		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.politics_contact_finish:
				checkIsEmplty();
				break;
			case R.id.ll_back:
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before closing so it does not stay up over the previous
				// screen.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				// The caller gets the same result from back as from a save.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
	private void checkIsEmplty() {
		// Trimming makes input of only spaces count as empty, and the trimmed text is what gets
		// stored.
		String trim = mPoliticsIssueEtDescribe.getText().toString().trim();
		if (trim.isEmpty()){
			showToast("请输入您的联系方式");
		}else {
			SPreferencesmyy.setData(mContext, "contactInformation", trim);
			setResult(RESULT_OK);
			finish();
		}

	}
}
