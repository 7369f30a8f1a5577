package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * Pairs a presenter and a view for fetching a store's data. Each get call on the presenter has a
 * matching show method on the view that receives its result, for example getCategoryList and
 * showCategoryList. Store information arrives as one StoreDownloadInfo, and every other result
 * comes as an ArrayList.
 */
public class DownloadProductContract {
    public interface Presenter extends BasePresenter{
        void getStoreDownloadInfo(String storeId);
        void getBrabdPublicity(String storeId);
        void getCategoryList(String storeId);
        /**
         * Unlike the other calls, products are fetched per category of the store, not per store.
         */
        void getProductsByCategoryId(String store_id, int stcId);
        void getFastPlaceAnOrders(String storeId);
    }

    public interface View extends BaseView<Presenter>{
        void showStoreDownloadInfo(StoreDownloadInfo storeDownloadInfo);
        void showBrabdPublicity(ArrayList<BrandPublicity> brandPublicities);
        void showCategoryList(ArrayList<CategoryInfo> categoryInfos);
        void showProductsByCategoryId(ArrayList<GoodsInfo> goodsInfos);
        void showFastPlaceAnOrders(ArrayList<FastPlaceAnOrder> fastPlaceAnOrders);
    }
}
