/*
 * Reuses the before-loading photo screen with its own layout and reports photo type "3".
 */
package com.lanrarel.supervisor.ui.provecar;

import com.lanrarel.supervisor.R;

/**
 * 验车拍照（车辆验证拍照），与装车前拍照界面相同
 */
public class UiJianLiProveCarPhotoActivity extends UiJianLiBeforePhotoActivity {
	@Override
	protected int getLayout() {
		return R.layout.photo_prove_car;
	}

	@Override
	protected String getPhotoType() {
		return "3";
	}
}
