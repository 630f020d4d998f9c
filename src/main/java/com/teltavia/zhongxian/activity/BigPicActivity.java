/*
 * Shows a picture set: the passed newscontent's title and one full-width image per comma-separated
 * address in its images string, each loaded by ImageLoader.
 */
package com.teltavia.zhongxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass.NewListInfo;

/**
 * 图集：传入的newscontent的标题与images中逗号分隔的每一张图
 */
public class BigPicActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvBigPicBack;// 返回
	private TextView tvBigPicTitle;// 标题
	private LinearLayout llBigPicImages;// 图片列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_pic);
		// The newscontent extra must be present; the title and images are read from it directly.
		NewListInfo newscontent = (NewListInfo) getIntent().getSerializableExtra("newscontent");
		tvBigPicBack.setOnClickListener(this);
		tvBigPicTitle.setText(newscontent.title);
		// Each piece of the split becomes its own view, so "a.jpg,b.jpg" adds two;
		// setAdjustViewBounds with a wrap-content height keeps each picture's aspect ratio.
		for (String image : newscontent.images.split(",")) {
			ImageView imageView = new ImageView(mContext);
			imageView.setAdjustViewBounds(true);
			llBigPicImages.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ImageLoader.getInstance().displayImage(image, imageView);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBigPicBack) {
			finish();
		}
	}
}
