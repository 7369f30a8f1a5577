/*
 * Keeps the store bound to this device in a process-wide singleton. The store is persisted to
 * SharedPreferences as Java-serialized bytes encoded in Base64. savaStoreInfo writes both memory
 * and preferences, while updataUser only refills memory from a string the caller has already read.
 * Until one of them runs, the id getters return empty strings. The same serialize and deSerialize
 * pair also turns goods attribute lists into strings and back.
 */
package com.zalsalia.person.fireworksconvergence.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.zalsalia.person.fireworksconvergence.model.GoodsAttribute;
import com.zalsalia.person.fireworksconvergence.model.StoreInfo;
import com.zalsalia.person.fireworksconvergence.utils.SharedPreferencesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 账户管理：保存当前设备绑定的店铺信息
 */
public class AccountManager {

    /**
     * The preferences key under which the Base64 text of the store is saved.
     */
    private static final String KEY_STORE_INFO = "storeInfo";

    private static AccountManager instance;

    private StoreInfo storeInfo;

    private AccountManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 保存店铺信息，序列化后存入SharedPreferences
     */
    public void savaStoreInfo(StoreInfo storeInfo) {
        // Memory is updated before the write, so if serialization fails the getters already see
        // the new store while preferences keep the old value.
        this.storeInfo = storeInfo;
        try {
            // Passing null stores the serialized form of null, which deSerialize turns back into
            // null.
            SharedPreferencesUtils.putString(KEY_STORE_INFO, serialize(storeInfo));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动时从保存的字符串恢复店铺信息，为空表示还没有保存过
     */
    public void updataUser(String storeInfoStr) {
        // Null or empty input leaves the current in-memory store unchanged.
        if (TextUtils.isEmpty(storeInfoStr)) {
            return;
        }
        try {
            // On an IOException or ClassNotFoundException the previous store stays in memory.
            storeInfo = (StoreInfo) deSerialize(storeInfoStr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getMemberId() {
        // Both id getters return an empty string, never null, when no store is loaded or the field
        // is null.
        if (storeInfo == null || storeInfo.getMembers_id() == null) {
            return "";
        }
        return storeInfo.getMembers_id();
    }

    public String getStoreId() {
        if (storeInfo == null || storeInfo.getStore_id() == null) {
            return "";
        }
        return storeInfo.getStore_id();
    }

    /**
     * 商品规格列表序列化为字符串（存入goods_attr列），与deSerializeGoodsAttributes配对使用
     */
    public String serializeGoodsAttributes(ArrayList<GoodsAttribute> goodsAttributes) throws IOException {
        return serialize(goodsAttributes);
    }

    /**
     * 将serializeGoodsAttributes得到的字符串还原为商品规格列表
     */
    @SuppressWarnings("unchecked")
    public ArrayList<GoodsAttribute> deSerializeGoodsAttributes(String str) throws IOException, ClassNotFoundException {
        return (ArrayList<GoodsAttribute>) deSerialize(str);
    }

    private String serialize(Object object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();
        // NO_WRAP produces a single line without line breaks, which fits in one preference value.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    private Object deSerialize(String str) throws IOException, ClassNotFoundException {
        // Reverses serialize: Base64 text becomes bytes, then one object is read back; the caller
        // does the cast.
        ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        Object object = objectInputStream.readObject();
        objectInputStream.close();
        return object;
    }
}
