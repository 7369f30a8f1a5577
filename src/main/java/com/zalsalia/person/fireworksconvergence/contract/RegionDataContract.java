package com.zalsalia.person.fireworksconvergence.contract;

import com.zalsalia.person.fireworksconvergence.model.AddressModel;
import com.zalsalia.person.fireworksconvergence.model.RegionInfo;
import com.zalsalia.person.fireworksconvergence.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * Pairs a presenter and a view for choosing regions and editing addresses. Region lists step down
 * by id: a country gives provinces, a province gives cities, and a city gives counties, each shown
 * as a RegionInfo list. Delete and update report int results. Adding an address needs a customer
 * id and reports back an AddressModel.
 */
public class RegionDataContract {
    public interface Presenter extends BasePresenter{
        void getProvinceList(int country_id);
        void getCityList(int province_id);
        void getCountyList(int city_id);
        void deleteAddress(int addressId);
        void updateAddress(AddressModel addressModel);
        void addAddress(AddressModel addressModel, int customer_id);
    }

    public interface View extends BaseView<Presenter>{
        void showProvinceList(ArrayList<RegionInfo> regionInfos);
        void showCityList(ArrayList<RegionInfo> regionInfos);
        void showCountyList(ArrayList<RegionInfo> regionInfos);
        void showDeleteResult(int result);
        void showAddAddressResult(AddressModel addressModel);
        void showUpdateAddressResult(int result);
    }
}
