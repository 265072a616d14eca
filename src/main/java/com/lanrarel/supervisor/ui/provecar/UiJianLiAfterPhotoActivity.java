/*
 * Reuses the before-loading photo screen with the after layout and photo type "2", which also goes
 * into its file names.
 */
package com.lanrarel.supervisor.ui.provecar;

import com.lanrarel.supervisor.R;

/**
 * 验车拍照（装车后拍照），与装车前拍照界面相同
 */
public class UiJianLiAfterPhotoActivity extends UiJianLiBeforePhotoActivity {
	@Override
	protected int getLayout() {
		return R.layout.photo_goods_after;
	}

	@Override
	protected String getPhotoType() {
		return "2";
	}
}
