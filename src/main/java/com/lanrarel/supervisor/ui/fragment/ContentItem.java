/*
 * Renders one record as a list row showing its back code, bill code, order code, receiver and
 * region, plus a status label. The label text depends on isChecked: "已上传" when true and "未上传"
 * otherwise.
 */
package com.lanrarel.supervisor.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.model.BackData;

import java.util.ArrayList;

/**
 * Model item for content.
 */
public class ContentItem implements ListItems {

	private BackData mItem;

	public ContentItem(BackData item) {
		mItem = item;
	}

	@Override
	public int getLayout() {
		return R.layout.jianlitask_item_yi;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public View getView(Context context, int position, View convertView, LayoutInflater inflater, ArrayList<String> idList) {
		// A new view is inflated on every call and convertView is ignored, so no row is reused.
		View view = inflater.inflate(getLayout(), null);
		
		TextView yuzhi1 = view.findViewById(R.id.yuzhi1);
	
		TextView yuding1 = view.findViewById(R.id.yuding1);
		yuzhi1.setText(mItem.getBackCode());
		yuding1.setText(mItem.getBackBillCode());
		
		TextView huidan1 = view.findViewById(R.id.huidan1);
			huidan1.setText(mItem.getOrderCode());
		
		
		
		TextView receiverName = view.findViewById(R.id.receName1);
		receiverName.setText(mItem.getReceivingSide());
		
		TextView receArea = view.findViewById(R.id.receArea1);
		receArea.setText(mItem.getReceivingRegion());
	
		TextView biaoZhi = view.findViewById(R.id.biaozhi);
		
		// The label is visible in both branches; only its text changes with isChecked.
		if (mItem.isChecked()) {
			biaoZhi.setVisibility(View.VISIBLE);//显示标签
			biaoZhi.setText("已上传");
		} else {
			biaoZhi.setVisibility(View.VISIBLE);
			biaoZhi.setText("未上传");
		}
		// The delete control in this layout is always hidden for content rows.
		TextView deleteYi=view.findViewById(R.id.deleteYi);
		deleteYi.setVisibility(View.INVISIBLE);
		return view;
	}
	
}
