/*
 * Shows the login screen and starts PhoneMajiongActivity with the account, a marked password, and
 * the remember and trial flags. onCreate refills the fields from UserStore. The "lastname" key
 * gives the account, and the value stored under that account gives the password behind its
 * one-character mark. The trial button creates a random guest account and password once and reuses
 * them after that.
 */
package com.norvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.storage.UserStore;

import java.util.Random;

/**
 * 启动画面: 帐号, 密码, 记住密码, 登录或试玩. 登录成功后 PhoneMajiongActivity 把帐号存为 "lastname", 把密码
 * (前面带一个标记字符, 不记住时只剩标记 " ") 存在帐号名下 (UserStore 的 "uInfo"), 这里再读出来填好.
 * 退出整个程序时大厅结束 instance.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	static LoginActivity instance;
	/** 密码前的标记字符, 用的人都 substring(1) 去掉它 */
	static final String MARK = " ";
	static final String PREFS = "uInfo";

	EditText nameEdit;
	EditText pwdEdit;
	CheckBox rememberBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.login);
		nameEdit = (EditText) findViewById(R.id.login_name);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		rememberBox = (CheckBox) findViewById(R.id.login_remember);
		findViewById(R.id.login_ok).setOnClickListener(this);
		findViewById(R.id.login_try).setOnClickListener(this);
		UserStore store = new UserStore(this);
		String name = store.get("lastname", PREFS);
		if (name != null) {
			nameEdit.setText(name);
			String pwd = store.get(name, PREFS);
			// A stored value of length 1 is the bare mark, meaning the password was not
			// remembered. In that case the password field stays empty and the box stays unchecked.
			if (pwd != null && pwd.length() > 1) {
				pwdEdit.setText(pwd.substring(1));
				rememberBox.setChecked(true);
			}
		}
	}

	public void onClick(View view) {
		if (view.getId() == R.id.login_try) {
			// 试玩帐号第一次随机生成, 之后沿用
			UserStore store = new UserStore(this);
			String name = store.get("tryname", PREFS);
			if (name == null) {
				Random random = new Random();
				// nextInt(900000) gives 0..899999, so the number always has six digits,
				// 100000..999999. For example, a draw of 23456 becomes 123456.
				name = "游客" + (100000 + random.nextInt(900000));
				store.save("tryname", name, PREFS);
				// The guest password is stored with the mark in front, like real passwords, so
				// readers can strip the first character.
				store.save(name, MARK + (100000 + random.nextInt(900000)), PREFS);
			}
			// Passes the stored value with its mark still attached, the same form the typed
			// password takes in the other branch.
			start(name, store.get(name, PREFS), true);
			return;
		}
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
			return;
		}
		// The typed password also gets the mark, so an empty field sends just the mark.
		start(name, MARK + pwdEdit.getText().toString(), false);
	}

	void start(String name, String pwd, boolean trial) {
		Intent intent = new Intent(this, PhoneMajiongActivity.class);
		intent.putExtra("username", name);
		intent.putExtra("userpwd", pwd);
		intent.putExtra("rember", rememberBox.isChecked());
		intent.putExtra("try", trial);
		// Repeats the trial flag as a char: '1' for trial, '0' otherwise.
		intent.putExtra("tryaccount", trial ? '1' : '0');
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points at this activity, so a newer
		// instance is not dropped.
		if (instance == this) {
			instance = null;
		}
	}
}
