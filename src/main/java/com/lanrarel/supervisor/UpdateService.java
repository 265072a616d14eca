/*
 * Downloads the file whose address is stored under the "url" preference into the app's external
 * Downloads directory with DownloadManager, then hands a successful result to the package
 * installer. onCreate builds the preference helper; each onStartCommand enqueues a request and
 * registers a completion receiver; that receiver queries the finished download, starts the install
 * screen and stops the service. The manager and receiver fields are shared by the start path, the
 * receiver and onDestroy, which unregisters the receiver.
 */
package com.lanrarel.supervisor;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.lanrarel.slab.util.MySharedPreference;

import java.io.File;

public class UpdateService extends Service {

	Context context;
	DownloadManager manager;
	DownloadCompleteReceiver receiver;
	private MySharedPreference msp;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("进入下载更新======");
		context=getApplicationContext();
		msp = new MySharedPreference(context);
	}
	
	private void initDownManager() {
		manager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        receiver=new DownloadCompleteReceiver();
	    // An absent "url" key yields an empty string here, and DownloadManager.Request accepts
	    // only http and https URIs.
	    Uri uri = Uri.parse(msp.find("url"));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //在通知栏中显示，默认就是显示的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        request.setVisibleInDownloadsUi(true);
     // 应用外部文件目录下的download文件夹
     String s=   uri.getLastPathSegment();
     System.out.println("========10====="+s);
        request.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_DOWNLOADS, s);
        System.out.println("========11==="+Environment.DIRECTORY_DOWNLOADS);
        
        // The id returned by enqueue is not kept; the receiver works from the id carried in each
        // completion broadcast.
        manager.enqueue(request);
        
        //注册广播接收者，监听下载状态
       registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("======开始下载更新=========");
		initDownManager();
		return super.onStartCommand(intent, flags, startId);
		
	}

	@Override
	public void onDestroy() {
		// receiver is null only if the service is destroyed before any start command ran
		// initDownManager.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("======"+intent.getAction());
		System.out.println("======"+DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// A broadcast without the id extra yields 0.
			long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			System.out.println("下载的文件的ID===="+reference);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
				Uri downloadFileUri = manager.getUriForDownloadedFile(reference);
				System.out.println("======001======"+downloadFileUri);
				String realFilePath="";
				
				DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
				myDownloadQuery.setFilterById(reference);  
				Cursor myDownload = manager.query(myDownloadQuery);  
				File apk = null;
				// 下载失败时也会收到完成广播，只安装下载成功的文件
				if (myDownload.moveToFirst() && myDownload.getInt(myDownload.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {  
			         int fileNameIdx =  
			        		 Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?  
			            myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI) : //API highe than and includes 24  
			            myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME); 
			         realFilePath = myDownload.getString(fileNameIdx);
			         realFilePath = realFilePath.replace("file:","");

			         apk = new File(realFilePath);

			     }
				// apk stays null when the cursor is empty or the status is not successful, so
				// nothing is installed, yet stopSelf below still runs.
				if (apk != null) {
					installApkNew(downloadFileUri,apk);
				}
			}
            
			stopSelf();
		}else{
		System.out.println("=========下载异常");
		}
	}
	
	
	// android 7.0以上,app获取文件的Uri之后,要添加读取权限
		protected void installApkNew(Uri uri,File apk) {
			// Opens the installer with an ACTION_VIEW intent typed as an Android package archive;
			// the uri argument is only printed. From API 24 the file goes through FileProvider
			// with the authority below, and getUriForFile throws IllegalArgumentException if no
			// provider is configured for it or the file lies outside its paths.
			System.out.println(uri+"==============="+apk);
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    
			//判断版本是否在7.0以上
			System.out.println("版本============"+Build.VERSION.SDK_INT);
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件,读取权限
				// 从非Activity的Context启动需要新任务
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				System.out.println("=============apk="+apk);
				Uri apkUri = FileProvider.getUriForFile(getApplicationContext(),"com.lanrarel.supervisor.fileprovider", apk);
				System.out.println("=========002==========="+apkUri);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			}else {
				// setFlags replaces any earlier flags; before API 24 the raw file URI is passed
				// directly.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");

			}
			// context here is the outer service's application context, not the receiver's
			// parameter, which is why both branches set FLAG_ACTIVITY_NEW_TASK.
			context.startActivity(intent);
			
		}
	}
	
	
	
	
	
}
