package com.lanrarel.supervisor.ui.provecar;

import com.lanrarel.supervisor.R;

/**
 * 验车拍照（提货后照片），与提货前照片界面相同
 */
public class UiJianLiAfterPhotoActivity extends UiJianLiBeforePhotoActivity {
	@Override
	protected int getLayout() {
		return R.layout.photo_goods_after;
	}

	@Override
	protected String getTitleText() {
		return "提货后照片";
	}

	@Override
	protected String getPhotoType() {
		return "2";
	}
}
