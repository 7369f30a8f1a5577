/*
 * Builds and caches the Retrofit ApiService, which uses RxJava2 call adapters and Gson conversion.
 */
package com.zalsalia.person.fireworksconvergence.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：Retrofit + RxJava2 + Gson
 */
public class NetworkHelper {

    /**
     * 系统属性fireworks.base_url可把请求指向别的服务器，未设置时用Constants.BASE_URL
     */
    public static final String BASE_URL_PROPERTY = "fireworks.base_url";

    private static ApiService apiService;
    /**
     * The address the cached service was built for, compared on every call.
     */
    private static String apiServiceUrl;

    /**
     * 同一个地址复用同一个ApiService，地址变了才重新创建
     */
    public static synchronized ApiService getAPIService() {
        // The property is read on every call, so changing it makes later calls build a new
        // service. Services handed out earlier keep the old address.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, Constants.BASE_URL);
        if (apiService == null || !baseUrl.equals(apiServiceUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            apiServiceUrl = baseUrl;
        }
        return apiService;
    }
}
