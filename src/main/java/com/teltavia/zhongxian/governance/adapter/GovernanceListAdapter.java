/*
 * Binds a list of Back_WzList.WzListItem entries to rows of the governance_listitem layout and
 * opens NewDetailActivity when a row is tapped. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, fills the text fields, and colours the side bar, status text and status
 * icon from the item's status string. The click handler copies the item into a NewListInfo, raises
 * the item's view count in the shared list so later rebinds show the new value, and starts the
 * detail screen with the copy and the row position as extras.
 */
package com.teltavia.zhongxian.governance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.governance.model.Back_WzList;

import java.util.ArrayList;

public class GovernanceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied: changes the caller makes to this list appear once the adapter
     * is notified, and the click handler writes view counts back into it.
     */
    private ArrayList<Back_WzList.WzListItem> datas;

    public GovernanceListAdapter(Context context, ArrayList<Back_WzList.WzListItem> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Row count is the list size, so the list must not be null when the list view asks for it.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and its views looked up only when no recycled view is offered; a
        // recycled row brings its ViewHolder back through the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.governance_listitem, null);
            holder.left_status_bar = convertView.findViewById(R.id.left_status_bar);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_viewCount = (TextView) convertView.findViewById(R.id.tv_viewCount);
            holder.tv_commentCount = (TextView) convertView.findViewById(R.id.tv_commentCount);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, because a recycled row still shows whatever the
        // previous item wrote into it.
        holder.tv_title.setText(datas.get(position).title);
        // An empty label, or the literal text "null", hides the label; INVISIBLE keeps its space
        // so the row layout does not shift. A label such as "abc" is shown as "#abc".
        if (TextUtils.isEmpty(datas.get(position).labelStr) || datas.get(position).labelStr.equals("null")) {
            holder.tv_label.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText("#" + datas.get(position).labelStr);
        }
        holder.tv_status.setText(datas.get(position).status);
        // The counts are numbers, so they are turned into strings; passing the number itself would
        // make setText treat it as a resource id.
        holder.tv_viewCount.setText(datas.get(position).viewCount + "");
        holder.tv_commentCount.setText(datas.get(position).replyCount + "");
        holder.tv_time.setText(datas.get(position).createTime);

        // Each of the six status strings picks its own colour for the side bar and status text
        // plus a matching icon; a status matching none of them changes no colour or icon.
        String status = datas.get(position).status;
        if (status.equals("已回复")) {
            holder.left_status_bar.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yihuifu));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.governance_status_yihuifu));
            holder.iv_status.setBackgroundResource(R.drawable.governance_state_green);
        } else if (status.equals("待审核")) {
            holder.left_status_bar.setBackgroundColor(context.getResources().getColor(R.color.governance_status_daishenhe));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.governance_status_daishenhe));
            holder.iv_status.setBackgroundResource(R.drawable.governance_state_blue_round);
        } else if (status.equals("已转交")) {
            holder.left_status_bar.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yizhuanjiao));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.governance_status_yizhuanjiao));
            holder.iv_status.setBackgroundResource(R.drawable.governance_state_orange);
        } else if (status.equals("已受理")) {
            holder.left_status_bar.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yishouli));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.governance_status_yishouli));
            holder.iv_status.setBackgroundResource(R.drawable.governance_state_blue);
        } else if (status.equals("已拒绝")) {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.governance_status_yijujue));
            holder.left_status_bar.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yijujue));
            holder.iv_status.setBackgroundResource(R.drawable.governance_state_yijujue);
        } else if (status.equals("已解决")) {
            holder.left_status_bar.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yijiejue));
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.governance_status_yijiejue));
            holder.iv_status.setBackgroundResource(R.drawable.governance_state_gray);
        }
        // A new listener is set on every bind, so it always captures the position and holder of
        // the item now shown in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row shows the count plus one at once; for a count of 5 it shows 6, and the
                // increment below makes the stored value 6 as well.
                holder.tv_viewCount.setText(datas.get(position).viewCount + 1 + "");
                Back_WzList.WzListItem item = datas.get(position);
                NewListItemDataClass.NewListInfo newsinfo = new NewListItemDataClass.NewListInfo();
                // The numeric id becomes a string and fills both id and informationId.
                newsinfo.id = item.id + "";
                newsinfo.informationId = item.id + "";
                newsinfo.title = item.title;
                newsinfo.status = item.status;
                newsinfo.viewCount = item.viewCount + "";
                newsinfo.replyCount = item.replyCount + "";
                newsinfo.createTime = item.createTime;
                newsinfo.url = item.url;
                newsinfo.shareUrl = item.shareUrl;
                newsinfo.detailViewType = item.detailViewType + "";
                newsinfo.sourceType = item.sourceType + "";
                newsinfo.shareTitle = item.shareTitle;
                newsinfo.synopsis = item.synopsis;
                newsinfo.shareImgUrl = item.shareImgUrl;
                // An empty share title falls back to the item title, replacing the value copied
                // two lines above.
                if (TextUtils.isEmpty(item.shareTitle)) {
                    newsinfo.shareTitle = item.title;
                } else {
                    newsinfo.shareTitle = item.shareTitle;
                }
                // Writing the increment into the list keeps the count when the row is rebound
                // after scrolling.
                datas.get(position).viewCount++;
                Intent intent = new Intent(context, NewDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The detail screen receives the copy under "newscontent", the origin "governance"
                // under "fromWhere", and this row's position under "newsIndex".
                mBundle.putSerializable("newscontent", newsinfo);
                intent.putExtra("fromWhere", "governance");
                intent.putExtra("newsIndex", position);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        View left_status_bar;
        TextView tv_title;
        TextView tv_label;
        TextView tv_status;
        TextView tv_viewCount;
        TextView tv_commentCount;
        TextView tv_time;
        ImageView iv_status;
    }
}
