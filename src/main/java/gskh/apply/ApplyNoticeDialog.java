/*
 * Holds one apply notice for the whole process. Any thread may store text in pendingText;
 * showPendingDialog later shows it in an alert on the activity first given to getOrCreate, then
 * clears it so it shows only once. getInstance returns null before getOrCreate and after release.
 */
package gskh.apply;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 报名的提示框 (一个): 比赛服务器在比赛之外告知的报名结果留在 pendingText,
 * showPendingDialog 回到大厅后显示一次.
 */
public final class ApplyNoticeDialog {
	private static ApplyNoticeDialog instance;
	private final Activity activity;
	/** 还没显示的提示, 没有时为 null */
	public volatile String pendingText;

	private ApplyNoticeDialog(Activity activity) {
		this.activity = activity;
	}

	public static ApplyNoticeDialog getOrCreate(Activity activity) {
		// Later calls return the existing instance and ignore the activity they pass.
		if (instance == null) {
			instance = new ApplyNoticeDialog(activity);
		}
		return instance;
	}

	public static ApplyNoticeDialog getInstance() {
		return instance;
	}

	public void showPendingDialog() {
		if (pendingText != null) {
			new AlertDialog.Builder(activity).setTitle("报名提示").setMessage(pendingText).setPositiveButton("确定", null).show();
			pendingText = null;
		}
	}

	public void release() {
		instance = null;
	}
}
