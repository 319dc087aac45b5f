/*
 * Adds the four top-level menu items and routes a chosen item id to its action: update check, the
 * product and about screens, or the exit dialog. The ids passed to menu.add must match the case
 * labels in onMenuItemSelected.
 */
package com.tellatec.support;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import com.tellatec.stopwatch.AboutActivity;
import com.tellatec.stopwatch.ProductDisplayActivity;
import com.tellatec.stopwatch.R;

/**
 * 应用程序顶层菜单帮助类.
 */
public class MenuHelper {
	/**
	 * 添加顶层菜单项
	 * 
	 * @param menu
	 *            菜单对象
	 */
	public static void addMenuItems(Menu menu) {
		menu.add(Menu.NONE, 4, 1,
				R.string.menu_update_checker);
		menu.add(Menu.NONE, 5, 1,
				R.string.menu_other_product);
		menu.add(Menu.NONE, 2, 1, R.string.menu_about);
		menu.add(Menu.NONE, 3, 1, R.string.menu_quit);
	}

	/**
	 * 顶层菜单项选择事件
	 * 
	 * @param itemId
	 *            菜单项ID
	 * @param activity
	 *            所属的活动
	 * @param messageCode
	 *            消息码
	 * @return true 处理了点击动作 false 没有处理点击动作
	 */
	public static boolean onMenuItemSelected(int itemId, Activity activity,
			int messageCode) {
		// Returns false only for ids it does not know, so the caller can handle those itself.
		boolean result = true;
		switch (itemId) {
			case 4: { // 检查更新
				// May do nothing when there is no network or storage, or a check is already
				// running; the item still counts as handled.
				DialogHelper.checkForUpdate(activity);
				break;
			}
			case 5: { // 其他产品
				Intent intent = new Intent();
				intent.setClass(activity, ProductDisplayActivity.class);
				activity.startActivity(intent);
				break;
			}
			case 2: { // 关于
				Intent intent = new Intent();
				intent.setClass(activity, AboutActivity.class);
				activity.startActivity(intent);
				break;
			}
			case 3: { // 退出
				DialogHelper.showExitDialog(activity);
				break;
			}
			default: {
				result = false;
				break;
			}
		}
		return result;
	}
}
