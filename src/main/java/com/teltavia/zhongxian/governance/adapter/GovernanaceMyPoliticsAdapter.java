/*
 * Binds a list of PoliticsHomeVo records to list rows, styling each row by its status string and
 * showing edit, delete, follow-up and grade actions only for certain statuses. Row clicks and the
 * follow-up button start activities for result. The edit and delete buttons post to the server
 * through CallBack, which shows a shared LoadingDialog in onStarted and hides it in onFinished.
 * The adapter holds the caller's list itself, so local removals and view-count increments change
 * that list and are redrawn with notifyDataSetChanged. The Context passed in must be an Activity,
 * because it is cast to one to start activities and to reach the fragment manager.
 */
package com.teltavia.zhongxian.governance.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.NewDetailActivity;
import com.teltavia.zhongxian.bean.response.WzAdd_back;
import com.teltavia.zhongxian.config.Configs;
import com.teltavia.zhongxian.dao.UserDao;
import com.teltavia.zhongxian.dataclass.NewListItemDataClass;
import com.teltavia.zhongxian.dataclass.PoliticsHomeVo;
import com.teltavia.zhongxian.dataclass.UserClass;
import com.teltavia.zhongxian.governance.controller.activity.GovernancePoliticsIssueActivity;
import com.teltavia.zhongxian.view.LoadingDialog;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GovernanaceMyPoliticsAdapter extends BaseAdapter {
    private Context context;
    private int layoutId;
    private List<PoliticsHomeVo> pliticsHomeVos;
    /**
     * Receives grade button clicks; it is called without a null check, so setOnSelectListener must
     * run before any grade button can be clicked.
     */
    private itemGradeOnClickListener itemOnClickListener;
    /**
     * One loading dialog reused for every request, created lazily in showProgressDialog.
     */
    private LoadingDialog progressDialog = null;
    /**
     * Request code for startActivityForResult, used both when a row click opens the detail screen
     * and when a successful update request opens the edit screen.
     */
    private final int WANTPOLIT_BACK_SUCESS = 291;
    /**
     * Request code used only when the follow-up button opens the issue screen.
     */
    private final int ZHUIWEN_BACK_SUCESS = 293;


    public void setOnSelectListener(itemGradeOnClickListener listener) {
        this.itemOnClickListener = listener;
    }


    /**
     * Keeps the given list by reference without copying it, so changes made by either side appear
     * in getCount and getView after notifyDataSetChanged. layoutId must name a layout that
     * contains every view id looked up in getView.
     */
    public GovernanaceMyPoliticsAdapter(Context context, List<PoliticsHomeVo> pliticsHomeVos,
                                        int id) {
        this.context = context;
        this.layoutId = id;
        this.pliticsHomeVos = pliticsHomeVos;

    }


    @Override
    public int getCount() {
        return pliticsHomeVos.size();
    }

    @Override
    public Object getItem(int position) {
        return pliticsHomeVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after a row is deleted.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters of layoutId are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);

            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.politics_home_title);
            viewHolder.tvStatus = (TextView) convertView
                    .findViewById(R.id.plitics_home_status);
            viewHolder.tvReadCount = (TextView) convertView
                    .findViewById(R.id.plitics_home_read_count);
            viewHolder.tvComentCount = (TextView) convertView
                    .findViewById(R.id.plitics_home_coment_count);
            viewHolder.tvTime = (TextView) convertView
                    .findViewById(R.id.pliticts_home_times);
            viewHolder.tvUpdate = (TextView) convertView
                    .findViewById(R.id.politics_update);
            viewHolder.tvDelete = (TextView) convertView
                    .findViewById(R.id.politics_delete);
            viewHolder.tvZhuiWen = (TextView) convertView
                    .findViewById(R.id.politics_zhuiwen);
            viewHolder.tvGrade = (TextView) convertView
                    .findViewById(R.id.politics_grade);

            viewHolder.rlOperation = (LinearLayout) convertView
                    .findViewById(R.id.politics_operation);
            viewHolder.rlOperation1 = (LinearLayout) convertView
                    .findViewById(R.id.politics_operation1);

            viewHolder.view_status = convertView
                    .findViewById(R.id.view_status);

            viewHolder.politics_home_lable = (TextView) convertView
                    .findViewById(R.id.politics_home_lable);

            viewHolder.mImgPliticsHomeStatus = (ImageView) convertView
                    .findViewById(R.id.img_plitics_home_status);

            // Storing the holder lets recycled views skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            // Only the two operation containers are reset here; every other visibility, color and
            // icon is set by the status branches below.
            resetViewHolder(viewHolder);
        }


        final PoliticsHomeVo politicsHomeVo = pliticsHomeVos.get(position);

        final String isAsk = politicsHomeVo.getAskStatus();
        // status must be non-null, since equals is called on it directly. A value matching none of
        // the six strings leaves text color, status bar, icon and button visibility as the
        // previous item on this recycled view set them, apart from the two containers reset above.
        String status = politicsHomeVo.getStatus();
        viewHolder.tvTitle.setText(politicsHomeVo.getTitle());
        viewHolder.tvStatus.setText(status);
        // The label is hidden when it is empty or holds the literal text "null"; INVISIBLE keeps
        // its space so the row does not shift. Otherwise it gets a leading '#', so a label abc
        // shows as #abc.
        if (TextUtils.isEmpty(politicsHomeVo.getLabelStr()) || politicsHomeVo.getLabelStr().equals("null")) {
            viewHolder.politics_home_lable.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.politics_home_lable.setVisibility(View.VISIBLE);
            viewHolder.politics_home_lable.setText("#" + politicsHomeVo.getLabelStr());
        }
        // Replied items show the follow-up and grade buttons and hide edit and delete.
        if (status.equals("已回复")) {
            viewHolder.rlOperation.setVisibility(View.GONE);

            viewHolder.rlOperation1.setVisibility(View.VISIBLE);
            viewHolder.tvZhuiWen.setVisibility(View.VISIBLE);
            viewHolder.tvGrade.setVisibility(View.VISIBLE);

            viewHolder.tvUpdate.setVisibility(View.GONE);
            viewHolder.tvDelete.setVisibility(View.GONE);
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(
                    R.color.plitics_status_replied));
            viewHolder.view_status.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yihuifu));
            viewHolder.mImgPliticsHomeStatus.setImageResource(R.drawable.governance_state_green);
            // askStatus refines the replied case: "2" hides the follow-up row, "1" or "3" shows
            // it, and an empty or other value keeps the visible defaults set just above.
            if (!TextUtils.isEmpty(isAsk)) {
                if (isAsk.equals("2")) {
                    viewHolder.rlOperation1.setVisibility(View.GONE);
                    viewHolder.tvZhuiWen.setVisibility(View.GONE);
                    viewHolder.tvGrade.setVisibility(View.GONE);
                } else if (isAsk.equals("1") || isAsk.equals("3")) {
                    viewHolder.rlOperation1.setVisibility(View.VISIBLE);
                    viewHolder.tvZhuiWen.setVisibility(View.VISIBLE);
                    viewHolder.tvGrade.setVisibility(View.VISIBLE);
                }
            }
        } else if (status.equals("待审核")) {
            viewHolder.rlOperation.setVisibility(View.VISIBLE);
            viewHolder.rlOperation1.setVisibility(View.GONE);
            viewHolder.tvZhuiWen.setVisibility(View.GONE);
            viewHolder.tvGrade.setVisibility(View.GONE);

            viewHolder.tvUpdate.setVisibility(View.VISIBLE);
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(
                    R.color.governance_status_daishenhe));
            viewHolder.view_status.setBackgroundColor(context.getResources().getColor(R.color.governance_status_daishenhe));
            viewHolder.mImgPliticsHomeStatus.setImageResource(R.drawable.governance_state_blue_round);
        } else if (status.equals("已转交")) {
            viewHolder.rlOperation.setVisibility(View.GONE);
            viewHolder.rlOperation1.setVisibility(View.GONE);
            viewHolder.tvZhuiWen.setVisibility(View.GONE);
            viewHolder.tvGrade.setVisibility(View.GONE);
            viewHolder.tvUpdate.setVisibility(View.GONE);
            viewHolder.tvDelete.setVisibility(View.GONE);
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(
                    R.color.governance_status_yizhuanjiao));
            viewHolder.view_status.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yizhuanjiao));
            viewHolder.mImgPliticsHomeStatus.setImageResource(R.drawable.governance_state_orange);
        } else if (status.equals("已受理")) {
            viewHolder.view_status.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yishouli));
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.governance_status_yishouli));
            viewHolder.mImgPliticsHomeStatus.setImageResource(R.drawable.governance_state_blue);
            viewHolder.rlOperation.setVisibility(View.GONE);
            viewHolder.rlOperation1.setVisibility(View.GONE);
            viewHolder.tvZhuiWen.setVisibility(View.GONE);
            viewHolder.tvGrade.setVisibility(View.GONE);
            viewHolder.tvUpdate.setVisibility(View.GONE);
            viewHolder.tvDelete.setVisibility(View.GONE);
        } else if (status.equals("已解决")) {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(
                    R.color.governance_status_yijiejue));
            viewHolder.view_status.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yijiejue));
            viewHolder.mImgPliticsHomeStatus.setImageResource(R.drawable.governance_state_gray);
            viewHolder.rlOperation.setVisibility(View.GONE);
            viewHolder.rlOperation1.setVisibility(View.GONE);
            viewHolder.tvZhuiWen.setVisibility(View.GONE);
            viewHolder.tvGrade.setVisibility(View.GONE);
            viewHolder.tvUpdate.setVisibility(View.GONE);
            viewHolder.tvDelete.setVisibility(View.GONE);
        } else if (status.equals("已拒绝")) {
            viewHolder.view_status.setBackgroundColor(context.getResources().getColor(R.color.governance_status_yijujue));
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(
                    R.color.governance_status_yijujue));
            viewHolder.mImgPliticsHomeStatus.setImageResource(R.drawable.governance_delete_red);
            viewHolder.rlOperation.setVisibility(View.VISIBLE);
            viewHolder.rlOperation1.setVisibility(View.GONE);
            viewHolder.tvZhuiWen.setVisibility(View.GONE);
            viewHolder.tvGrade.setVisibility(View.GONE);
            viewHolder.tvUpdate.setVisibility(View.VISIBLE);
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
        }

        // Counts are concatenated with an empty string to make text; setText with a bare int would
        // be read as a string resource id.
        viewHolder.tvReadCount.setText(politicsHomeVo.getViewCount() + "");
        viewHolder.tvComentCount.setText(politicsHomeVo.getReplyCount() + "");
        viewHolder.tvTime.setText(politicsHomeVo.getCreateTime());

        viewHolder.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing first posts a request with the app id and the stored user's session id
                // and token. CallBack type 2 opens the edit screen only after the server answers.
                UserDao uDao = new UserDao(context);
                // The logged-in user is read as the row with id 1; when no such row exists, empty
                // session id and token are sent.
                UserClass user = uDao.queryForId(1);
                RequestParams requestParamCom = new RequestParams(
                        "https://api.news-portal.example/wz/add.html");
                requestParamCom.addBodyParameter("appId", Configs.appId);
                if (user == null) {
                    requestParamCom.addBodyParameter("sessionId", "");
                    requestParamCom.addBodyParameter("token", "");

                } else {
                    requestParamCom.addBodyParameter("sessionId", user.getSessionId());
                    requestParamCom.addBodyParameter("token", user.getToken());
                }
                // Type 2 carries the item's id and label so onSuccess can pass them to the edit
                // screen.
                x.http().post(requestParamCom, new CallBack(2, politicsHomeVo.getId(), politicsHomeVo.getLabelStr()));


            }
        });
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The builder field is shared by every row and created once with the adapter's
                    // context. Each click sets its icon, texts and buttons again before showing
                    // it.
                    if (builder == null)
                        builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.drawable.icon_alert);
                    builder.setTitle("提示");
                    builder.setMessage("是否删除该问政信息?");

                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the item at the position captured when this row was bound
                            // and redraws the list before the server request is sent. Nothing in
                            // CallBack puts the item back, whatever the response.
                            pliticsHomeVos.remove(position);
                            notifyDataSetChanged();
                            // The id goes as a string; on success, CallBack type 1 only refreshes
                            // the list again.
                            deleteMyPolitics(String.valueOf(politicsHomeVo.getId()));
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                } catch (Exception e) {
                    // Any exception while building or showing the dialog is printed, and the click
                    // then has no effect.
                    e.printStackTrace();
                }

            }
        });
        viewHolder.tvZhuiWen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GovernancePoliticsIssueActivity.class);
                // The whole item goes as an extra, which the Intent API accepts only for
                // Serializable or Parcelable values.
                intent.putExtra("politicsHomeVo", politicsHomeVo);
                ((Activity) context).startActivityForResult(intent, ZHUIWEN_BACK_SUCESS);
            }
        });
        viewHolder.tvGrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Grading is left entirely to the listener set through setOnSelectListener.
                itemOnClickListener.onClick(politicsHomeVo);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Copies the item's fields into a news-list record, turning numeric fields into
                // strings, so the detail screen can show a governance item the same way as a news
                // item.
                NewListItemDataClass.NewListInfo newsinfo = new NewListItemDataClass.NewListInfo();
                if (newsinfo != null) {
                    newsinfo.id = "" + politicsHomeVo.getId();
                    newsinfo.informationId = "" + politicsHomeVo.getId();
                    newsinfo.title = politicsHomeVo.getTitle();
                    newsinfo.status = politicsHomeVo.getStatus();
                    newsinfo.viewCount = "" + politicsHomeVo.getViewCount();
                    newsinfo.replyCount = "" + politicsHomeVo.getReplyCount();
                    newsinfo.createTime = politicsHomeVo.getCreateTime();
                    newsinfo.url = politicsHomeVo.getUrl();
                    newsinfo.shareUrl = politicsHomeVo.getShareUrl();
                    newsinfo.shareTitle = politicsHomeVo.getTitle();
                    newsinfo.detailViewType = "" + politicsHomeVo.getDetailViewType();
                    newsinfo.sourceType = "" + politicsHomeVo.getSourceType();
                    newsinfo.shareImgUrl = politicsHomeVo.shareImgUrl;
                    newsinfo.synopsis = politicsHomeVo.synopsis;
                    // The share title falls back to the item title when the item's own share title
                    // is null or empty.
                    if (TextUtils.isEmpty(politicsHomeVo.shareTitle)) {
                        newsinfo.shareTitle = politicsHomeVo.getTitle();
                    } else {
                        newsinfo.shareTitle = politicsHomeVo.shareTitle;
                    }

                    // The view count is raised locally only for statuses other than the two
                    // editable ones. notifyDataSetChanged then redraws the row, so it shows the
                    // new number without a reload.
                    if (politicsHomeVo != null && !politicsHomeVo.getStatus().equals("待审核") && !politicsHomeVo.getStatus().equals("已拒绝")) {
                        pliticsHomeVos.get(position).viewCount++;
                    }
                    notifyDataSetChanged();
                    Intent intent = new Intent(context, NewDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    // The intent is marked with fromWhere=governance, and the record travels in a
                    // Bundle under the key newscontent.
                    intent.putExtra("fromWhere", "governance");
                    mBundle.putSerializable("newscontent", newsinfo);
                    intent.putExtras(mBundle);
                    ((Activity) context).startActivityForResult(intent, WANTPOLIT_BACK_SUCESS);
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one row. getView shows rlOperation together with the edit and
     * delete buttons, and rlOperation1 together with the follow-up and grade buttons.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvStatus;
        TextView politics_home_lable;
        TextView tvReadCount;
        TextView tvComentCount;
        TextView tvTime;
        TextView tvUpdate;
        TextView tvDelete;
        TextView tvZhuiWen;
        LinearLayout rlOperation;
        LinearLayout rlOperation1;
        TextView tvGrade;
        View view_status;
        ImageView mImgPliticsHomeStatus;
    }

    /**
     * Hides both operation containers on a recycled row; the status branches then decide which
     * ones to show again.
     */
    private void resetViewHolder(ViewHolder recoverViewholder) {
        recoverViewholder.rlOperation.setVisibility(View.GONE);
        recoverViewholder.rlOperation1.setVisibility(View.GONE);

    }

    /**
     * Posts the deletion of one item with the same app id, session id and token parameters as the
     * update request, plus the id. CallBack type 1 gets -1 and an empty label because only type 2
     * reads them.
     */
    private void deleteMyPolitics(String id) {
        UserDao uDao = new UserDao(context);
        UserClass user = uDao.queryForId(1);
        RequestParams requestParamCom = new RequestParams(
                "https://api.news-portal.example/wz/del.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        if (user == null) {
            requestParamCom.addBodyParameter("sessionId", "");
            requestParamCom.addBodyParameter("token", "");

        } else {
            requestParamCom.addBodyParameter("sessionId", user.getSessionId());
            requestParamCom.addBodyParameter("token", user.getToken());

        }
        requestParamCom.addBodyParameter("id", id);
        x.http().post(requestParamCom, new CallBack(1, -1, ""));
    }

    /**
     * Callback for the grade button; it receives the item bound to the clicked row.
     */
    public interface itemGradeOnClickListener {
        void onClick(PoliticsHomeVo politicsHomeVo);
    }

    /**
     * Handles both server requests: type 1 after a deletion and type 2 before editing. The id and
     * label are read only for type 2.
     */
    public class CallBack implements Callback.ProgressCallback<String> {
        private int type;
        private long politcsId;
        private String labelStr = "";

        public CallBack(int type, long politcsId, String labelStr) {
            super();
            this.type = type;
            this.politcsId = politcsId;
            this.labelStr = labelStr;
        }

        @Override
        public void onSuccess(String result) {
            Gson gson = new Gson();

            // The response is parsed into WzAdd_back; a code equal to Configs.WANT_LOGIN_CODE
            // stops any further action for either type.
            WzAdd_back backdata = gson.fromJson(result, WzAdd_back.class);
            if (type == 1) {
                if (backdata.code != Configs.WANT_LOGIN_CODE) {
                    notifyDataSetChanged();
                }
            } else if (type == 2) {
                if (backdata.code != Configs.WANT_LOGIN_CODE) {
                    // Starts the issue screen in update mode with the item's id and label. The raw
                    // response JSON is also passed as collectUserString, but only when its data
                    // list is non-empty.
                    Intent intent = new Intent(context, GovernancePoliticsIssueActivity.class);
                    intent.putExtra("politics_id", politcsId);
                    intent.putExtra("update_issue", "update_issue");
                    intent.putExtra("labelStr", labelStr);
                    if (backdata.data != null && backdata.data.size() > 0) {
                        intent.putExtra("collectUserString", result);

                    }
                    ((Activity) context).startActivityForResult(intent, WANTPOLIT_BACK_SUCESS);
                }
            }

        }

        /**
         * Errors are ignored here; onFinished still hides the loading dialog.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // The library calls this once the request ends, whatever the outcome, so it pairs with
            // showProgressDialog in onStarted.
            dismissProgressDialog();

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onStarted() {
            showProgressDialog();
        }

        @Override
        public void onWaiting() {
        }
    }


    /**
     * Shared by all delete confirmations and created on the first delete click.
     */
    private AlertDialog.Builder builder;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showProgressDialog() {
        // The dialog is created once and shown only when it is not already added, visible or being
        // removed, so overlapping requests do not add it twice. Any fragment already tagged
        // loading is removed in the same transaction, which is also added to the back stack.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog();
        }
        if (!progressDialog.isAdded() && !progressDialog.isVisible()
                && !progressDialog.isRemoving()) {
            FragmentTransaction ft = ((Activity) context).getFragmentManager()
                    .beginTransaction();
            Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag(
                    "loading");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            progressDialog.show(ft, "loading");

        }
    }

    /**
     * 隐藏等待提示框
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dismissProgressDialog() {
        // A null or hidden dialog is skipped. Exceptions thrown by dismiss are printed and
        // swallowed, so a failed dismissal does not end the request callback.
        if (progressDialog != null && !progressDialog.isHidden()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
