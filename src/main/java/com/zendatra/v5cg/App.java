/*
 * Sets up process-wide state when the application starts. It keeps the application context and
 * itself in static fields, configures the image loader to cache in memory and on disk by default,
 * reads the channel through AppData, registers share-platform keys, and starts StatService tagged
 * with that channel, which is why the channel is read first.
 */
package com.zendatra.v5cg;

import android.app.Application;
import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendatra.v5cg.utils.AppData;
import com.umeng.socialize.PlatformConfig;

public class App extends Application {
	public static boolean isLogout=false;
	@Override
	public void onCreate() {
		super.onCreate();
		context=getApplicationContext();
		instance=this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()).build());
		v5cgChannel=AppData.v5cgChannel(context);
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		StatService.setAppChannel(App.v5cgChannel);
		StatService.setDebugOn(false);
		StatService.start(this);
		StatService.setOn(this,1);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
	} 
	static Context context;
	public static String v5cgChannel;
	public static App instance;
	public static App getInstance()
	{
		return instance;
	}
	/**
	 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before the int
	 * cast, so positive results round to the nearest pixel; for example, 3dp at density 1.5 gives
	 * 4.5 + 0.5 = 5.0, cast to 5. It reads the static context, so it needs onCreate to have run.
	 */
	public int dip2px(float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
