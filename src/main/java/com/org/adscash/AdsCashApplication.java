/*
 * The application class named in the manifest: configures Universal Image Loader once for the
 * process, since every displayImage call throws until the loader is configured.
 */
package com.org.adscash;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AdsCashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
