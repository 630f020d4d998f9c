/*
 * Web screen with a back control, a title from the topTitleName extra and a WebView that loads the
 * url extra. ChainWebView and PoliticsDetailsActivity put those extras into the intent before
 * calling this onCreate.
 */
package com.teltavia.zhongxian.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;

/**
 * 网页界面：标题栏（返回、标题topTitleName）和加载url的WebView
 */
public class BottomLifeWebView extends BaseActivity implements View.OnClickListener {

	private TextView tvBottomLifeBack;// 返回
	private TextView tvBottomLifeTitle;// 标题
	private WebView wvBottomLife;// 网页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_life_web_view);
		// 子类也用此界面，控件字段不在子类中，这里自己查找
		tvBottomLifeBack = (TextView) findViewById(R.id.tvBottomLifeBack);
		// initComponents reads only the runtime class's declared fields, so for a subclass
		// instance these private fields would stay null without this lookup.
		tvBottomLifeTitle = (TextView) findViewById(R.id.tvBottomLifeTitle);
		wvBottomLife = (WebView) findViewById(R.id.wvBottomLife);
		tvBottomLifeBack.setOnClickListener(this);
		tvBottomLifeTitle.setText(getIntent().getStringExtra("topTitleName"));
		// 链接在本界面内打开
		wvBottomLife.setWebViewClient(new WebViewClient());
		wvBottomLife.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBottomLifeBack) {
			finish();
		}
	}
}
