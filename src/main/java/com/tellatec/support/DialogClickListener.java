/*
 * Handles the buttons of the exit and update dialogs built by DialogHelper, choosing its effect
 * from the action and button type fixed at construction, not from which. Exit confirm resets the
 * up-to-date counter and finishes the activity; update confirm sends message 2 to start the
 * download, and update cancel clears the in-progress flag so a new check can run.
 */
package com.tellatec.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.tellatec.stopwatch.AppFlags;

/**
 * 对话框事件监听器.
 */
class DialogClickListener implements DialogInterface.OnClickListener{
	private Activity activity;
	private int action;
	private int buttonType;
	private Handler handler;
	
	/**
	 * 构造器1
	 * @param activity 活动
	 * @param buttonType 按钮类型(0: 确定, 1: 取消)
	 * @param action 行为(0: 退出, 1: 更新/下载)
	 * @param handler 处理器 
	 */
	public DialogClickListener(Activity activity, int buttonType,
			int action, Handler handler) {
		this.activity = activity;
		this.buttonType=buttonType;
		this.action = action; 	
		this.handler=handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (action) {
		case 0:
			switch (buttonType) {
			case 0:
				//退出程序			
				VersionChecker.upToDateCount=0;
				// With the counter reset above, the next up-to-date reply is silent again, since
				// UpdateHandler shows it only when the count is not 1.
				activity.finish();
				break;			
			default: 
				break;
			}
			break;
		case 1:
			switch (buttonType) {
			case 0: //确认更新或下载		
				Message msg=new Message();
				// Case 2 in UpdateHandler starts the download with the address it stored from
				// message 0.
				msg.what=2;			
				handler.sendMessage(msg);
				break;
			case 1:
				AppFlags.updateInProgress=false;
				break;			
			}					
			break;
		
		default:
			break;		
		}		
	}
	
}
