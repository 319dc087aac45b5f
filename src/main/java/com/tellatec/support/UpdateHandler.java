/*
 * Turns update-flow messages into UI on the thread it was created on: 0 stores the download
 * address and asks the user, 2 starts an UpdateTask with it, 1 reports up to date, and 6 and 7
 * from UpdateTask clear the in-progress flag. The address lives on this instance, so message 2
 * needs a prior 0 sent to the same handler.
 */
package com.tellatec.support;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tellatec.stopwatch.AppFlags;
import com.tellatec.stopwatch.R;

/**
 * 更新处理器.</p>
 * <p>
 * 处理更新过程中产生的消息.
 * </p>
 */
class UpdateHandler extends Handler{
	private final Activity activity;
	private Object url;
	
	UpdateHandler(Activity activity){
		this.activity=activity;		
	}  
	@Override
	public void handleMessage(Message msg) {
        switch(msg.what){
        case 0: // 发现新版本
        	url=msg.obj;
        	DialogHelper.showUpdateDialog(activity,this);
        	break;
        case 1: // 已是最新版本
        	synchronized(this){//synchronized是常用的在同一时间让一个线程执行，其他线程等待关键字 
        		VersionChecker.upToDateCount++;
        		// The first up-to-date result after the counter is reset is silent; later ones
        		// show a message.
        		if (VersionChecker.upToDateCount != 1) {
        			DialogHelper.showMessage(activity, R.string.newest_version);
        		}        		
        	}
        	AppFlags.updateInProgress=false; // 允许点了检查更新按钮可以再次检查更新
        	break;
        case 2: // 用户确认下载更新
        	if(url!=null){
        		UpdateTask downloader =new UpdateTask(activity, this,(String)url);
        		downloader.start();
        	}         	
        	break;
        case 6: 
        	AppFlags.updateInProgress=false; // 下载完成后允许再次检查更新
    		break;
        case 7:
        	AppFlags.updateInProgress=false; // 下载失败后允许再次检查更新
    		break;
		default:
			break;
        }
	}
}
