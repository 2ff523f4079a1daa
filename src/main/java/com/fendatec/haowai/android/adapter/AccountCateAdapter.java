/*
 * Shows each HaowaiCate from the adapter's list as one text row, and copies the category's
 * selected flag onto the row's TextView selected state. Row views are reused, with the TextView
 * itself kept as the view tag.
 */
package com.fendatec.haowai.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatec.haowai.android.R;
import com.fendatec.haowai.android.entity.HaowaiCate;

import java.util.List;

public class AccountCateAdapter extends MyBaseAdapter<HaowaiCate> {

    public AccountCateAdapter(Context context, List<HaowaiCate> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView mTvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.list_account_cate_item,
                null);
            mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            // The tag holds the TextView directly, so a reused row needs no findViewById lookup.
            convertView.setTag(mTvName);
        } else {
            mTvName = (TextView) convertView.getTag();
        }
        HaowaiCate cate = get(position);
        // Selected state is set both ways on every bind, because a reused row may still carry the
        // state of the category it showed before.
        if (cate.isSelected()) {
            mTvName.setSelected(true);
        } else {
            mTvName.setSelected(false);
        }
        mTvName.setText(cate.getName());

        return convertView;
    }
}
