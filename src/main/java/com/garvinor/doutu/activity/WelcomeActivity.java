/*
 * Shows the welcome image full-screen. A tap records first_install as "1", opens MainActivity and
 * finishes, so back does not return here and later starts skip this screen.
 */
package com.garvinor.doutu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvinor.doutu.MainActivity;
import com.garvinor.doutu.R;
import com.garvinor.doutu.utils.SharedPreferUtil;

/** 首次安装的欢迎页，点击后进入主页面，以后启动不再显示 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView welcome = new ImageView(this);
		welcome.setImageResource(R.drawable.welcome);
		welcome.setOnClickListener(this);
		setContentView(welcome);
	}

	@Override
	public void onClick(View v) {
		// Written before leaving so the splash screen finds the flag on the next start.
		SharedPreferUtil.write(this, "first_install", "1");
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
