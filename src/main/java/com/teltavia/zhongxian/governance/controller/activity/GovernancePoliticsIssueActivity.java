/*
 * Lets the user write a question (问政) and post it in one of three modes: a follow-up on an
 * existing question, an edit of one, or a new question that may name an addressee. The mode is
 * fixed in initData from the intent and applied in the same order (follow-up, then edit, then
 * addressee) when the header is built and when submit adds its parameters. The contact phone
 * starts from the record passed in and can be replaced from the contact screen. If the user is not
 * logged in, submit opens login first and runs again when login returns OK.
 */
package com.teltavia.zhongxian.governance.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.activity.firstpage.LoginActivity;
import com.teltavia.zhongxian.bean.response.WzAdd_back;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.dataclass.WzSaveDataClass;
import com.teltavia.zhongxian.governance.model.GovernanceObjects;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.util.SPreferencesmyy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布问政：新问政(可带问政对象)、修改问政(update_issue)、追问(politicsHomeVo)
 */
public class GovernancePoliticsIssueActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult tells the two returning screens apart by these request codes.
     */
    private final int CONTACT_BACK_SUCESS = 301; // 联系方式页面返回
    private final int REQUEST_LONGIN_SUCESS = 302; // 登录返回

    private TextView mTvBack;
    private TextView mTvTopTitle;
    private TextView mTvInfo; // 问政对象、追问的问题或修改的标签
    private EditText mEtTitle;
    private EditText mEtContent;
    private RelativeLayout mRlContact;
    private TextView mTvContact;
    private Button mBtSubmit;

    private GovernanceObjects.DataEntity.ObjListEntity wzObject; // 问政对象
    /**
     * When set, it wins over isUpdate and wzObject in both initData and submit.
     */
    private PoliticsHomeVo politicsHomeVo; // 追问的问题
    private boolean isUpdate = false; // 修改问政
    private long politicsId;
    private String labelStr = "";
    private String contactPhone = ""; // 联系方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_governance_politics_issue);
        initView();
        initData();
    }

    private void initView() {
        mTvBack = (TextView) findViewById(R.id.politics_issue_tv_back);
        mTvBack.setOnClickListener(this);
        mTvTopTitle = (TextView) findViewById(R.id.politics_issue_tv_top_title);
        mTvInfo = (TextView) findViewById(R.id.politics_issue_tv_info);
        mEtTitle = (EditText) findViewById(R.id.politics_issue_et_title);
        mEtContent = (EditText) findViewById(R.id.politics_issue_et_content);
        mRlContact = (RelativeLayout) findViewById(R.id.politics_issue_rl_contact);
        mRlContact.setOnClickListener(this);
        mTvContact = (TextView) findViewById(R.id.politics_issue_tv_contact);
        mBtSubmit = (Button) findViewById(R.id.politics_issue_bt_submit);
        mBtSubmit.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        wzObject = (GovernanceObjects.DataEntity.ObjListEntity) intent.getSerializableExtra("wzObject");
        politicsHomeVo = (PoliticsHomeVo) intent.getSerializableExtra("politicsHomeVo");
        // Comparing from the literal makes a missing extra give false instead of a
        // NullPointerException.
        isUpdate = "update_issue".equals(intent.getStringExtra("update_issue"));
        if (isUpdate) {
            // Defaults to 0 when the caller passes no id.
            politicsId = intent.getLongExtra("politics_id", 0);
            labelStr = intent.getStringExtra("labelStr") == null ? "" : intent.getStringExtra("labelStr");
        }
        // 发布前请求/wz/add.html得到的用户数据，取其中的手机号作为联系方式
        String collectUserString = intent.getStringExtra("collectUserString");
        // Only the first record's creatorPhone is used; a missing string, an empty data list (no
        // record yet) or a null phone leave contactPhone as "".
        if (!TextUtils.isEmpty(collectUserString)) {
            WzAdd_back backdata = new Gson().fromJson(collectUserString, WzAdd_back.class);
            if (backdata != null && backdata.data != null && backdata.data.size() > 0
                    && backdata.data.get(0).creatorPhone != null) {
                contactPhone = backdata.data.get(0).creatorPhone;
            }
        }
        mTvContact.setText(contactPhone);

        // Only one header is shown: a follow-up wins over an edit, and an edit wins over an
        // addressee; with none of them the info line keeps its layout visibility.
        if (politicsHomeVo != null) {
            mTvTopTitle.setText("追问");
            mTvInfo.setText("追问：" + politicsHomeVo.getTitle());
            mTvInfo.setVisibility(View.VISIBLE);
        } else if (isUpdate) {
            mTvTopTitle.setText("修改问政");
            // A label that arrived as the text "null" is treated like no label.
            if (!TextUtils.isEmpty(labelStr) && !labelStr.equals("null")) {
                mTvInfo.setText("#" + labelStr);
                mTvInfo.setVisibility(View.VISIBLE);
            }
        } else if (wzObject != null) {
            mTvInfo.setText("问政对象：" + wzObject.getValue());
            mTvInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.politics_issue_tv_back:
                finish();
                break;
            case R.id.politics_issue_rl_contact:
                // The current phone is passed in, but the new value is read back from preferences
                // in onActivityResult, not from the returned intent.
                Intent intent = new Intent(mContext, GovernanceContactInformationActivity.class);
                intent.putExtra("creatorPhone", contactPhone);
                startActivityForResult(intent, CONTACT_BACK_SUCESS);
                break;
            case R.id.politics_issue_bt_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks are made in order: title, then content, then login, so at most one toast or redirect
     * happens per tap.
     */
    private void submit() {
        String title = mEtTitle.getText().toString().trim();
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        // Row 1 holds the device user; a missing row is treated like is_login 0 and sends the user
        // to log in before anything is posted.
        UserClass userinfo = new UserDao(mContext).queryForId(1);
        if (userinfo == null || userinfo.getIs_login() == 0) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LONGIN_SUCESS);// 先登录
            return;
        }
        RequestParams requestParams = BaseTools.getInstance().getRequestParams(mContext, "https://api.news.example/wz/save.html");
        requestParams.addBodyParameter("title", title);
        requestParams.addBodyParameter("content", content);
        // Sent even when empty, so a question with no contact goes out with phone "".
        requestParams.addBodyParameter("phone", contactPhone);
        // At most one of askId, id with labelStr, or objId is added, in the same order as
        // initData; with none of them it is a plain new question.
        if (politicsHomeVo != null) {
            requestParams.addBodyParameter("askId", String.valueOf(politicsHomeVo.getId()));
        } else if (isUpdate) {
            requestParams.addBodyParameter("id", String.valueOf(politicsId));
            requestParams.addBodyParameter("labelStr", labelStr);
        } else if (wzObject != null) {
            requestParams.addBodyParameter("objId", wzObject.getCode());
        }
        // Each tap that passes the checks sends one post; the button stays enabled, so the
        // progress dialog is what covers the wait.
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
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
                // getDataClassFromStr fills backdata itself, so its return value is not needed;
                // code is text and only "0" means success.
                WzSaveDataClass backdata = new WzSaveDataClass();
                backdata.getDataClassFromStr(result);
                if ("0".equals(backdata.code)) {
                    // Sent before finishing so that receivers of this action learn a question was
                    // saved.
                    sendBroadcast(new Intent("mypolictsFragment.activity.chongqing.teltavia.com"));
                    // RESULT_OK tells the opening screen that the question was saved.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The portal's msg is shown as is for every other code.
                    showToast(backdata.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse failures end here; the screen stays open with the user's text
                // intact.
                showToast("提交失败，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog from onStarted is always
                // closed.
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled contact or login screen changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CONTACT_BACK_SUCESS) {
                // An empty stored value keeps the phone taken from the intent.
                String contact = (String) SPreferencesmyy.getData(mContext, "contactInformation", "");
                if (!TextUtils.isEmpty(contact)) {
                    contactPhone = contact;
                    mTvContact.setText(contactPhone);
                }
            } else if (requestCode == REQUEST_LONGIN_SUCESS) {
                // Calls submit again so the same checks run on the fields' current text, now with
                // the stored login.
                submit();// 登录成功后继续提交
            }
        }
    }
}
