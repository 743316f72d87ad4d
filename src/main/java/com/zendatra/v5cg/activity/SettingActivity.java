/*
 * Settings screen that shows the cache size, clears caches and opens other screens. From its
 * buttons it also opens a share dialog, starts the rating flow, and logs the user out. All button
 * wiring is done once in setOnClickListener, called from onCreate after every view has been found.
 * Logging out resets the app's login state and replaces this screen and the main screen with the
 * launcher.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.App;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.LauncherActivity;
import com.zendatra.v5cg.MainActivity;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.dialog.ShareDialog;
import com.zendatra.v5cg.utils.DataCleanManager;
import com.zendatra.v5cg.utils.GiveGradeManager;
import com.nostra13.universalimageloader.core.ImageLoader;

	public class SettingActivity extends Activity{
RelativeLayout rl_cleanCache;
	Button btn_push,btn_question,btn_law,btn_about,btn_secret,btn_share_setting,btn_feedback_setting,btn_grade_setting;
	TextView tv_cacheSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		rl_cleanCache=(RelativeLayout)findViewById(R.id.rl_cleanCache_setting);
		tv_cacheSize=(TextView)findViewById(R.id.tv_cacheSize_setting);
		btn_push=(Button)findViewById(R.id.btn_push_setting);
		btn_question=(Button)findViewById(R.id.btn_question_setting);
		btn_law=(Button)findViewById(R.id.btn_law_setting);
		btn_about=(Button)findViewById(R.id.btn_about_setting);
		btn_secret=(Button)findViewById(R.id.btn_secret_setting);
		btn_share_setting=(Button)findViewById(R.id.btn_share_setting);
		btn_feedback_setting=(Button)findViewById(R.id.btn_feedback_setting);
		btn_grade_setting=(Button)findViewById(R.id.btn_grade_setting);
		// The size is read once, at creation. If it throws, the label keeps its layout text and
		// the screen still opens.
		try {
			tv_cacheSize.setText(DataCleanManager.getTotalCacheSize(this));
		}catch(Exception e){e.printStackTrace();}
		setOnClickListener();
	}

	private void setOnClickListener(){
		rl_cleanCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the app caches and then the image loader's disk cache. The label is set
				// to "0M" directly instead of being measured again.
				DataCleanManager.clearAllCache(SettingActivity.this);
				ImageLoader.getInstance().clearDiskCache();
				Toast.makeText(SettingActivity.this,"清除缓存成功",Toast.LENGTH_SHORT).show();
				tv_cacheSize.setText("0M");
			}
		});
		btn_grade_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiveGradeManager.instance().goGiveGrade(SettingActivity.this);
			}
		});
		btn_feedback_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,FeedBackActivity.class));
			}
		});
		btn_share_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the dialog with a title, a description, a download link and an empty
				// final argument.
				ShareDialog shareDialog=new ShareDialog(SettingActivity.this,"CG人自己的App","觉色是CG人的聚集地，创意设计人士自由展示作品，欣赏他人的创意，海内外原创素材。更多内容请下载体验","http://sj.qq.com/myapp/detail.htm?apkName=com.zendatra.v5cg","");
				shareDialog.show();
			}
		});
		btn_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,AboutUsActivity.class);
				startActivity(intent);
			}
		});
		btn_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,PushActivity.class);
				startActivity(intent);
			}
		});
		btn_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,QuestionActivity.class);
				startActivity(intent);
			}
		});
		// Opens the same screen as the About button.
		btn_law.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,AboutUsActivity.class);
				startActivity(intent);
			}
		});
		btn_secret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,SecretActivity.class);
				startActivity(intent);
			}
		});
	}
	public void clickBack(View view){
		this.finish();
	}

	/**
	 * Clears the stored login and sets App.isLogout before the launcher starts. The launcher is
	 * started before this screen and the main screen are finished, so the task never runs out of
	 * activities. MainActivity.instance must be set when this runs, or the last call throws.
	 */
	public  void exitLogin(View v){
		AppConfig.exitLogin(this);
		Toast.makeText(this,"退出登录成功",Toast.LENGTH_SHORT).show();
		App.isLogout=true;
		startActivity(new Intent(this,LauncherActivity.class));
		finish();
		MainActivity.instance.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the start of the page under this label. onPause ends it under the same label, so
		// the statistics service can pair the two calls.
		StatService.onPageStart(this,"page-设置界面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"page-设置界面");
	}
}
