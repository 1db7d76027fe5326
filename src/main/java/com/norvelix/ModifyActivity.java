/*
 * Lets a trial user enter a new account and password. On confirm it saves them in UserStore as the
 * last account plus a marked password, then returns to the login screen, which reads them back.
 */
package com.norvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.storage.UserStore;

/**
 * 试玩帐号改成自己的帐号 (昵称) 和密码 (extras name, nickname, pwd). 协议里没有改名的消息, 所以新帐号和密码
 * 存在本机 (UserStore), 回到登录画面时填好; 用它登录时服务器按新帐号登记.
 */
public class ModifyActivity extends Activity implements View.OnClickListener {
	EditText nameEdit;
	EditText pwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify);
		nameEdit = (EditText) findViewById(R.id.modify_name);
		pwdEdit = (EditText) findViewById(R.id.modify_pwd);
		nameEdit.setText(getIntent().getStringExtra("nickname"));
		pwdEdit.setText(getIntent().getStringExtra("pwd"));
		findViewById(R.id.modify_ok).setOnClickListener(this);
	}

	public void onClick(View view) {
		String name = nameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString();
		// The account is trimmed before the check, so an all-blank account is rejected, while the
		// password is kept exactly as typed.
		if (name.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, "帐号和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		UserStore store = new UserStore(this);
		store.save("lastname", name, LoginActivity.PREFS);
		// Saved with the same leading mark that LoginActivity strips with substring(1), so the
		// login screen fills the password and ticks remember.
		store.save(name, LoginActivity.MARK + pwd, LoginActivity.PREFS);
		Toast.makeText(this, "修改成功,请用新帐号登录", Toast.LENGTH_SHORT).show();
		// 回到登录画面 (其上的大厅一并结束), 登录画面重新读出新帐号
		startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// Finishing here means back does not return to this screen.
		finish();
	}
}
