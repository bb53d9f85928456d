/*
 * Public entry point of the ad SDK, created by an Activity that forwards its lifecycle, back and
 * configuration events here. Every instance shares one static AdController. The constructor either
 * initializes DatabaseManager, Agent, the crash handler, PluginConfig and a new controller, or
 * reuses the controller and points it at the new Activity. Load, show and banner calls delegate to
 * that controller with a scenario name, interstitial by default, and lifecycle calls are skipped
 * while no controller exists.
 */
package com.mobvista.cloud.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.mobvista.cloud.b.agent.Agent;
import com.mobvista.cloud.core.AdController;
import com.mobvista.cloud.core.CrashReporter;
import com.mobvista.cloud.core.PluginConfig;
import com.mobvista.cloud.core.db.DatabaseManager;

public class MobvistaAd {
	public final static String SCENARIO_BANNER = "banner";
	public final static String SCENARIO_EXIT = "exit";
	public final static String SCENARIO_INTERSTITIAL = "interstitial";
	public final static String SCENARIO_RETURN = "return";
	public final static String SCENARIO_SPLASH = "splash";
	public static final String TAG = "Mobvista Ad SDK";
	private static AdController mController;
	private static int mRefCount; // 引用计数，当计数为0，释放内存
	private static long mUpTime; // SDK初始化时间
	private Activity mContext;
	private CrashReporter mExceptionHandler;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            父Activity
	 */
	public MobvistaAd(final Activity context, final String appId,
			final String appKey) {
		// Incremented before any initialization and shared by all instances; onDestory undoes it.
		mRefCount++;
		this.mContext = context;

		// 控制器不存在或距上次初始化超过5分钟时重新初始化
		if (mController == null || mUpTime != 0
				&& System.currentTimeMillis() - mUpTime > 300000L) {
			DatabaseManager.init(mContext);
			Agent.init();
			Agent.beginEvent("LifeCycle", "Init", "cloud_sdk");
			mExceptionHandler = new CrashReporter(mContext);
			// Replaces the process-wide default handler for all threads with one bound to this
			// Activity.
			Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
			PluginConfig.init(context);
			// A non-empty argument wins; a null or empty one falls back to the manifest meta-data.
			if (!TextUtils.isEmpty(appId))
				PluginConfig.appId = appId;
			else
				PluginConfig.appId = getAppID(mContext);
			if (!TextUtils.isEmpty(appKey))
				PluginConfig.appKey = appKey;
			else
				PluginConfig.appKey = getAppKey(mContext);
			mController = new AdController(mContext);

			mUpTime = System.currentTimeMillis();
		} else {
			PluginConfig.init(mContext);
			if (!TextUtils.isEmpty(appId))
				PluginConfig.appId = appId;
			else
				PluginConfig.appId = getAppID(mContext);
			if (!TextUtils.isEmpty(appKey))
				PluginConfig.appKey = appKey;
			else
				PluginConfig.appKey = getAppKey(mContext);
			mExceptionHandler = new CrashReporter(mContext);
			Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
			// mUpTime is not touched on this path, so the five-minute window keeps counting from
			// the last full init.
			mController.refresh(mContext);
			mController.setActivity(mContext);
		}
		Agent.endEvent("LifeCycle", "Init", "cloud_sdk");
	}

	/**
	 * 默认读取AndroidManifest中的appid
	 */
	private String getAppID(Context context) {
		String appId = "";
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none; if it exists without this key,
			// getString returns null, not an empty string.
			return applicationInfo.metaData == null ? appId : applicationInfo.metaData
					.getString("mobvista.ads.sdk.appid");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string only when the package or its meta-data is not found.
			return appId;
		}
	}

	/**
	 * 默认读取AndroidManifest中的apikey
	 */
	private String getAppKey(Context context) {
		String appKey = "";
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// Same lookup as getAppID under the apikey name, with the same null cases.
			return applicationInfo.metaData == null ? appKey : applicationInfo.metaData
					.getString("mobvista.ads.sdk.apikey");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return appKey;
		}
	}

	/**
	 * 获取Banner广告控件
	 */
	public View getBannerAdView(Activity act) {
		return getBannerAdView(act, null);
	}

	/***
	 * 获取Banner广告控件
	 */
	public View getBannerAdView(Activity act, AdListener l) {
		// Never returns null: when the controller gives no banner, an empty View on act is
		// returned, so callers can add the result to a layout without checking it.
		View view = mController.loadBanner(act, l, null, 0);
		if (view != null) {
			return view;
		}
		return new View(act);
	}

	/**
	 * 获取Mobvista Context
	 */
	public Context getContext() {
		return this.mContext;
	}

	/**
	 * 加载广告
	 */
	public void loadAd(Activity act) {
		loadAd(act, null, SCENARIO_INTERSTITIAL);
	}

	/**
	 * 加载广告
	 */
	public void loadAd(Activity act, AdListener listener) {
		loadAd(act, listener, SCENARIO_INTERSTITIAL);
	}

	/**
	 * 加载指定场景的广告
	 */
	public void loadAd(Activity act, AdListener listener, String scenario) {
		// Both constructor paths leave mController set, so this delegates directly with the
		// scenario unchanged.
		mController.loadAd(act, listener, null, 0, scenario);
	}

	/**
	 * 处理返回按钮事件
	 */
	public boolean onBackPressed() {
		if (mController != null) {
			return mController.handleBackPressed();
		}

		return false;
	}

	/**
	 * 处理配置改变事件
	 */
	public void onConfigurationChanged(Configuration config) {
		if (mController != null) {
			mController.notifyConfigurationChanged(config);
		}
	}

	/**
	 * 处理onDestory事件，若引用数为0则释放资源
	 */
	public void onDestory() {
		// With two instances, the first call leaves 1 and releases nothing; the second reaches 0,
		// ends the Agent session and destroys the controller. The <= 0 test also covers calls
		// beyond the count.
		mRefCount--;
		if (mRefCount <= 0) {
			Agent.endSession();
			if (mController != null) {
				mController.destroy();
			}
		}
	}

	/**
	 * 处理onPause事件
	 */
	public void onPause() {
		if (mController != null) {
			mController.pausePlugins();
		}
	}

	/**
	 * 处理onResume事件
	 */
	public void onResume() {
		if (mController != null) {
			mController.resumePlugins();
		}
	}

	/**
	 * 处理onStart事件
	 */
	public void onStart() {
		if (mController != null) {
			mController.startPlugins();
		}
	}

	/**
	 * 处理onStop事件
	 */
	public void onStop() {
		if (mController != null) {
			mController.stopPlugins();
		}
	}

	/**
	 * 显示广告（默认插屏场景）
	 */
	public boolean showAd() {
		return showAd(SCENARIO_INTERSTITIAL);
	}

	/**
	 * 显示广告（指定场景）
	 */
	public boolean showAd(String scenario) {
		return showAd(scenario, null);
	}

	/**
	 * 显示指定场景的广告，可附带参数对象
	 */
	public boolean showAd(String scenario, Object advertisement) {
		return mController.showAd(scenario, advertisement);
	}

	/**
	 * 显示互动广告
	 */
	public boolean showInteractive(Activity act, int id) {
		return mController.showInteractive(act, id);
	}

	/**
	 * 在指定view中显示互动广告
	 */
	public boolean showInteractive(Activity act, View view) {
		return mController.showInteractive(act, view);
	}
}
