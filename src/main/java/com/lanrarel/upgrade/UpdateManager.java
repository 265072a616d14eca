/*
 * Compares the installed versionCode with a code supplied by the server. When the server's code is
 * higher, it asks the user whether to update. Choosing update dismisses the dialog and starts
 * UpdateService; choosing later only dismisses it. checkUpdate builds and shows the dialog
 * directly, so it must be called on the UI thread.
 */
package com.lanrarel.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanrarel.supervisor.R;
import com.lanrarel.supervisor.UpdateService;

/**
 * 版本检查：服务器版本高于本地版本时提示更新，更新由UpdateService下载安装
 */
public class UpdateManager {
	private Activity mContext;
	private int serviceCode;

	public UpdateManager(Activity context, int serviceCode) {
		this.mContext = context;
		this.serviceCode = serviceCode;
	}

	public void checkUpdate(int serviceCode) {
		this.serviceCode = serviceCode;
		// Only a strictly higher server code prompts. For example, installed 5 against server 6
		// shows the dialog, but 6 against 6 does not.
		if (getVersionCode() < this.serviceCode) {
			showNoticeDialog();
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be read, it counts as version 0, so any positive
			// server code prompts.
			return 0;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mContext.startService(new Intent(mContext, UpdateService.class));
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
