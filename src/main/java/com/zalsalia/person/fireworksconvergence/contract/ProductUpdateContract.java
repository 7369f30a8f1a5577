package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * Pairs a presenter and a view for refreshing a store's data. The five get calls each take the
 * store id, and each has a matching show method on the view. Unlike the per-category product call
 * in DownloadProductContract, getProductList takes only the store id, and its products come back
 * in one list.
 */
public class ProductUpdateContract {
    public interface Presenter extends BasePresenter{
        void getStoreDownloadInfo(String storeId);
        void getBrabdPublicity(String storeId);
        void getCategoryList(String storeId);
        void getProductList(String storeId);
        void getFastPlaceAnOrders(String storeId);
    }

    public interface View extends BaseView<Presenter>{
        void showStoreDownloadInfo(StoreDownloadInfo storeDownloadInfo);
        void showBrabdPublicity(ArrayList<BrandPublicity> brandPublicities);
        void showCategoryList(ArrayList<CategoryInfo> categoryInfos);
        void showProductList(ArrayList<GoodsInfo> goodsInfos);
        void showFastPlaceAnOrders(ArrayList<FastPlaceAnOrder> fastPlaceAnOrders);
    }
}
