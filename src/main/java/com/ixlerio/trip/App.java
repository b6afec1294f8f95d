/*
 * Sets up process-wide services once when the app starts: the shared Universal Image Loader
 * instance with its default configuration, and a Logger adapter that prints to Android logcat.
 */
package com.ixlerio.trip;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口：初始化列表用到的共享 ImageLoader 和日志
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader.getInstance() must be initialised before any display call, so it is done
        // here and not in a screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
