/*
 * Binds a list of news items into six row layouts for an Android ListView and sends row taps to
 * detail screens. getItemViewType picks a layout for each item from columnitem, templetCode,
 * sourceType and listViewType. getView then inflates or reuses the matching holder and fills in
 * text, images, live-status badges and a delete checkbox. The checkbox listeners record
 * favoriteIds and positions, which getIdsList exposes and setIdsList clears, while each item's
 * isCheckState keeps its check across view recycling. Row taps go through JumpEvent, which bumps
 * the item's view count, writes SPreferencesmyy flags and publishes the whole list to
 * NewListViewActivity before starting a detail activity.
 */
package com.teltavia.zhongxian.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.activity.BigPicActivity;
import com.teltavia.zhongxian.activity.ChainWebView;
import com.teltavia.zhongxian.activity.DirectSeedingActivity;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.zhongxian.activity.SatinDetailActivity;
import com.teltavia.zhongxian.dao.SettingDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.dataclass.SatinDataClass;
import com.teltavia.zhongxian.governance.controller.activity.NewListViewActivity;
import com.teltavia.zhongxian.util.SPreferencesmyy;
import com.teltavia.zhongxian.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 新闻列表Adapter
 * 
 */
public class NewsListAdapter extends BaseAdapter {
	/**
	 * Passed to startActivityForResult in JumpEvent for every non-picture detail screen, so the
	 * hosting Activity's onActivityResult can recognise the return by this value; the contextType
	 * "1" picture path uses plain startActivity and never comes back with it.
	 */
	public static final int BACKSUCCEED = 291;// 启动详情页的请求码

	/**
	 * Read once in the constructor and reused by every bind to size rows and images, so a width
	 * change after construction is not picked up.
	 */
	private int screenWidth;// 手机屏幕的宽度
	/**
	 * The caller's own list, stored by reference, not copied; JumpEvent and the checkbox listeners
	 * write viewCount and isCheckState straight into these shared items.
	 */
	private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo;
	private Context mContext;
	/**
	 * Name of the host screen; "MyCollection" and "NewsSearchActivity" change which layout an item
	 * gets and whether the big-picture label shows.
	 */
	private String columnitem;
	private String columnsId;
	/**
	 * Compared only against "NEWS_NORMAL_NOTOP_PLF", which forces the ordered big-picture layout
	 * for every item with a listViewType and hides its label.
	 */
	private String templetCode;
	/**
	 * The six TYPE_ITEM values must stay 0..5 in a row, because getViewTypeCount reports 6 and
	 * ListView indexes its recycle bins by these numbers.
	 */
	private final int TYPE_ITEM0 = 0;// /新闻列表无图
	private final int TYPE_ITEM1 = 1;// /新闻列表单图
	private final int TYPE_ITEM2 = 2;// /新闻列表大图
	private final int TYPE_ITEM3 = 3;// /新闻列表三图
	private final int TYPE_ITEM4 = 4;// /新闻列表有序大图
	private final int TYPE_ITEM5 = 5;// /新闻列表段子
	private boolean onePicFlag = true;

	/**
	 * FavoriteIds of the rows currently checked; a duplicate id can appear if the same row is
	 * checked again after a reuse of the list.
	 */
	private ArrayList<String> mFavoriteIdList;// 选中操作时的favoriteId
	/**
	 * Positions that were checked at least once; unchecking does not remove a position here, and
	 * setIdsList walks this list to reset each row's isCheckState.
	 */
	private ArrayList<Integer> mFavoriteIdRecordList;

	/**
	 * Expects an Activity as the context, since JumpEvent casts it to Activity to start screens
	 * for result and to set transitions.
	 */
	public NewsListAdapter(final Context context, final ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo, final String columnitem, final String columnsId,
			final String templetCode) {
		mContext = context;
		this.mListArticleListInfo = mListArticleListInfo;
		this.columnitem = columnitem;
		this.columnsId = columnsId;
		// Taken once here; all pixel sizes set in getView derive from this value.
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		this.templetCode = templetCode;
		mFavoriteIdList = new ArrayList<String>();
		mFavoriteIdRecordList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		// The row count follows the shared list directly, so the caller must call
		// notifyDataSetChanged after changing the list or the ListView will read stale positions.
		return mListArticleListInfo.size();
	}

	@Override
	public Object getItem(final int position) {
		return mListArticleListInfo.get(position);
	}

	@Override
	public int getItemViewType(final int position) {
		// Starts at 0 so any case that sets nothing, including a failed parse, falls to the
		// no-picture layout.
		int type = 0;

		// 收藏中sourceType不为1的内容：sourceType=5为段子，其余为三图样式
		if (!TextUtils.isEmpty(columnitem) && columnitem.equals("MyCollection")
				&& !TextUtils.isEmpty(mListArticleListInfo.get(position).sourceType) && !mListArticleListInfo.get(position).sourceType.equals("1")) {
			// In the collection screen, any non-empty sourceType other than "1" ignores
			// listViewType: "5" takes the satin layout (type 5) and any other value, for example
			// "2", takes the three-picture layout (type 3).
			if (mListArticleListInfo.get(position).sourceType.equals("5")) {
				type = 5;// /段子
			} else {
				type = 3;
			}
		} else if (mListArticleListInfo.get(position) != null && !TextUtils.isEmpty(mListArticleListInfo.get(position).listViewType)) {
			// Reached only when the item has a non-empty listViewType; an item with an empty one
			// keeps type 0.
			try {
				// The template check comes first, so under this template an item whose
				// listViewType is "1" still gets type 4.
				if (!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_NORMAL_NOTOP_PLF")) {
					type = 4;
				} else if (!TextUtils.isEmpty(columnitem)
						&& (columnitem.equals("MyCollection") || columnitem.equals("NewsSearchActivity"))
						&& "4".equals(mListArticleListInfo.get(position).listViewType)) {
					// In collection or search screens a listViewType of "4" is shown with the
					// plain big-picture layout (type 2) instead of the ordered big-picture one.
					type = 2;
				} else {
					// Any other listViewType is used as a number, for example "3" gives type 3.
					type = Integer.parseInt(mListArticleListInfo.get(position).listViewType);
				}
			} catch (final NumberFormatException e) {
				// A non-numeric listViewType such as "abc" throws here; type keeps 0 and the item
				// falls back to the no-picture layout.
				e.printStackTrace();
			}
		}

		// Maps the raw number onto the view-type constants; a number outside 0..5, for example 7
		// parsed from "7", reaches the fallback return and becomes TYPE_ITEM0, which keeps every
		// result below getViewTypeCount.
		switch (type) {
		case 0:
			return TYPE_ITEM0;
		case 1:
			return TYPE_ITEM1;
		case 2:
			return TYPE_ITEM2;
		case 3:
			return TYPE_ITEM3;
		case 4:
			return TYPE_ITEM4;// /列表大图
		case 5:
			return TYPE_ITEM5;// /段子
		}
		return TYPE_ITEM0;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return; a smaller count
		// would let ListView hand a convertView of the wrong layout and break the holder casts
		// below.
		return 6;
	}

	@Override
	public long getItemId(final int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Only the holder for this row's type is assigned below; the other five stay null, so each
		// bind branch must touch only its own holder.
		ViewHolderNo mViewHolderNo = null;
		ViewHolderOne mViewHolderOne = null;
		ViewHolderBig mViewHolderBig = null;
		ViewHolderBigList mViewHolderBigList = null;
		ViewHolderthree mViewHolderthree = null;
		ViewHolderSatin mViewHolderSatin = null;
		// Computed once and used for inflating, reusing and binding, so all three steps always
		// agree on the layout.
		final int type = getItemViewType(position);
		// A null convertView means no recycled row is available; a new layout is inflated and its
		// holder is stored as the view tag for later reuse.
		if (convertView == null) {
			switch (type) {
			case TYPE_ITEM0:
				mViewHolderNo = new ViewHolderNo();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nopicture, null);
				convertView.setTag(mViewHolderNo);
				// The holder's fields are never assigned in this class; the binding below relies
				// on BaseActivity.initComponents having filled them from the inflated view before
				// any field is read.
				BaseActivity.initComponents(mContext, convertView, mViewHolderNo);
				break;
			case TYPE_ITEM1:
				mViewHolderOne = new ViewHolderOne();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_onepicture, null);
				convertView.setTag(mViewHolderOne);
				BaseActivity.initComponents(mContext, convertView, mViewHolderOne);
				break;
			case TYPE_ITEM2:
				mViewHolderBig = new ViewHolderBig();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bigpicture, null);
				convertView.setTag(mViewHolderBig);
				BaseActivity.initComponents(mContext, convertView, mViewHolderBig);
				break;
			case TYPE_ITEM3:
				mViewHolderthree = new ViewHolderthree();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_threepicture, null);
				convertView.setTag(mViewHolderthree);
				BaseActivity.initComponents(mContext, convertView, mViewHolderthree);
				break;
			case TYPE_ITEM4:
				mViewHolderBigList = new ViewHolderBigList();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bigpicturelist, null);
				convertView.setTag(mViewHolderBigList);
				BaseActivity.initComponents(mContext, convertView, mViewHolderBigList);
				break;
			case TYPE_ITEM5:
				mViewHolderSatin = new ViewHolderSatin();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_satin, null);
				convertView.setTag(mViewHolderSatin);
				BaseActivity.initComponents(mContext, convertView, mViewHolderSatin);
				break;
			default:
				mViewHolderNo = new ViewHolderNo();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nopicture, null);
				convertView.setTag(mViewHolderNo);
				BaseActivity.initComponents(mContext, convertView, mViewHolderNo);
				break;
			}
		} else {
			// A recycled view comes from the bin for the same view type, so casting its tag to the
			// holder class of this type matches the holder made when the view was first inflated.
			switch (type) {
			case TYPE_ITEM0:
				mViewHolderNo = (ViewHolderNo) convertView.getTag();
				break;
			case TYPE_ITEM1:
				mViewHolderOne = (ViewHolderOne) convertView.getTag();
				break;
			case TYPE_ITEM2:
				mViewHolderBig = (ViewHolderBig) convertView.getTag();
				break;
			case TYPE_ITEM3:
				mViewHolderthree = (ViewHolderthree) convertView.getTag();
				break;
			case TYPE_ITEM4:
				mViewHolderBigList = (ViewHolderBigList) convertView.getTag();
				break;
			case TYPE_ITEM5:
				mViewHolderSatin = (ViewHolderSatin) convertView.getTag();
				break;
			default:
				mViewHolderNo = (ViewHolderNo) convertView.getTag();
				break;
			}
		}

		// Every branch sets each widget to an explicit state in both the true and false cases,
		// because a recycled row still carries the text, visibility and check state of the item it
		// showed before.
		switch (type) {
		case TYPE_ITEM0:
			// An empty viewCount shows "0" instead of blank text.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
				mViewHolderNo.tvnoviewCount.setText(mListArticleListInfo.get(position).viewCount);
			} else {
				mViewHolderNo.tvnoviewCount.setText("0");
			}
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
				mViewHolderNo.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
				mViewHolderNo.tvinfosource.setVisibility(View.VISIBLE);
			} else {
				mViewHolderNo.tvinfosource.setVisibility(View.GONE);
			}
			mViewHolderNo.tvnopicturetitle.setText(mListArticleListInfo.get(position).title);
			mViewHolderNo.tvnopicturereplyCount.setText(mListArticleListInfo.get(position).replyCount);
			mViewHolderNo.tvnopictureonlineDate.setText(mListArticleListInfo.get(position).onlineDate);
			// Forces the content block to the full screen width measured in the constructor.
			RelativeLayout.LayoutParams mLayoutParamsview = (RelativeLayout.LayoutParams) mViewHolderNo.llonepictureview.getLayoutParams();
			mLayoutParamsview.width = screenWidth;
			mViewHolderNo.llonepictureview.setLayoutParams(mLayoutParamsview);
			// The delete checkbox shows only when the shared preference "isdeleteitem" holds "1";
			// when hidden it is also unchecked, though the isCheckState step below can check it
			// again.
			if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString())
					&& SPreferencesmyy.getData(mContext, "isdeleteitem", "").equals("1")) {
				mViewHolderNo.cbisdelete.setVisibility(View.VISIBLE);
			} else {
				mViewHolderNo.cbisdelete.setChecked(false);
				mViewHolderNo.cbisdelete.setVisibility(View.GONE);
			}
			// Shows only the first non-empty comma-separated label: ",热点,要闻" splits into "", "热点"
			// and "要闻" and shows "热点". A value of only commas such as ",," splits into no parts,
			// so label stays null and the view shows no text.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
				String[] strings = mListArticleListInfo.get(position).infoLabel.split(",");

				String label = null;
				for (int i = 0; i < strings.length; i++) {
					if (!"".equals(strings[i])) {
						label = strings[i];
						break;
					}
				}

				// 标签为多个时，取第一个，并不带逗号
				mViewHolderNo.tvinfoLabel.setText(label);
				mViewHolderNo.tvinfoLabel.setVisibility(View.VISIBLE);
			} else {
				mViewHolderNo.tvinfoLabel.setVisibility(View.GONE);
			}
			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					JumpEvent(position);
				}
			});
			// 判断直播，type=4时显示直播信息，否则显示评论
			if (mListArticleListInfo != null && mListArticleListInfo.size() > position && !TextUtils.isEmpty(mListArticleListInfo.get(position).type)
					&& mListArticleListInfo.get(position).type.equals("4")) {
				mViewHolderNo.llCommentViews.setVisibility(View.GONE);
				mViewHolderNo.tvnopictureonlineDate.setVisibility(View.GONE);
				mViewHolderNo.llDirectSeedingView.setVisibility(View.VISIBLE);
				mViewHolderNo.tvdirectSeedingMsg.setVisibility(View.VISIBLE);
				// Clears any live-now styling left on a recycled badge before the status below
				// decides whether to apply it again.
				resetdirectSeedingStatus(mViewHolderNo.tvDirectSeedingStatus);
				if (!TextUtils.isEmpty(mListArticleListInfo.get(position).liveStatus)) {
					// liveStatus "0" shows the start time, "1" shows the live-now styling and
					// "N人参与" built from viewCount, "2" shows the ended text with the same count,
					// and "-1" switches back to the comment layout as if the item were not live.
					if (mListArticleListInfo.get(position).liveStatus.equals("0")) {
						mViewHolderNo.tvDirectSeedingStatus.setText("直播未开始");
						mViewHolderNo.tvdirectSeedingMsg.setText("开播时间：" + mListArticleListInfo.get(position).liveBeginTime);
					} else if (mListArticleListInfo.get(position).liveStatus.equals("1")) {
						mViewHolderNo.tvDirectSeedingStatus.setText("正在直播");
						setdirectSeedingStatus(mViewHolderNo.tvDirectSeedingStatus);
						mViewHolderNo.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("2")) {
						mViewHolderNo.tvDirectSeedingStatus.setText("直播结束");
						mViewHolderNo.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("-1")) {
						mViewHolderNo.llCommentViews.setVisibility(View.VISIBLE);
						mViewHolderNo.tvnopictureonlineDate.setVisibility(View.VISIBLE);
						mViewHolderNo.llDirectSeedingView.setVisibility(View.GONE);
						mViewHolderNo.tvdirectSeedingMsg.setVisibility(View.GONE);
					}
				}
			} else {
				mViewHolderNo.llCommentViews.setVisibility(View.VISIBLE);
				mViewHolderNo.tvnopictureonlineDate.setVisibility(View.VISIBLE);
				mViewHolderNo.llDirectSeedingView.setVisibility(View.GONE);
				mViewHolderNo.tvdirectSeedingMsg.setVisibility(View.GONE);
			}

			// The checkbox state comes from the item's isCheckState, not from the view, so a row
			// scrolled away and back still shows the check it had.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals("1")) {
				mViewHolderNo.cbisdelete.setChecked(true);
			} else {
				mViewHolderNo.cbisdelete.setChecked(false);
			}

			// Final copy so the anonymous listener can read the box; isChecked already holds the
			// new state when onClick runs.
			final CheckBox mBoxno = mViewHolderNo.cbisdelete;
			mViewHolderNo.cbisdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (mBoxno.isChecked()) {
						// Checking adds the favoriteId and the position and marks the item "1".
						// Unchecking removes only the first equal favoriteId and clears the mark,
						// leaving the position in mFavoriteIdRecordList.
						mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
						mFavoriteIdRecordList.add(position);
						mListArticleListInfo.get(position).setIsCheckState("1");
					} else {
						mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
						mListArticleListInfo.get(position).setIsCheckState("");
					}
				}
			});
			break;
		case TYPE_ITEM1:

			// The thumbnail is a quarter of the screen wide at a 4:3 ratio: for a width of 1080 it
			// is 270 wide and (270*3)/4 = 202 high after integer division.
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mViewHolderOne.ivonpictureimages.getLayoutParams();
			mLayoutParams.width = screenWidth / 4;
			mLayoutParams.height = (screenWidth / 4 * 3) / 4;
			mViewHolderOne.ivonpictureimages.setLayoutParams(mLayoutParams);

			RelativeLayout.LayoutParams mLayoutParamsviewone = (RelativeLayout.LayoutParams) mViewHolderOne.llonepictureview.getLayoutParams();
			mLayoutParamsviewone.width = screenWidth;
			mViewHolderOne.llonepictureview.setLayoutParams(mLayoutParamsviewone);
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
				mViewHolderOne.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
				mViewHolderOne.tvinfosource.setVisibility(View.VISIBLE);
			} else {
				mViewHolderOne.tvinfosource.setVisibility(View.GONE);
			}
			// 判断直播，type=4时显示直播信息，否则显示评论
			if (mListArticleListInfo != null && mListArticleListInfo.size() > position && !TextUtils.isEmpty(mListArticleListInfo.get(position).type)
					&& mListArticleListInfo.get(position).type.equals("4")) {
				mViewHolderOne.llCommentViews.setVisibility(View.GONE);
				mViewHolderOne.tvonpictureonlineDate.setVisibility(View.GONE);
				mViewHolderOne.llDirectSeedingView.setVisibility(View.VISIBLE);
				mViewHolderOne.tvdirectSeedingMsg.setVisibility(View.VISIBLE);
				resetdirectSeedingStatus(mViewHolderOne.tvDirectSeedingStatus);
				if (!TextUtils.isEmpty(mListArticleListInfo.get(position).liveStatus)) {
					if (mListArticleListInfo.get(position).liveStatus.equals("0")) {
						mViewHolderOne.tvDirectSeedingStatus.setText("直播未开始");
						mViewHolderOne.tvdirectSeedingMsg.setText("开播时间：" + mListArticleListInfo.get(position).liveBeginTime);
					} else if (mListArticleListInfo.get(position).liveStatus.equals("1")) {
						mViewHolderOne.tvDirectSeedingStatus.setText("正在直播");
						setdirectSeedingStatus(mViewHolderOne.tvDirectSeedingStatus);
						mViewHolderOne.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("2")) {
						mViewHolderOne.tvDirectSeedingStatus.setText("直播结束");
						mViewHolderOne.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("-1")) {
						mViewHolderOne.llCommentViews.setVisibility(View.VISIBLE);
						mViewHolderOne.tvonpictureonlineDate.setVisibility(View.VISIBLE);
						mViewHolderOne.llDirectSeedingView.setVisibility(View.GONE);
						mViewHolderOne.tvdirectSeedingMsg.setVisibility(View.GONE);
					}
				}
			} else {
				mViewHolderOne.llCommentViews.setVisibility(View.VISIBLE);
				mViewHolderOne.tvonpictureonlineDate.setVisibility(View.VISIBLE);
				mViewHolderOne.llDirectSeedingView.setVisibility(View.GONE);
				mViewHolderOne.tvdirectSeedingMsg.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderOne.ivonpictureimages);
			} else {
				try {
					// Setting row 1 of SettingDao decides the no-picture mode: getIsNoPic() == 0
					// loads the item's image URL, any other value shows the default drawable. This
					// lookup runs on every bind.
					SettingDao mSettingDao = new SettingDao(mContext);
					if (mSettingDao.queryForId(1).getIsNoPic() == 0) {
						ImageLoader.getInstance().displayImage(mListArticleListInfo.get(position).images, mViewHolderOne.ivonpictureimages);
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderOne.ivonpictureimages);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Same first-non-empty-label rule as the no-picture row.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
				String[] strings = mListArticleListInfo.get(position).infoLabel.split(",");

				String label = null;
				for (int i = 0; i < strings.length; i++) {
					if (!"".equals(strings[i])) {
						label = strings[i];
						break;
					}
				}

				mViewHolderOne.tvinfoLabel.setText(label);
				mViewHolderOne.tvinfoLabel.setVisibility(View.VISIBLE);
			} else {
				mViewHolderOne.tvinfoLabel.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
				mViewHolderOne.tvoneviewCount.setText(mListArticleListInfo.get(position).viewCount);
			} else {
				mViewHolderOne.tvoneviewCount.setText("0");
			}
			mViewHolderOne.tvonpicturetitle.setText(mListArticleListInfo.get(position).title);
			mViewHolderOne.tvonpicturereplyCount.setText(mListArticleListInfo.get(position).replyCount);
			mViewHolderOne.tvonpictureonlineDate.setText(mListArticleListInfo.get(position).onlineDate);
			// Same "isdeleteitem" rule as the no-picture row: shown only for "1", otherwise
			// unchecked and hidden.
			if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString())
					&& SPreferencesmyy.getData(mContext, "isdeleteitem", "").equals("1")) {
				mViewHolderOne.cbisdelete.setVisibility(View.VISIBLE);
			} else {
				mViewHolderOne.cbisdelete.setChecked(false);
				mViewHolderOne.cbisdelete.setVisibility(View.GONE);
			}
			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					JumpEvent(position);
				}
			});

			// Restores the check from isCheckState after the visibility step, so a hidden box can
			// still end up checked when the item is marked.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals("1")) {
				mViewHolderOne.cbisdelete.setChecked(true);
			} else {
				mViewHolderOne.cbisdelete.setChecked(false);
			}

			final CheckBox mBox = mViewHolderOne.cbisdelete;
			mViewHolderOne.cbisdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Same bookkeeping as the no-picture row: checking records the favoriteId and
					// position, unchecking removes only the id.
					if (mBox.isChecked()) {
						mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
						mFavoriteIdRecordList.add(position);
						mListArticleListInfo.get(position).setIsCheckState("1");
					} else {
						mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
						mListArticleListInfo.get(position).setIsCheckState("");
					}
				}
			});

			break;
		case TYPE_ITEM2:
			FrameLayout.LayoutParams mLayoutParamsBig = (FrameLayout.LayoutParams) mViewHolderBig.ivbigpicture.getLayoutParams();
			// The big picture keeps a 7:3 ratio of the screen width: for 1080 it is 1080*3/7 = 462
			// pixels high after integer division.
			mLayoutParamsBig.height = ((screenWidth * 3) / 7);
			mViewHolderBig.ivbigpicture.setLayoutParams(mLayoutParamsBig);
			RelativeLayout.LayoutParams mLayoutParamsviewbig = (RelativeLayout.LayoutParams) mViewHolderBig.llonepictureview.getLayoutParams();
			mLayoutParamsviewbig.width = screenWidth;
			mViewHolderBig.llonepictureview.setLayoutParams(mLayoutParamsviewbig);

			// 来源
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
				mViewHolderBig.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
				mViewHolderBig.tvinfosource.setVisibility(View.VISIBLE);
			} else {
				mViewHolderBig.tvinfosource.setVisibility(View.GONE);
			}

			// 判断多图
			if ("1".equals(mListArticleListInfo.get(position).contextType) || "NEWS_NORMAL_NOTOP_PLF".equals(templetCode)) {
				if (!"0".equals(mListArticleListInfo.get(position).multipleImgCount)) {
					mViewHolderBig.img_num.setText(mListArticleListInfo.get(position).multipleImgCount + "图");
					mViewHolderBig.multpicture.setVisibility(View.VISIBLE);
					mViewHolderBig.img_num.setVisibility(View.VISIBLE);
				} else {
					mViewHolderBig.multpicture.setVisibility(View.GONE);
					mViewHolderBig.img_num.setVisibility(View.GONE);
				}
			} else {
				mViewHolderBig.multpicture.setVisibility(View.GONE);
				mViewHolderBig.img_num.setVisibility(View.GONE);
			}

			// 判断短视频
			if ("5".equals(mListArticleListInfo.get(position).contextType)) {
				mViewHolderBig.news_more_play.setVisibility(View.VISIBLE);
			} else {
				// 判断短视频
				if ("2".equals(mListArticleListInfo.get(position).contextType) && mListArticleListInfo.get(position).title.contains("视频")) {
					mViewHolderBig.news_more_play.setVisibility(View.VISIBLE);
				} else {
					mViewHolderBig.news_more_play.setVisibility(View.INVISIBLE);
				}
			}
			// 判断直播，type=4时显示直播信息，否则显示评论
			if (mListArticleListInfo != null && mListArticleListInfo.size() > position && !TextUtils.isEmpty(mListArticleListInfo.get(position).type)
					&& mListArticleListInfo.get(position).type.equals("4")) {
				mViewHolderBig.llCommentViews.setVisibility(View.GONE);
				mViewHolderBig.tvbigtime.setVisibility(View.GONE);
				mViewHolderBig.llDirectSeedingView.setVisibility(View.VISIBLE);
				mViewHolderBig.tvdirectSeedingMsg.setVisibility(View.VISIBLE);
				resetdirectSeedingStatus(mViewHolderBig.tvDirectSeedingStatus);
				if (!TextUtils.isEmpty(mListArticleListInfo.get(position).liveStatus)) {
					if (mListArticleListInfo.get(position).liveStatus.equals("0")) {
						mViewHolderBig.tvDirectSeedingStatus.setText("直播未开始");
						mViewHolderBig.tvdirectSeedingMsg.setText("开播时间：" + mListArticleListInfo.get(position).liveBeginTime);
					} else if (mListArticleListInfo.get(position).liveStatus.equals("1")) {
						mViewHolderBig.tvDirectSeedingStatus.setText("正在直播");
						setdirectSeedingStatus(mViewHolderBig.tvDirectSeedingStatus);
						mViewHolderBig.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("2")) {
						mViewHolderBig.tvDirectSeedingStatus.setText("直播结束");
						mViewHolderBig.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("-1")) {
						mViewHolderBig.llCommentViews.setVisibility(View.VISIBLE);
						mViewHolderBig.tvbigtime.setVisibility(View.VISIBLE);
						mViewHolderBig.llDirectSeedingView.setVisibility(View.GONE);
						mViewHolderBig.tvdirectSeedingMsg.setVisibility(View.GONE);
					}
				}
			} else {
				mViewHolderBig.llCommentViews.setVisibility(View.VISIBLE);
				mViewHolderBig.tvbigtime.setVisibility(View.VISIBLE);
				mViewHolderBig.llDirectSeedingView.setVisibility(View.GONE);
				mViewHolderBig.tvdirectSeedingMsg.setVisibility(View.GONE);
			}

			// 判断置顶
			if ("NEWS_NORMAL_NOTOP_PLF".equals(templetCode)) {
				mViewHolderBig.tvinfoLabel.setVisibility(View.INVISIBLE);
			}

			if (TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_big, mViewHolderBig.ivbigpicture);
			} else {
				try {
					SettingDao mSettingDao = new SettingDao(mContext);
					if (mSettingDao.queryForId(1).getIsNoPic() == 0) {
						// Of several comma-separated URLs only the first is shown: "a.jpg,b.jpg"
						// loads "a.jpg". The length check covers a value of only commas, which
						// splits into no parts.
						if (mListArticleListInfo.get(position).images.indexOf(",") != -1) {
							final String[] imageArray = mListArticleListInfo.get(position).images.split(",");
							if (imageArray.length > 0) {
								ImageLoader.getInstance().displayImage(imageArray[0], mViewHolderBig.ivbigpicture);
							}
						} else {
							ImageLoader.getInstance().displayImage(mListArticleListInfo.get(position).images, mViewHolderBig.ivbigpicture);
						}
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_big, mViewHolderBig.ivbigpicture);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
				String[] strings = mListArticleListInfo.get(position).infoLabel.split(",");

				String label = null;
				for (int i = 0; i < strings.length; i++) {
					if (!"".equals(strings[i])) {
						label = strings[i];
						break;
					}
				}
				// In the collection screen the label is always hidden for this layout, even when
				// infoLabel is non-empty.
				if (!TextUtils.isEmpty(columnitem) && columnitem.equals("MyCollection")) {
					mViewHolderBig.tvinfoLabel.setVisibility(View.GONE);
				} else {
					mViewHolderBig.tvinfoLabel.setText(label);
					mViewHolderBig.tvinfoLabel.setVisibility(View.VISIBLE);
				}
			} else {
				mViewHolderBig.tvinfoLabel.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
				mViewHolderBig.tvbigviewCount.setText(mListArticleListInfo.get(position).viewCount);
			} else {
				mViewHolderBig.tvbigviewCount.setText("0");
			}
			mViewHolderBig.tvbigtitle.setText(mListArticleListInfo.get(position).title);
			mViewHolderBig.tvbigcomment.setText(mListArticleListInfo.get(position).replyCount);
			mViewHolderBig.tvbigtime.setText(mListArticleListInfo.get(position).onlineDate);
			if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString())
					&& SPreferencesmyy.getData(mContext, "isdeleteitem", "").equals("1")) {
				mViewHolderBig.cbisdelete.setVisibility(View.VISIBLE);
			} else {
				mViewHolderBig.cbisdelete.setChecked(false);
				mViewHolderBig.cbisdelete.setVisibility(View.GONE);
			}
			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					JumpEvent(position);
				}
			});

			// Same isCheckState restore as the other rows.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals("1")) {
				mViewHolderBig.cbisdelete.setChecked(true);
			} else {
				mViewHolderBig.cbisdelete.setChecked(false);
			}

			final CheckBox mBoxbig = mViewHolderBig.cbisdelete;
			mViewHolderBig.cbisdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Same check bookkeeping as the other rows.
					if (mBoxbig.isChecked()) {
						mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
						mFavoriteIdRecordList.add(position);
						mListArticleListInfo.get(position).setIsCheckState("1");
					} else {
						mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
						mListArticleListInfo.get(position).setIsCheckState("");
					}
				}
			});
			break;
		case TYPE_ITEM3:
			// The first thumbnail is a third of the full width, 360 by 270 for a width of 1080.
			LinearLayout.LayoutParams mLayoutParamsthreel = (LinearLayout.LayoutParams) mViewHolderthree.tvthreepictureone.getLayoutParams();
			mLayoutParamsthreel.height = (screenWidth / 3 * 3) / 4;
			mLayoutParamsthreel.width = screenWidth / 3;
			mViewHolderthree.tvthreepictureone.setLayoutParams(mLayoutParamsthreel);

			LinearLayout.LayoutParams mLayoutParamstwo = (LinearLayout.LayoutParams) mViewHolderthree.tvthreepicturetwo.getLayoutParams();
			// The second and third thumbnails take a third of the width less 20 pixels: for 1080
			// that is 1060/3 = 353 wide and (353*3)/4 = 264 high.
			mLayoutParamstwo.height = ((screenWidth - 20) / 3 * 3) / 4;
			mLayoutParamstwo.width = (screenWidth - 20) / 3;
			mViewHolderthree.tvthreepicturetwo.setLayoutParams(mLayoutParamstwo);

			LinearLayout.LayoutParams mLayoutParamsthree = (LinearLayout.LayoutParams) mViewHolderthree.tvthreepicturethree.getLayoutParams();
			mLayoutParamsthree.height = ((screenWidth - 20) / 3 * 3) / 4;
			mLayoutParamsthree.width = (screenWidth - 20) / 3;
			mViewHolderthree.tvthreepicturethree.setLayoutParams(mLayoutParamsthree);

			RelativeLayout.LayoutParams mLayoutParamsviewthree = (RelativeLayout.LayoutParams) mViewHolderthree.llonepictureview.getLayoutParams();
			mLayoutParamsviewthree.width = screenWidth;
			mViewHolderthree.llonepictureview.setLayoutParams(mLayoutParamsviewthree);

			// 判断直播，type=4时显示直播信息，否则显示评论
			if (mListArticleListInfo != null && mListArticleListInfo.size() > position && !TextUtils.isEmpty(mListArticleListInfo.get(position).type)
					&& mListArticleListInfo.get(position).type.equals("4")) {
				mViewHolderthree.llCommentViews.setVisibility(View.GONE);
				mViewHolderthree.tvthreepictureonlineDate.setVisibility(View.GONE);
				mViewHolderthree.llDirectSeedingView.setVisibility(View.VISIBLE);
				mViewHolderthree.tvdirectSeedingMsg.setVisibility(View.VISIBLE);
				resetdirectSeedingStatus(mViewHolderthree.tvDirectSeedingStatus);
				if (!TextUtils.isEmpty(mListArticleListInfo.get(position).liveStatus)) {
					if (mListArticleListInfo.get(position).liveStatus.equals("0")) {
						mViewHolderthree.tvDirectSeedingStatus.setText("直播未开始");
						mViewHolderthree.tvdirectSeedingMsg.setText("开播时间：" + mListArticleListInfo.get(position).liveBeginTime);
					} else if (mListArticleListInfo.get(position).liveStatus.equals("1")) {
						mViewHolderthree.tvDirectSeedingStatus.setText("正在直播");
						setdirectSeedingStatus(mViewHolderthree.tvDirectSeedingStatus);
						mViewHolderthree.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("2")) {
						mViewHolderthree.tvDirectSeedingStatus.setText("直播结束");
						mViewHolderthree.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("-1")) {
						mViewHolderthree.llCommentViews.setVisibility(View.VISIBLE);
						mViewHolderthree.tvthreepictureonlineDate.setVisibility(View.VISIBLE);
						mViewHolderthree.llDirectSeedingView.setVisibility(View.GONE);
						mViewHolderthree.tvdirectSeedingMsg.setVisibility(View.GONE);
					}
				}
			} else {
				mViewHolderthree.llCommentViews.setVisibility(View.VISIBLE);
				mViewHolderthree.tvthreepictureonlineDate.setVisibility(View.VISIBLE);
				mViewHolderthree.llDirectSeedingView.setVisibility(View.GONE);
				mViewHolderthree.tvdirectSeedingMsg.setVisibility(View.GONE);
			}

			mViewHolderthree.tvthreepicturetitle.setText(mListArticleListInfo.get(position).title);
			mViewHolderthree.tvthreepicturereplyCount.setText(mListArticleListInfo.get(position).replyCount);
			mViewHolderthree.tvthreepictureonlineDate.setText(mListArticleListInfo.get(position).onlineDate);
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
				mViewHolderthree.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
				mViewHolderthree.tvinfosource.setVisibility(View.VISIBLE);
			} else {
				mViewHolderthree.tvinfosource.setVisibility(View.GONE);
			}
			// Same "isdeleteitem" checkbox visibility rule as the other rows.
			if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString())
					&& SPreferencesmyy.getData(mContext, "isdeleteitem", "").equals("1")) {
				mViewHolderthree.cbisdelete.setVisibility(View.VISIBLE);
			} else {
				mViewHolderthree.cbisdelete.setChecked(false);
				mViewHolderthree.cbisdelete.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
				mViewHolderthree.tvthreeviewCount.setText(mListArticleListInfo.get(position).viewCount);
			} else {
				mViewHolderthree.tvthreeviewCount.setText("0");
			}

			// Same first-non-empty-label rule as the other rows.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
				String[] strings = mListArticleListInfo.get(position).infoLabel.split(",");

				String label = null;
				for (int i = 0; i < strings.length; i++) {
					if (!"".equals(strings[i])) {
						label = strings[i];
						break;
					}
				}

				mViewHolderthree.tvinfoLabel.setText(label);
				mViewHolderthree.tvinfoLabel.setVisibility(View.VISIBLE);
			} else {
				mViewHolderthree.tvinfoLabel.setVisibility(View.GONE);
			}

			// Stays null when the item has no images, which sends the loader below to the
			// all-default branch.
			String[] imagestr = null;
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
				imagestr = mListArticleListInfo.get(position).images.split(",");
			}

			try {
				SettingDao mSettingDao = new SettingDao(mContext);
				if (mSettingDao.queryForId(1).getIsNoPic() == 0) {
					// Fills the slots in order from the comma-separated URLs and pads the rest
					// with the small default: two URLs fill the first two slots and the third gets
					// the default, while an empty or null array gives three defaults.
					if (null != imagestr && imagestr.length > 2) {
						ImageLoader.getInstance().displayImage(imagestr[0], mViewHolderthree.tvthreepictureone);
						ImageLoader.getInstance().displayImage(imagestr[1], mViewHolderthree.tvthreepicturetwo);
						ImageLoader.getInstance().displayImage(imagestr[2], mViewHolderthree.tvthreepicturethree);
					} else if (null != imagestr && imagestr.length > 1) {
						ImageLoader.getInstance().displayImage(imagestr[0], mViewHolderthree.tvthreepictureone);
						ImageLoader.getInstance().displayImage(imagestr[1], mViewHolderthree.tvthreepicturetwo);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepicturethree);
					} else if (null != imagestr && imagestr.length > 0) {
						ImageLoader.getInstance().displayImage(imagestr[0], mViewHolderthree.tvthreepictureone);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepicturetwo);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepicturethree);
					} else {

						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepictureone);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepicturetwo);
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepicturethree);
					}

				} else {

					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepictureone);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepicturetwo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_small, mViewHolderthree.tvthreepicturethree);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					JumpEvent(position);
				}
			});

			// Same isCheckState restore as the other rows.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals("1")) {
				mViewHolderthree.cbisdelete.setChecked(true);
			} else {
				mViewHolderthree.cbisdelete.setChecked(false);
			}

			final CheckBox mBoxthree = mViewHolderthree.cbisdelete;
			mViewHolderthree.cbisdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Same bookkeeping as the other rows, except that the mark is cleared before
					// the id is removed.
					if (mBoxthree.isChecked()) {
						mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
						mFavoriteIdRecordList.add(position);
						mListArticleListInfo.get(position).setIsCheckState("1");
					} else {
						mListArticleListInfo.get(position).setIsCheckState("");
						mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
					}
				}
			});

			break;
		case TYPE_ITEM4:
			FrameLayout.LayoutParams mLayoutParamsBiglist = (FrameLayout.LayoutParams) mViewHolderBigList.ivbigpicture.getLayoutParams();
			// Same 7:3 height rule as the plain big-picture row.
			mLayoutParamsBiglist.height = ((screenWidth * 3) / 7);
			mViewHolderBigList.ivbigpicture.setLayoutParams(mLayoutParamsBiglist);

			RelativeLayout.LayoutParams mLayoutParamsviewthreebiglist = (RelativeLayout.LayoutParams) mViewHolderBigList.llonepictureview.getLayoutParams();
			mLayoutParamsviewthreebiglist.width = screenWidth;
			mViewHolderBigList.llonepictureview.setLayoutParams(mLayoutParamsviewthreebiglist);
			// Same "isdeleteitem" checkbox visibility rule as the other rows.
			if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString())
					&& SPreferencesmyy.getData(mContext, "isdeleteitem", "").equals("1")) {
				mViewHolderBigList.cbisdelete.setVisibility(View.VISIBLE);
			} else {
				mViewHolderBigList.cbisdelete.setChecked(false);
				mViewHolderBigList.cbisdelete.setVisibility(View.GONE);
			}

			// The count badge shows only for picture items (contextType "1") whose
			// multipleImgCount is not "0"; unlike the plain big-picture row, the template alone
			// does not turn it on.
			if (!"1".equals(mListArticleListInfo.get(position).contextType) || "0".equals(mListArticleListInfo.get(position).multipleImgCount)) {
				mViewHolderBigList.multpicture.setVisibility(View.GONE);
				mViewHolderBigList.img_num.setVisibility(View.GONE);
			} else {
				mViewHolderBigList.multpicture.setVisibility(View.VISIBLE);
				mViewHolderBigList.img_num.setVisibility(View.VISIBLE);
				mViewHolderBigList.img_num.setText(mListArticleListInfo.get(position).multipleImgCount + "图");
			}

			// Only contextType "5" shows the play icon here, and otherwise it is GONE rather than
			// INVISIBLE.
			if ("5".equals(mListArticleListInfo.get(position).contextType)) {
				mViewHolderBigList.news_more_play.setVisibility(View.VISIBLE);
			} else {
				mViewHolderBigList.news_more_play.setVisibility(View.GONE);
			}

			// Live handling as in the other rows, except that both comment blocks are hidden and
			// the not-started message uses the prefix "直播时间" with no colon.
			if (mListArticleListInfo != null && mListArticleListInfo.size() > position && !TextUtils.isEmpty(mListArticleListInfo.get(position).type)
					&& mListArticleListInfo.get(position).type.equals("4")) {
				mViewHolderBigList.llCommentViews.setVisibility(View.GONE);
				mViewHolderBigList.llCommentViewsRight.setVisibility(View.GONE);
				mViewHolderBigList.llDirectSeedingView.setVisibility(View.VISIBLE);
				mViewHolderBigList.tvdirectSeedingMsg.setVisibility(View.VISIBLE);
				resetdirectSeedingStatus(mViewHolderBigList.tvDirectSeedingStatus);
				if (!TextUtils.isEmpty(mListArticleListInfo.get(position).liveStatus)) {
					if (mListArticleListInfo.get(position).liveStatus.equals("0")) {
						mViewHolderBigList.tvDirectSeedingStatus.setText("直播未开始");
						mViewHolderBigList.tvdirectSeedingMsg.setText("直播时间" + mListArticleListInfo.get(position).liveBeginTime);
					} else if (mListArticleListInfo.get(position).liveStatus.equals("1")) {
						mViewHolderBigList.tvDirectSeedingStatus.setText("正在直播");
						setdirectSeedingStatus(mViewHolderBigList.tvDirectSeedingStatus);
						mViewHolderBigList.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("2")) {
						mViewHolderBigList.tvDirectSeedingStatus.setText("直播结束");
						mViewHolderBigList.tvdirectSeedingMsg.setText(mListArticleListInfo.get(position).viewCount + "人参与");
					} else if (mListArticleListInfo.get(position).liveStatus.equals("-1")) {
						mViewHolderBigList.llCommentViews.setVisibility(View.VISIBLE);
						mViewHolderBigList.llCommentViewsRight.setVisibility(View.VISIBLE);
						mViewHolderBigList.llDirectSeedingView.setVisibility(View.GONE);
						mViewHolderBigList.tvdirectSeedingMsg.setVisibility(View.GONE);
					}
				}
			} else {
				mViewHolderBigList.llCommentViews.setVisibility(View.VISIBLE);
				mViewHolderBigList.llCommentViewsRight.setVisibility(View.VISIBLE);
				mViewHolderBigList.llDirectSeedingView.setVisibility(View.GONE);
				mViewHolderBigList.tvdirectSeedingMsg.setVisibility(View.GONE);
			}
			// 判断置顶
			if ("NEWS_NORMAL_NOTOP_PLF".equals(templetCode)) {
				mViewHolderBigList.tvinfoLabel.setVisibility(View.INVISIBLE);
			}
			if (TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_big, mViewHolderBigList.ivbigpicture);
			} else {
				try {
					SettingDao mSettingDao = new SettingDao(mContext);
					if (mSettingDao.queryForId(1).getIsNoPic() == 0) {
						// Same first-URL rule as the plain big-picture row.
						if (mListArticleListInfo.get(position).images.indexOf(",") != -1) {
							final String[] imageArray = mListArticleListInfo.get(position).images.split(",");
							if (imageArray.length > 0) {
								ImageLoader.getInstance().displayImage(imageArray[0], mViewHolderBigList.ivbigpicture);
							}
						} else {
							ImageLoader.getInstance().displayImage(mListArticleListInfo.get(position).images, mViewHolderBigList.ivbigpicture);
						}
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.news_default_big, mViewHolderBigList.ivbigpicture);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
				// This layout shows every label joined with the commas removed, e.g. "要闻,热点" shows
				// "要闻热点". Under NEWS_NORMAL_NOTOP_PLF it stays hidden as set above.
				mViewHolderBigList.tvinfoLabel.setText(mListArticleListInfo.get(position).infoLabel.replace(",", ""));
				if (!"NEWS_NORMAL_NOTOP_PLF".equals(templetCode)) {
					mViewHolderBigList.tvinfoLabel.setVisibility(View.VISIBLE);
				}
			} else {
				mViewHolderBigList.tvinfoLabel.setVisibility(View.GONE);
			}
			// An empty viewCount shows "0".
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
				mViewHolderBigList.tvbigviewCount.setText(mListArticleListInfo.get(position).viewCount);
			} else {
				mViewHolderBigList.tvbigviewCount.setText("0");
			}
			mViewHolderBigList.tvbigtitle.setText(mListArticleListInfo.get(position).title);
			mViewHolderBigList.tvbigcomment.setText(mListArticleListInfo.get(position).replyCount);
			mViewHolderBigList.tvbigtime.setText(mListArticleListInfo.get(position).onlineDate);

			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					JumpEvent(position);
				}
			});

			// Same isCheckState restore as the other rows.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals("1")) {
				mViewHolderBigList.cbisdelete.setChecked(true);
			} else {
				mViewHolderBigList.cbisdelete.setChecked(false);
			}

			final CheckBox mBoxbiglist = mViewHolderBigList.cbisdelete;
			mViewHolderBigList.cbisdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Same check bookkeeping as the other rows.
					if (mBoxbiglist.isChecked()) {
						mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
						mFavoriteIdRecordList.add(position);
						mListArticleListInfo.get(position).setIsCheckState("1");
					} else {
						mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
						mListArticleListInfo.get(position).setIsCheckState("");
					}
				}
			});

			break;
		case TYPE_ITEM5:// /段子
			// The satin row shows synopsis as its body and always hides the like/dislike area and
			// the thick divider, showing the thin one.
			mViewHolderSatin.item_satin_content.setText(mListArticleListInfo.get(position).synopsis);
			mViewHolderSatin.llZanAndCaiView.setVisibility(View.GONE);
			mViewHolderSatin.tvDivLineCrude.setVisibility(View.GONE);
			mViewHolderSatin.tvDivLineThin.setVisibility(View.VISIBLE);
			// Same "isdeleteitem" checkbox visibility rule as the other rows.
			if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString())
					&& SPreferencesmyy.getData(mContext, "isdeleteitem", "").equals("1")) {
				mViewHolderSatin.cbisdelete.setVisibility(View.VISIBLE);
			} else {
				mViewHolderSatin.cbisdelete.setChecked(false);
				mViewHolderSatin.cbisdelete.setVisibility(View.GONE);
			}
			// Same isCheckState restore as the other rows.
			if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals("1")) {
				mViewHolderSatin.cbisdelete.setChecked(true);
			} else {
				mViewHolderSatin.cbisdelete.setChecked(false);
			}

			final CheckBox mBoxSatin = mViewHolderSatin.cbisdelete;
			mViewHolderSatin.cbisdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Same check bookkeeping as the other rows.
					if (mBoxSatin.isChecked()) {
						mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
						mFavoriteIdRecordList.add(position);
						mListArticleListInfo.get(position).setIsCheckState("1");
					} else {
						mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
						mListArticleListInfo.get(position).setIsCheckState("");
					}
				}
			});
			// Unlike the other rows, a satin tap does not go through JumpEvent, so it neither
			// increments viewCount nor writes the SPreferencesmyy flags.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Copies the list item into a fresh SatinInfo field by field; the item's
					// priseCount goes into praiseCount and synopsis fills both content and
					// synopsis.
					SatinDataClass.SatinInfo mSatin = new SatinDataClass.SatinInfo();
					mSatin.id = mListArticleListInfo.get(position).id;
					mSatin.content = mListArticleListInfo.get(position).synopsis;
					mSatin.replyCount = mListArticleListInfo.get(position).replyCount;
					mSatin.praiseCount = mListArticleListInfo.get(position).priseCount;
					mSatin.onlineTime = mListArticleListInfo.get(position).onlineTime;
					mSatin.isPraised = mListArticleListInfo.get(position).isPraised;
					mSatin.url = mListArticleListInfo.get(position).url;
					mSatin.shareUrl = mListArticleListInfo.get(position).shareUrl;
					mSatin.detailViewType = mListArticleListInfo.get(position).detailViewType;
					mSatin.sourceType = mListArticleListInfo.get(position).sourceType;
					mSatin.title = mListArticleListInfo.get(position).title;
					mSatin.synopsis = mListArticleListInfo.get(position).synopsis;
					mSatin.commentType = mListArticleListInfo.get(position).commentType;

					// Started with plain startActivity, so no BACKSUCCEED result comes back from
					// this screen.
					Intent intent = new Intent(mContext, SatinDetailActivity.class);
					// 新闻列表标志位
					String MyCollectionActivity = "MyCollectionActivity";
					// The extra's key and value are the same string "MyCollectionActivity".
					intent.putExtra("MyCollectionActivity", MyCollectionActivity);

					Bundle mBundle = new Bundle();
					// The SatinInfo travels as a Serializable under the key "SatinInfo".
					mBundle.putSerializable("SatinInfo", mSatin);
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
				}
			});
			break;
		default:
			break;
		}

		// Returns the same view that came in when it was recycled, now rebound to this position.
		return convertView;
	}

	/**
	 * 返回删除item的ids
	 * 
	 * @return
	 */
	public ArrayList<String> getIdsList() {
		// Returns the adapter's own list, not a copy, so the caller sees later check changes and
		// setIdsList's clear.
		return mFavoriteIdList;
	}

	/**
	 * 刷新UI状态下的ischeck
	 */
	public void setIdsList() {
		// Clears the collected ids and resets isCheckState on every recorded position that still
		// falls inside the list; the record list itself is kept, and the bounds check skips
		// positions left over after the list shrank.
		mFavoriteIdList.clear();
		if (null != mFavoriteIdRecordList && mFavoriteIdRecordList.size() > 0) {
			for (int i = 0; i < mFavoriteIdRecordList.size(); i++) {
				if (null != mFavoriteIdRecordList && mFavoriteIdRecordList.size() > i && null != mFavoriteIdRecordList.get(i)
						&& null != mListArticleListInfo && mListArticleListInfo.size() > mFavoriteIdRecordList.get(i)) {
					// Only the data is reset here; the visible checkboxes change the next time
					// their rows are bound.
					mListArticleListInfo.get(mFavoriteIdRecordList.get(i)).setIsCheckState("");
				}
			}
		}
	}

	public void intentToSpecialNewsAct() {
	}

	/**
	 * Handles taps for every row type except satin. It takes one of two paths depending on whether
	 * the item is a picture item.
	 */
	private void JumpEvent(final int position) {
		// 阅读数加一
		if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
			try {
				mListArticleListInfo.get(position).setViewCount((Integer.parseInt(mListArticleListInfo.get(position).viewCount) + 1) + "");
			} catch (Exception e) {}
		}
		// Picture items (contextType "1") open BigPicActivity with plain startActivity and a
		// custom enter animation, which needs mContext to be an Activity.
		if (!TextUtils.isEmpty(mListArticleListInfo.get(position).contextType) && mListArticleListInfo.get(position).contextType.equals("1")) {
			// Sets "ischangereplycount" and records the tapped position under "listdatatypeindex",
			// both read by screens outside this adapter.
			SPreferencesmyy.setData(mContext, "ischangereplycount", true);
			SPreferencesmyy.setData(mContext, "listdatatypeindex", position);

			// Publishes this adapter's list through a static field, so changes made by the other
			// screen reach the same items this adapter shows.
			NewListViewActivity.mListArticleListInfoTemp = mListArticleListInfo;

			Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
			// 传递的新闻id
			intentpictureinformation.putExtra("informationId", mListArticleListInfo.get(position).informationId);
			intentpictureinformation.putExtra("columnsId", columnsId);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("newscontent", mListArticleListInfo.get(position));
			intentpictureinformation.putExtras(mBundle);
			mContext.startActivity(intentpictureinformation);
			((Activity) mContext).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);

		} else {
			// The checks run in order and the first match wins: type "4" opens
			// DirectSeedingActivity, then contextType "3" opens ChainWebView, then detailViewType
			// "3" opens NewDetailZhuanTiActivity_AndroidCreate, and anything else opens
			// NewDetailActivity. An item with type "4" and contextType "3" therefore goes to
			// DirectSeedingActivity.
			Intent mIntent = null;
			// 判断直播
			if (mListArticleListInfo != null && mListArticleListInfo.size() > position && mListArticleListInfo.get(position) != null
					&& !TextUtils.isEmpty(mListArticleListInfo.get(position).type) && mListArticleListInfo.get(position).type.equals("4")) {

				mIntent = new Intent(mContext, DirectSeedingActivity.class);
			} else if (mListArticleListInfo != null && mListArticleListInfo.size() > position && mListArticleListInfo.get(position) != null
					&& !TextUtils.isEmpty(mListArticleListInfo.get(position).contextType)
					&& mListArticleListInfo.get(position).contextType.equals("3")) {

				mIntent = new Intent(mContext, ChainWebView.class);
			} else if (mListArticleListInfo != null && mListArticleListInfo.size() > position && mListArticleListInfo.get(position) != null
					&& !TextUtils.isEmpty(mListArticleListInfo.get(position).detailViewType)
					&& mListArticleListInfo.get(position).detailViewType.equals("3")) {

				mIntent = new Intent(mContext, NewDetailZhuanTiActivity_AndroidCreate.class);
			} else {

				mIntent = new Intent(mContext, NewDetailActivity.class);
			}
			// Same preference writes and static list hand-off as the picture path, made before the
			// activity starts.
			SPreferencesmyy.setData(mContext, "ischangereplycount", true);
			SPreferencesmyy.setData(mContext, "listdatatypeindex", position);

			NewListViewActivity.mListArticleListInfoTemp = mListArticleListInfo;

			mIntent.putExtra("columnsId", columnsId);
			Bundle mBundle = new Bundle();
			// The whole item travels under "newscontent"; only items whose type is "2" also get
			// isHideComment set to true.
			mBundle.putSerializable("newscontent", mListArticleListInfo.get(position));
			// type=2时隐藏评论
			if ("2".equals(mListArticleListInfo.get(position).type)) {
				mBundle.putBoolean("isHideComment", true);
			}
			mIntent.putExtras(mBundle);
			((Activity) mContext).startActivityForResult(mIntent, BACKSUCCEED);
		}
	}

	/**
	 * Holder for the no-picture row; cbisdelete is the only public field, and the rest are reached
	 * from this adapter only.
	 */
	public static class ViewHolderNo {
		/**
		 * Not read anywhere in this adapter.
		 */
		LinearLayout nopicture;
		TextView tvnopicturetitle;
		TextView tvnopictureonlineDate;
		TextView tvnopicturereplyCount;
		TextView tvnoviewCount;
		TextView tvinfosource;
		public CheckBox cbisdelete;
		/**
		 * Content block whose width getView sets to the screen width.
		 */
		LinearLayout llonepictureview;
		TextView tvinfoLabel;
		TextView tvDirectSeedingStatus;// 直播状态
		TextView tvdirectSeedingMsg;// 直播信息
		LinearLayout llCommentViews;// 评论数、时间
		LinearLayout llDirectSeedingView;// 直播相关信息
	}

	/**
	 * Holder for the one-picture row, bound in the TYPE_ITEM1 branch.
	 */
	public static class ViewHolderOne {
		LinearLayout onepicture;
		/**
		 * Resized on each bind to a quarter of the screen width at 4:3.
		 */
		ImageView ivonpictureimages;
		TextView tvonpicturetitle;
		TextView tvonpictureonlineDate;
		TextView tvonpicturereplyCount;
		TextView tvoneviewCount;
		public CheckBox cbisdelete;
		LinearLayout llonepictureview;
		TextView tvinfosource;
		TextView tvinfoLabel;
		TextView tvDirectSeedingStatus;// 直播状态
		TextView tvdirectSeedingMsg;// 直播信息
		LinearLayout llCommentViews;// 评论数、时间
		LinearLayout llDirectSeedingView;// 直播相关信息
	}

	/**
	 * Holder for the plain big-picture row, used for type 2 and for "4" in collection or search
	 * screens.
	 */
	public static class ViewHolderBig {
		LinearLayout bigpicture;
		ImageView ivbigpicture;
		TextView tvbigtitle;
		TextView tvbigtime;
		TextView tvbigviewCount;
		TextView tvbigcomment;
		public CheckBox cbisdelete;
		LinearLayout llonepictureview;
		TextView tvinfosource;
		/**
		 * multpicture and img_num are shown and hidden together as the picture-count badge.
		 */
		ImageView multpicture;
		/**
		 * Play icon made INVISIBLE rather than GONE in this layout.
		 */
		ImageView news_more_play;
		TextView img_num;
		TextView tvinfoLabel;
		TextView tvDirectSeedingStatus;// 直播状态
		TextView tvdirectSeedingMsg;// 直播信息
		LinearLayout llCommentViews;// 评论数、时间
		LinearLayout llDirectSeedingView;// 直播相关信息
	}

	/**
	 * Holder for the ordered big-picture row forced by NEWS_NORMAL_NOTOP_PLF or by listViewType
	 * "4".
	 */
	public static class ViewHolderBigList {
		LinearLayout bigpicture;
		ImageView ivbigpicture;
		TextView tvbigtitle;
		TextView tvbigtime;
		TextView tvbigviewCount;
		TextView tvbigcomment;
		public CheckBox cbisdelete;
		LinearLayout llonepictureview;
		TextView tvinfosource;
		ImageView multpicture;
		ImageView news_more_play;
		TextView img_num;
		TextView tvinfoLabel;
		TextView tvDirectSeedingStatus;// 直播状态
		TextView tvdirectSeedingMsg;// 直播信息
		LinearLayout llCommentViews;// 评论数、时间
		/**
		 * Second comment block that only this layout has; it is hidden and shown together with
		 * llCommentViews.
		 */
		LinearLayout llCommentViewsRight;
		LinearLayout llDirectSeedingView;// 直播相关信息
	}

	/**
	 * Holder for the three-picture row; despite the tv prefix, the three tvthreepicture
	 * one/two/three fields are ImageViews.
	 */
	public static class ViewHolderthree {
		LinearLayout threepicture;
		ImageView tvthreepictureone;
		TextView tvthreepicturetitle;
		ImageView tvthreepicturetwo;
		ImageView tvthreepicturethree;
		TextView tvthreepictureonlineDate;
		TextView tvthreepicturereplyCount;
		TextView tvthreeviewCount;
		public CheckBox cbisdelete;
		LinearLayout llonepictureview;
		TextView tvinfosource;
		TextView tvinfoLabel;
		TextView tvDirectSeedingStatus;// 直播状态
		TextView tvdirectSeedingMsg;// 直播信息
		LinearLayout llCommentViews;// 评论数、时间
		LinearLayout llDirectSeedingView;// 直播相关信息
	}

	/**
	 * Holder for the satin row; only item_satin_content, cbisdelete, llZanAndCaiView and the two
	 * divider lines are touched by this adapter.
	 */
	public static class ViewHolderSatin {
		TextView item_satin_content;
		ImageView item_satin_zan;
		TextView item_satin_zan_count;
		ImageView item_satin_cai;
		TextView item_satin_cai_count;
		ImageView item_satin_comment;
		TextView item_satin_comment_count;
		public CheckBox cbisdelete;
		LinearLayout llZanAndCaiView;// 顶踩区域
		TextView tvDivLineThin;// 细线
		TextView tvDivLineCrude;// 粗线
	}

	/**
	 * Returns a status badge to its idle look and removes any icon, so a recycled badge that
	 * showed the live-now style does not keep it for a non-live status.
	 */
	private void resetdirectSeedingStatus(final TextView v) {
		// Sets the idle background drawable and the text color parsed from the hex string.
		v.setBackgroundResource(R.drawable.shape_direct_seeding_bg);
		v.setTextColor(Color.parseColor("#b3b3b3"));
		v.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * The annotation covers the two-argument getDrawable call; the runtime check below keeps older
	 * devices on the one-argument form.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setdirectSeedingStatus(final TextView v) {

		Drawable drawable = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later the drawable is loaded with a null theme; earlier versions use
			// the older call.
			drawable = mContext.getResources().getDrawable(R.drawable.icon_direct_seeding, null);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.icon_direct_seeding);
		}
		// setCompoundDrawables draws the drawable at its own bounds, so without setting them to
		// the minimum size the icon would have empty bounds and not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Puts the icon on the right of the badge text, after any icon cleared by
		// resetdirectSeedingStatus.
		v.setCompoundDrawables(null, null, drawable, null);
		v.setBackgroundResource(R.drawable.shape_direct_seeding_press);
		// 设置图片和文字的间隔距离
		v.setCompoundDrawablePadding(5);
		v.setTextColor(Color.parseColor("#ffffff"));
	}
}
