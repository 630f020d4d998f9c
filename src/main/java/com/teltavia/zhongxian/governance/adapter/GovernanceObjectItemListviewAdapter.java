/*
 * Lists the names of GovernanceObjects.DataEntity.ObjListEntity entries and opens
 * GovernanceFaceToFaceDetailActivity for the name that is tapped. getView inflates a row only when
 * no recycled view is offered and keeps a ViewHolder in its tag, while initializeViews rebinds the
 * text and click listener on every call. reFresh replaces the whole list and asks the list view to
 * redraw.
 */
package com.teltavia.zhongxian.governance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavia.zhongxian.R;
import com.teltavia.zhongxian.activity.BaseActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceFaceToFaceDetailActivity;
import com.teltavia.zhongxian.governance.model.GovernanceObjects;

import java.util.ArrayList;
import java.util.List;

public class GovernanceObjectItemListviewAdapter extends BaseAdapter {
    private List<GovernanceObjects.DataEntity.ObjListEntity> objList = new ArrayList<GovernanceObjects.DataEntity.ObjListEntity>();
    private LayoutInflater layoutInflater;
    private Context context;

    public GovernanceObjectItemListviewAdapter(Context context, List<GovernanceObjects.DataEntity.ObjListEntity> objList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.objList = objList;
    }

    public void reFresh(List<GovernanceObjects.DataEntity.ObjListEntity> objects) {
        // The list is swapped by reference and not merged; notifying is needed or the list view
        // keeps showing the old rows.
        this.objList = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objList.size();
    }

    @Override
    public GovernanceObjects.DataEntity.ObjListEntity getItem(int position) {
        return objList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across a reFresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.govnerance_item_objectlistview, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final GovernanceObjects.DataEntity.ObjListEntity object, ViewHolder holder) {
        // The entry's value is shown through toString, so a null value would fail here.
        holder.textviewName.setText(object.getValue().toString());
        // The listener is set on the name text, not the whole row, and is replaced on each bind so
        // it captures the entry now shown.
        holder.textviewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network a long toast is shown and nothing is opened; otherwise the entry
                // travels to the detail screen under the key "politcsObject".
                if (!BaseActivity.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前网络不佳", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(context, GovernanceFaceToFaceDetailActivity.class);
                    intent.putExtra("politcsObject", object);
                    context.startActivity(intent);
                }
            }
        });
    }

    protected class ViewHolder {
        private TextView textviewName;

        public ViewHolder(View view) {
            textviewName = (TextView) view.findViewById(R.id.textview_name_nation);
        }
    }
}
