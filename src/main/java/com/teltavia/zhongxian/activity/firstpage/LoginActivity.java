/*
 * Signs the user in with phone and password. The button checks that both are filled, then posts
 * them. On code 0, the token and sessionId from the reply are written into user row 1 with
 * is_login set, and the screen returns RESULT_OK. Other screens, such as the news detail, read
 * that row to decide whether the user is logged in.
 */
package com.teltavia.zhongxian.activity.firstpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.application.XinhualongApplication;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.util.BaseTools;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录：手机号和密码，成功后把token、sessionId存入本机用户(第1行)，返回RESULT_OK
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvBack;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private Button mBtLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Each control is looked up by its id here, so these fields are set whatever the
        // name-based binding in setContentView found.
        mTvBack = (TextView) findViewById(R.id.login_tv_back);
        mTvBack.setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.login_et_phone);
        mEtPassword = (EditText) findViewById(R.id.login_et_password);
        mBtLogin = (Button) findViewById(R.id.login_bt_login);
        mBtLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_back:
                finish();
                break;
            case R.id.login_bt_login:
                // Both values are trimmed; the phone is checked first, so only one prompt shows at
                // a time.
                String phone = mEtPhone.getText().toString().trim();
                String password = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    login(phone, password);
                }
                break;
            default:
                break;
        }
    }

    private void login(String phone, String password) {
        RequestParams requestParams = BaseTools.getInstance().getRequestParams(mContext, "https://api.news.example/login.html");
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("password", password);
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
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code is read as -1 and handled as failure, showing the server msg.
                    if (jsonObject.optInt("code", -1) == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // 存储到数据库，第1行为本机用户
                        UserDao userDao = new UserDao(mContext);
                        // Row 1 is reused when it exists, so its other columns keep their values;
                        // otherwise a new user is built and inserted with id 1.
                        UserClass dbFirst = userDao.queryForId(1);
                        boolean isNew = dbFirst == null;
                        if (isNew) {
                            dbFirst = new UserClass();
                        }
                        dbFirst.setId(1);
                        // getString throws when token or sessionId is missing; the catch below
                        // then shows the parse error, and nothing is saved.
                        dbFirst.setToken(data.getString("token"));
                        dbFirst.setSessionId(data.getString("sessionId"));
                        // The device code from the application is stored with the session.
                        dbFirst.setPhoneCode(XinhualongApplication.device_code);
                        dbFirst.setIs_login(1);
                        // A new row is created; an existing one is updated in place.
                        if (isNew) {
                            userDao.create(dbFirst);
                        } else {
                            userDao.update(dbFirst);
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the reply ends here and shows the parse
                    // error toast.
                    e.printStackTrace();
                    showToast("数据解析错误");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("登录失败，请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, closing the dialog opened in
                // onStarted.
                dismissProgressDialog();
            }
        });
    }
}
