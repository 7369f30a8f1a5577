/*
 * Runs when the process creates its Application. It keeps a static reference to itself, loads the
 * stored "storeInfo" string into the AccountManager singleton, and then initializes Fresco with
 * the image pipeline config built by ImageLoaderConfig.
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.utils.ImageLoaderConfig;
import com.zalsalia.person.fireworksconvergence.utils.SharedPreferencesUtils;

public class MyApplication extends Application {

    public static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApplication returns this instance from here on; until then the static
        // field holds null.
        application = this;

        //实例化数据
        String storeInfo = SharedPreferencesUtils.getString("storeInfo");
        AccountManager.getInstance().updataUser(storeInfo);

        //初始化
        ImagePipelineConfig config = ImageLoaderConfig.getImagePipelineConfig(this);
        Fresco.initialize(this,config);
    }

    public static MyApplication getApplication(){
        return application;
    }
}
