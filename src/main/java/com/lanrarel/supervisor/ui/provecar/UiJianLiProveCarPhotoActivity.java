package com.lanrarel.supervisor.ui.provecar;

import com.lanrarel.supervisor.R;

/**
 * 验车拍照（证明照片），与提货前照片界面相同
 */
public class UiJianLiProveCarPhotoActivity extends UiJianLiBeforePhotoActivity {
	@Override
	protected int getLayout() {
		return R.layout.photo_prove_car;
	}

	@Override
	protected String getTitleText() {
		return "证明照片";
	}

	@Override
	protected String getPhotoType() {
		return "3";
	}
}
