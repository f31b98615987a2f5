package com.quavetor.cloudapp.contract;

import com.quavetor.cloudapp.model.WifiData;
import com.quavetor.cloudapp.mvp.BaseView;

public interface CloudPhoneWifiContract {

    interface View extends BaseView {
        void wifiInfoSuccess();

        void historyListSuccess(WifiData data);

        void updateWifiSuccess();
    }

    interface Presenter {
        void getWifiInfo(int goodsId);

        void getHistoryList(int goodsId, int page);

        void updateWifi(int goodsId, String type, String ssid, String bssid, String mac);
    }
}
