/*
 * Holds the settings WanSDK reads after init, including the application context it uses for
 * intents and services. Values are collected in the Builder and copied once into final fields by
 * the private constructor, so a built configuration cannot change. build fills in the channel id
 * from XmlUtils when no usable one was set.
 */
package com.quanelia.sdk;

import android.content.Context;

import com.quanelia.sdk.utils.WL;
import com.quanelia.sdk.utils.XmlUtils;

/**
 * SDK基本资料配置
 * final类，不允许修改以及继承
 * 建造者设计，Builder
 */
public final class WanSDKConfiguration {

    private static final String TAG = WanSDKConfiguration.class.getSimpleName();

    /**
     * Package-private final fields let WanSDK read them directly, as it does for context,
     * activityCount and isForbidAutoControl.
     */
    final int channelId;
    final String gameId;            //gameId
    final int threadPoolSize;       //线程池的大小
    final Context context;          //application context

    final int activityCount;
    final boolean isForbidAutoControl;

    private WanSDKConfiguration(Builder builder) {
        this.channelId = builder.channelId;
        this.gameId = builder.gameId;
        this.threadPoolSize = builder.threadPoolSize;
        this.context = builder.context;
        this.activityCount = builder.activityCount;
        this.isForbidAutoControl = builder.isForbidAutoControl;
    }

    /**
     * Creates default configuration for WanSDK.
     *
     * @param context the context whose application context is used for WanSDK initialization
     * @return {@link WanSDKConfiguration} with default values
     */
    public static WanSDKConfiguration defaultCreate(Context context) {
        //Builder空建构造着模式，创建一个WanSDKConfiguration,传入context
        return new Builder(context).build();

    }

    public int getChannelId(){
        return channelId;
    }

    public int getThreadPoolSize(){
        return threadPoolSize;
    }

    public String getGameId(){
        return gameId;
    }

    public Context getApplicationContext(){
        return context;
    }

    /**
     * Builder for {@link com.quanelia.sdk.WanSDKConfiguration}
     * 内部类建造者模式Builder,更加方便构建WanSDKConfiguration，用户不能直接直接操作WanSDKConfiguration构造类
     */
    public static class Builder {

        /**
         * -1 marks the value as unset; build replaces any value of 0 or below with the one parsed
         * by XmlUtils, so setChannelId(0) has the same effect as not calling it.
         */
        private int channelId = -1;
        private String gameId = "0";
        /**
         * HttpEngine's constructor treats any size of 1 or less as a single-thread executor.
         */
        private int threadPoolSize = 1;
        private Context context;

        private int activityCount = 1;
        /**
         * Defaults to false, so auto control of the window stays enabled unless
         * setAutoControlWindowEnabled(false) is called.
         */
        private boolean isForbidAutoControl;

        //构造函数
        public Builder(Context context) {
            // Stores the application context so the configuration does not hold on to a passed
            // Activity; a null context throws NullPointerException here.
            this.context = context.getApplicationContext();
        }

        //设置channelId
        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        //设置GameId
        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        //设置线程池的大小
        public Builder setThreadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        //设置自动控制窗口是否可用
        public Builder setAutoControlWindowEnabled(boolean enabled) {
            // Stored inverted; WanSDK inverts it again when it passes isAutoControl to the float
            // window service.
            this.isForbidAutoControl = !enabled;
            return this;
        }

        //设置活动个数
        public Builder setActivityCount(int activityCount) {
            this.activityCount = activityCount;
            return this;
        }

        public WanSDKConfiguration build() {
            // Defaults are resolved before construction because the constructor copies them into
            // final fields that cannot change afterwards.
            initEmptyFieldsWithDefaultValues();
            return new WanSDKConfiguration(this);
        }

        //初始化域的属性
        private void initEmptyFieldsWithDefaultValues() {
            if (channelId <= 0) {
                channelId = XmlUtils.parseChannelValue(context);
                WL.d(TAG, "channelId is " + channelId);
            }
        }

    }

}
