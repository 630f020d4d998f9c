/*
 * List adapter for shoot posts. getView binds each row through a ViewHolder filled by name with
 * BaseActivity.initComponents. It then resets every part of the recycled row from the item: the
 * texts, up to three images or a video frame, and the praise colour. One PopupWindow is shared by
 * all rows: a report tap stores the row's id in mReportId, and the popup's click reports that id.
 * Praise and report post to the server, and a successful praise updates the item and refreshes the
 * list.
 */
package com.teltavia.zhongxian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.util.MediaHelp;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 随手拍列表Adapter：头像、昵称、时间、内容、图片（或视频）、地点、点赞数、评论数，点赞与举报
 */
public class ReadilyShootAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is the caller's list itself; getCount and getView read it, so changes show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData;
	/**
	 * 点击整行时的监听，为null时整行不响应点击
	 */
	private View.OnClickListener mOnItemClickListener;
	/**
	 * 举报弹出框
	 */
	public PopupWindow mPopuwindowReport;
	/**
	 * Set by the last report tap; the popup click sends whatever it holds.
	 */
	private String mReportId;// 要举报的随手拍id

	public ReadilyShootAdapter(Context context, ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData,
			View.OnClickListener onItemClickListener) {
		mContext = context;
		this.mListReadilyShootData = mListReadilyShootData;
		mOnItemClickListener = onItemClickListener;

		// The whole popup view is the click target; a tap reports and then closes the popup.
		View reportView = LayoutInflater.from(mContext).inflate(R.layout.readily_shoot_report_popup, null);
		reportView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(mReportId);
				clostPopWin();
			}
		});
		mPopuwindowReport = new PopupWindow(reportView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside taps close the popup; the transparent drawable gives it a background with no
		// visible frame.
		mPopuwindowReport.setOutsideTouchable(true);// 点击外部关闭
		mPopuwindowReport.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public int getCount() {
		return mListReadilyShootData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListReadilyShootData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.readily_shoot_item, null);
			// Binding by name fills the holder once per new row; recycled rows reuse it from the
			// tag.
			BaseActivity.initComponents(mContext, convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewListItemDataClass.NewListInfo info = mListReadilyShootData.get(position);

		ImageLoader.getInstance().displayImage(info.userImg, holder.ivShootUserImg);
		holder.tvShootNickname.setText(info.nickname);
		holder.tvShootTime.setText(info.createTime);
		holder.tvShootContent.setText(info.content);
		holder.tvShootPlace.setText(info.place);
		// Empty counts show as 0.
		holder.tvShootReply.setText("评论 " + (TextUtils.isEmpty(info.replyCount) ? "0" : info.replyCount));
		holder.tvShootPraise.setText("赞 " + (TextUtils.isEmpty(info.priseCount) ? "0" : info.priseCount));
		// The praise text is red when isPraised is "1" and grey otherwise.
		holder.tvShootPraise.setTextColor("1".equals(info.isPraised) ? Color.parseColor("#D93A2F") : Color.parseColor("#666666"));

		// 图片：最多显示前三张
		ImageView[] imageViews = { holder.ivShootImageOne, holder.ivShootImageTwo, holder.ivShootImageThree };
		// Images are split on commas, and at most three are shown. For example, "a,b" fills the
		// first two views and makes the third INVISIBLE so it keeps its space; an empty string
		// hides the whole row.
		String[] images = TextUtils.isEmpty(info.images) ? new String[0] : info.images.split(",");
		holder.llShootImages.setVisibility(images.length > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < imageViews.length; i++) {
			if (i < images.length) {
				imageViews[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(images[i], imageViews[i]);
			} else {
				imageViews[i].setVisibility(View.INVISIBLE);
			}
		}

		// 视频：shootType 2，播放地址在url
		final ViewHolder videoHolder = holder;
		// A post with shootType "2" and a url hides the image row and shows the video frame. Its
		// label reads 停止 when MediaHelp is playing this same url, and 播放 otherwise. Any other post
		// hides the frame, which is needed because rows are reused.
		if ("2".equals(info.shootType) && !TextUtils.isEmpty(info.url)) {
			holder.llShootImages.setVisibility(View.GONE);
			holder.flShootVideo.setVisibility(View.VISIBLE);
			holder.tvShootPlay.setText(info.url.equals(MediaHelp.getInstance().getUrl()) ? "停止" : "播放");
			holder.tvShootPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap stops playback if this url is playing, and otherwise plays it on this
					// row's surface; the refresh then updates every row's label.
					if (info.url.equals(MediaHelp.getInstance().getUrl())) {
						MediaHelp.getInstance().release();
					} else {
						MediaHelp.getInstance().play(info.url, videoHolder.svShootVideo.getHolder());
					}
					notifyDataSetChanged();
				}
			});
		} else {
			holder.flShootVideo.setVisibility(View.GONE);
		}

		holder.tvShootPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Praise is sent on each tap, even for an item already praised.
				praise(info);
			}
		});

		holder.tvShootReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mReportId = info.id;
				// The popup drops down under the tapped report control.
				mPopuwindowReport.showAsDropDown(v);
			}
		});

		// With a null listener, no row click listener is set.
		if (mOnItemClickListener != null) {
			convertView.setOnClickListener(mOnItemClickListener);
		}
		return convertView;
	}

	/**
	 * 关闭举报弹出框
	 */
	public void clostPopWin() {
		// Does nothing when the popup is not showing.
		if (mPopuwindowReport != null && mPopuwindowReport.isShowing()) {
			mPopuwindowReport.dismiss();
		}
	}

	/**
	 * 点赞，成功后显示新的点赞数
	 */
	private void praise(final NewListItemDataClass.NewListInfo info) {
		RequestParams requestParams = BaseTools.getInstance().getRequestParams(mContext, "https://api.portal.example/praise.html");
		requestParams.addBodyParameter("id", info.id);
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optInt("code", -1) == 0) {
						// The item is updated in place with the server's count and marked praised,
						// so the next getView draws the new count in red.
						info.setPriseCount(jsonObject.getJSONObject("data").optString("praiseCount"));
						info.setIsPraised("1");
						notifyDataSetChanged();
					} else {
						// A failure code, or a missing code read as -1, shows the server msg.
						Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 举报随手拍
	 */
	private void report(String id) {
		RequestParams requestParams = BaseTools.getInstance().getRequestParams(mContext, "https://api.portal.example/shootInfo/report.html");
		requestParams.addBodyParameter("id", id);
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server msg is shown whatever the code.
					Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(mContext, "当前网络不佳", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Field names double as layout id names for initComponents. All fields are View types, and a
	 * field with no matching id stays null.
	 */
	public static class ViewHolder {
		ImageView ivShootUserImg;
		TextView tvShootNickname;
		TextView tvShootTime;
		TextView tvShootReport;
		TextView tvShootContent;
		LinearLayout llShootImages;
		ImageView ivShootImageOne;
		ImageView ivShootImageTwo;
		ImageView ivShootImageThree;
		FrameLayout flShootVideo;
		SurfaceView svShootVideo;
		TextView tvShootPlay;
		TextView tvShootPlace;
		TextView tvShootPraise;
		TextView tvShootReply;
	}
}
