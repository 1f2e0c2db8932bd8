package app.assets.unpack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import common.log.Logger;

import app.welcome.WelcomeActivity;

/**
 * On first launch unpacks the bundled zip assets into place, then opens the welcome page; a stored
 * flag skips unpacking afterwards.
 */
public class AssetUnpackActivity extends Activity {
	
	private String fileName = "ccdata";
	private String key = "state";
	private String noticeTitle = "游戏提示";
	private String noticeMsg = "第一次进入需要解压数据，请稍后...";
	private ProgressDialog progressDialog;
	private boolean unpacked = false;
	
	private String dataDirToken = "$$Da";        //安装目录
	private String sdCardToken  = "$$Sd";        //sdcard目录
	private String pack         = "$$pack";      //包名
	
	private String assetsData   = "data.cfbe";   //asset文件名
	private String assetsObb    = "obb.cfbe";    //obb压缩包名 
	
	/**
	 * Handler:解压完成后记录状态并跳转至欢迎页
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The flag is set only when every archive unpacked whole (arg1 == 1), so a failed
			// extraction is retried at the next launch.
			if (msg.arg1 == 1) {
				getSharedPreferences(fileName, 0).edit().putBoolean(key, true).commit();
			}
			
			startWelcome();
		}
		
	};
	
	private void startWelcome() {
		Intent intent = new Intent(AssetUnpackActivity.this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//1.assets中没有数据包  不执行解压
		try {
			String[] list = getAssets().list("");
			List<String> tmp = Arrays.asList(list);
			// Unpacking is skipped only when both archives are absent; if either exists, both are
			// attempted.
			if(!tmp.contains(assetsData) && !tmp.contains(assetsObb)){
				startWelcome();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//2.读取解压状态
		unpacked = getSharedPreferences(fileName, 0).getBoolean(key, false);
		// No dialog is created on this path, so progressDialog stays null.
		if(unpacked){
			startWelcome();
		}else {
			//显示提示
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgress(0);
			progressDialog.setProgress(1);
			progressDialog.setTitle(noticeTitle);
			progressDialog.setMessage(noticeMsg);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			//子线程解压
			new Thread(){
				@Override
				public void run() {
					super.run();
					
					Message message = new Message();
					{
						message.arg1 = ccplaydata() ? 1 : 0;
					}
					
					mHandler.sendMessage(message);
				}
			}.start();
		}
	}
	
	public String getPath(String syspath){
		String tmp = syspath;
		// Example: "$$Da/$$pack/" becomes "/data/data/" followed by the package name and "/".
		tmp = tmp.replace(dataDirToken, "/data/data");
		tmp = tmp.replace(sdCardToken,  Environment.getExternalStorageDirectory().toString());
		tmp = tmp.replace(pack,         getPackageName());
		return tmp;
	}
	private boolean ccplaydata(){
		//data
		boolean unpackedData = unzipAsset(dataDirToken + "/" + pack + "/", assetsData);
		//obb
		return unzipAsset(sdCardToken  + "/", assetsObb) && unpackedData;
	}
	
	//将asset中的zip包解压到指定目录，已存在的文件跳过
	private boolean unzipAsset(String rootPath,String assetName){
		AssetManager assetManager = getAssets();
		final String root =getPath(rootPath);
		File rootDir = new File(root);
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		try {
			InputStream inputStream = assetManager.open(assetName);
			ZipInputStream zipInput = new ZipInputStream(inputStream);
			try {
				while (true) {
					// Any exception ends this archive only; the next unzipAsset call still runs.
					ZipEntry entry = zipInput.getNextEntry();
					if (entry == null) {
						return true;
					}
					String entryName = entry.getName();
					File file = new File(root + entryName);
					// Existing files and directories are left untouched and never overwritten. A file
					// is written under a temporary name and renamed when whole, so one cut short by a
					// kill is never taken for an existing file.
					if (file.exists()) {
						continue;
					} else if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					byte[] buffer = new byte[2048];
					// Parent directories are created because an entry may come without its own
					// directory entry.
					File parentDir = new File(file.getParent());
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
					File partFile = new File(root + entryName + ".part");
					BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(partFile), 2048);
					try {
						while (true) {
							int read = zipInput.read(buffer, 0, 2048);
							if (read == -1) {
								break;
							}
							output.write(buffer, 0, read);
						}
						output.flush();
					} finally {
						output.close();
					}
					partFile.renameTo(file);
				}
			} catch (Exception e) {
				Logger.i("localException2:" + e.getLocalizedMessage());
				e.printStackTrace();
				return false;
			} finally {
				zipInput.close();
			}
		} catch (Exception e) {
			Logger.i("localException1:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		// An archive that can't be opened (onCreate lets either one be absent) has nothing to
		// retry.
		return true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != progressDialog){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
