/*
 * Shows comments fetched from /wz/myComment.html as a list the user can pull to refresh or extend
 * with load-more, and opens the commented question when a row is tapped. requireData posts a
 * lastId cursor and parses dataList into comentInfos, and the adapter renders that shared list. A
 * refresh sends an empty cursor and replaces the rows. Load-more sends the id of the last loaded
 * comment and appends. The root view is inflated only once and then kept, so the first request
 * runs only on the first onCreateView.
 */
package com.teltavia.zhongxian.governance.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseFragement;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.conversation.utils.JsonUtil;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.util.BaseTools;
import com.teltavia.zhongxian.view.XListView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论：用户在问政上发表的评论，点击打开该问政
 */
public class GovernanceMyPloticsComentFragment extends BaseFragement {

    /**
     * Kept across onCreateView calls, so the rows already loaded survive when the fragment's view
     * is requested again.
     */
    private View view;
    private XListView xListView;
    /**
     * Shared by the adapter, the load-more cursor and the response handler. It is only cleared and
     * filled in place and never reassigned, so the adapter always reads the current rows.
     */
    private List<ComentInfo> comentInfos = new ArrayList<ComentInfo>();
    private ComentAdapter comentAdapter;

    /**
     * /wz/myComment.html 列表中的一条：评论及其所属问政
     */
    public static class ComentInfo {
        /**
         * Also the paging cursor: the last row's id is sent as lastId on load-more.
         */
        public long id; // 评论id
        public String content;
        public String createTime;
        /**
         * Passed as both id and informationId when the detail screen is opened.
         */
        public long wzId; // 问政id
        public String title;
        public String url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and loads only on the first call; later calls reuse the kept view and its rows.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_governance_my_plotics_coment, container, false);
            initView(view);
            requireData(false, "");
        }
        // A reused view may still be attached to the container of an earlier call, and Android
        // rejects a view that already has a parent, so it is detached first.
        ViewGroup mViewGroup = (ViewGroup) view.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(view);
        }
        return view;
    }

    private void initView(View view) {
        xListView = (XListView) view.findViewById(R.id.mycoment_xlistview);
        comentAdapter = new ComentAdapter();
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.mFooterView.hide();
        xListView.setAdapter(comentAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requireData(false, "");
            }

            @Override
            public void onLoadMore() {
                // The cursor is empty when nothing is loaded yet, which sends the same parameters
                // as a refresh. Example: loaded rows with ids 30, 29, 28 give lastId "28".
                String lastId = "";
                if (comentInfos.size() > 0) {
                    lastId = String.valueOf(comentInfos.get(comentInfos.size() - 1).id);
                }
                requireData(true, lastId);
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the list's own adapter so the position also counts any
                // rows the list adds around comentAdapter. The instanceof check ignores rows that
                // are not comments.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof ComentInfo) {
                    openPolitics((ComentInfo) item);
                }
            }
        });
    }

    /**
     * 打开评论所属的问政详情
     */
    private void openPolitics(ComentInfo comentInfo) {
        NewListItemDataClass.NewListInfo newsinfo = new NewListItemDataClass.NewListInfo();
        newsinfo.id = "" + comentInfo.wzId;
        newsinfo.informationId = "" + comentInfo.wzId;
        newsinfo.title = comentInfo.title;
        newsinfo.url = comentInfo.url;
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        Bundle mBundle = new Bundle();
        // The detail screen gets a "fromWhere" marker and the item serialized under "newscontent".
        // putExtras merges the bundle into the intent, so both extras arrive.
        intent.putExtra("fromWhere", "governance");
        mBundle.putSerializable("newscontent", newsinfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * isAdd picks between appending (load-more) and replacing (refresh), and lastId is the cursor,
     * empty for the first page. The result arrives on the xUtils callback, and onFinished resets
     * the list's indicators whatever the outcome.
     */
    private void requireData(final boolean isAdd, String lastId) {
        RequestParams requestParamCom = BaseTools.getInstance().getRequestParams(mContext, "https://api.news.example/wz/myComment.html");
        requestParamCom.addBodyParameter("lastId", lastId);
        x.http().post(requestParamCom, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code reads as -1, so only an explicit 0 counts as success.
                    // Otherwise the server's msg is shown and the current rows stay untouched.
                    if (jsonObject.optInt("code", -1) != 0) {
                        showToast(jsonObject.optString("msg"));
                        return;
                    }
                    // Parsed before the list is cleared, so a malformed data object throws into
                    // the catch and leaves the current rows in place.
                    List<ComentInfo> temp = JsonUtil.getListObject(ComentInfo.class, jsonObject.getJSONObject("data"), "dataList");
                    if (!isAdd) {
                        comentInfos.clear();
                    }
                    // An empty refresh leaves the list empty with no toast. Only an empty
                    // load-more reports that there is no more data.
                    if (temp != null && temp.size() > 0) {
                        comentInfos.addAll(temp);
                    } else if (isAdd) {
                        showToast(Configs.noMoreDataInterface);
                    }
                    comentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request keeps the current rows, and onFinished still runs afterwards.
                showToast("当前网络不佳");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Stops both indicators, because this callback cannot tell whether a refresh or a
                // load-more started the request.
                xListView.stopLoadMore();
                xListView.stopRefresh();
                xListView.mFooterView.hide();
            }
        });
    }

    class ComentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comentInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return comentInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows are identified only by their place in
            // comentInfos.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: the three TextViews are looked up once per inflated row and then
            // reused through the view's tag when the row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_governance_my_plotics_coment_item, parent, false);
                holder = new ViewHolder();
                holder.tvComent = (TextView) convertView.findViewById(R.id.mycoment_tv_coment);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.mycoment_tv_title);
                holder.tvTime = (TextView) convertView.findViewById(R.id.mycoment_tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ComentInfo comentInfo = comentInfos.get(position);
            holder.tvComent.setText(comentInfo.content);
            holder.tvTitle.setText(comentInfo.title);
            holder.tvTime.setText(comentInfo.createTime);
            return convertView;
        }

        class ViewHolder {
            TextView tvComent;
            TextView tvTitle;
            TextView tvTime;
        }
    }
}
