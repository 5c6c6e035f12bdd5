/*
 * Application subclass that sets up process-wide services and holds session state for the rest of
 * the app. onCreate stores the static instance, initialises ConfigManager, registers itself for
 * activity lifecycle callbacks, configures the global ImageLoader and starts the sharing library.
 * Other code reaches the API client, token, version, member and home-user info and banner rebuild
 * flags through getInstance(), so that accessor returns null until onCreate has run and again
 * after releaseResources. releaseResources and onLowMemory both reset helper singletons; only
 * releaseResources also finishes activities and drops the instance.
 */
package com.cyvania.doulb.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.cyvania.doulb.R;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.constant.AppPaths;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.entity.HomeUserInfo;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.util.ActivityHelper;
import com.cyvania.doulb.util.ActivityStack;
import com.cyvania.doulb.util.ConfigManager;
import com.cyvania.doulb.util.DensityUtil;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.FileUtils;
import com.cyvania.doulb.util.FontCache;
import com.cyvania.doulb.util.FragmentCache;
import com.cyvania.doulb.util.InstanceHolder;
import com.cyvania.doulb.util.KeyboardHelper;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.SnackbarHelper;
import com.cyvania.doulb.util.StateHolder;
import com.cyvania.doulb.util.ToastHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

import java.io.File;

/**
 * Registers itself as its own ActivityLifecycleCallbacks in onCreate, so every activity transition
 * in the process reaches the logging overrides below.
 */
public class BaseApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Assigned in onCreate and set to null in releaseResources; anything calling getInstance()
     * outside that window gets null.
     */
    private static BaseApplication instance;
    /**
     * Set only through setDataManager, which also runs init() on each non-null value.
     */
    private DoulbApi dataManager;

    private String token;
    private VersionInfo versionInfo;
    private MemberInfo memberInfo;
    private HomeUserInfo homeUserInfo;
    /**
     * Both banner flags start true and change only through their setters; this class never reads
     * them itself.
     */
    private boolean homeBannerRebuild = true;
    private boolean momentsBannerRebuild = true;
    /**
     * Filled by initImageLoader with the same options passed to the loader configuration, so views
     * can reuse the defaults directly.
     */
    private DisplayImageOptions imageOptions;

    {
        // Instance initializer runs when the object is constructed, before attachBaseContext and
        // onCreate, so these platform keys are registered before UMShareAPI.get(this) in onCreate.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Builds one DisplayImageOptions, keeps it in imageOptions, and uses it as the ImageLoader
     * default. The same placeholder mipmap is shown while loading, for an empty URI and on
     * failure. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 bitmap
     * takes about 2 MB rather than 4 MB. Needs the application context, so it runs from onCreate.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.pic_wait)
                .showImageForEmptyUri(R.mipmap.pic_wait)
                .showImageOnFail(R.mipmap.pic_wait).resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        setImageOptions(defaultOptions);
        // Three loader threads run at NORM_PRIORITY - 1 (5 - 1 = 4), taking tasks in FIFO order.
        // Disc cache files go under AppPaths' directory, named by hash code, with a size setting
        // of 50 * 1024 * 1024 = 52,428,800 bytes and a 100-file count setting.
        ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiscCache(new File(AppPaths.getDiscCacheDir(getApplicationContext()))))
                .discCacheSize(50 * 1024 * 1024) // 50 MiB
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(conf);
    }

    public DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    /**
     * A null argument is stored as is without init(); a non-null one is initialised on every call,
     * even when the same object is set again.
     */
    public void setDataManager(DoulbApi dataManager) {
        this.dataManager = dataManager;
        if (this.dataManager != null) {
            this.dataManager.init();
        }
    }

    public void setHomeUserInfo(HomeUserInfo homeUserInfo) {
        this.homeUserInfo = homeUserInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setImageOptions(DisplayImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHomeBannerRebuild(boolean homeBannerRebuild) {
        this.homeBannerRebuild = homeBannerRebuild;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext must run first so the base context exists before
        // MultiDex.install loads the secondary dex files, ahead of onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void setMomentsBannerRebuild(boolean momentsBannerRebuild) {
        this.momentsBannerRebuild = momentsBannerRebuild;
    }

    public boolean isHomeBannerRebuild() {
        return homeBannerRebuild;
    }

    public boolean isMomentsBannerRebuild() {
        return momentsBannerRebuild;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * release application resources
     */
    public void releaseResources() {
        // Resets the same helpers as onLowMemory, then additionally clears InstanceHolder,
        // releases UserApi, resets ErrorHandler and finishes every activity on the stack.
        StateHolder.clear();
        ConfigManager.reset();
        DensityUtil.reset();
        FragmentCache.release();
        KeyboardHelper.reset();
        NetworkHelper.reset();
        PreferenceHelper.reset();
        SnackbarHelper.reset();
        InstanceHolder.clear();
        ToastHelper.reset();
        FileUtils.reset();
        ActivityHelper.reset();
        FragmentCache.release();
        FontCache.clear();
        UserApi.release();
        ErrorHandler.reset();
        ActivityStack.finishAll();
        // Cleared last, after activities are finished; from here getInstance() returns null, and
        // only onCreate assigns it again.
        BaseApplication.instance = null;
    }

    public DoulbApi getDataManager() {
        return dataManager;
    }

    public String getToken() {
        return token;
    }

    /**
     * The lifecycle overrides only log. getClass() gives the runtime class, so a subclass of
     * BaseApplication appears under its own name in the tag.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onActivityCreated() invoked!!");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onActivityDestroyed() invoked!!");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onActivityPaused() invoked!!");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onActivityResumed() invoked!!");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onActivitySaveInstanceState() invoked!!");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onActivityStarted() invoked!!");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onActivityStopped() invoked!!");
    }

    @Override
    public void onCreate() {
        // The instance is assigned before the remaining steps, so anything they reach through
        // getInstance() already sees this object.
        super.onCreate();

        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onCreate() invoked!!");

        BaseApplication.instance = this;
        ConfigManager.getInstance().init();

        // Registration happens in onCreate, so activity events from before this point are not
        // logged.
        this.registerActivityLifecycleCallbacks(this);
        initImageLoader();
        UMShareAPI.get(this);
        // Switches off the sharing library's own logging once the library has been started on the
        // line above.
        Log.LOG = false;
    }

    @Override
    public void onLowMemory() {
        // Resets the cache-like helpers but, unlike releaseResources, leaves InstanceHolder,
        // UserApi, ErrorHandler, the activity stack and the static instance in place, so running
        // screens and getInstance() keep working.
        super.onLowMemory();

        Logger.logDebug("---->" + getClass().getName(), getClass().getSimpleName() + " onLowMemory() invoked!!");

        StateHolder.clear();
        ConfigManager.reset();
        DensityUtil.reset();
        FragmentCache.release();
        KeyboardHelper.reset();
        NetworkHelper.reset();
        PreferenceHelper.reset();
        SnackbarHelper.reset();
        FileUtils.reset();
        ActivityHelper.reset();
        FontCache.clear();
    }
}
