package com.quavetor.cloudapp.contract;

import com.quavetor.cloudapp.model.WifiData;
import com.quavetor.cloudapp.mvp.BaseView;

/**
 * Declares a cloud phone's Wi-Fi screen and its presenter. The presenter loads the current Wi-Fi
 * and pages of history and sends an update, with a View callback for each result.
 */
public interface CloudPhoneWifiContract {

    interface View extends BaseView {
        void wifiInfoSuccess(WifiData.ListData wifi);

        void historyListSuccess(WifiData data);

        void updateWifiSuccess();
    }

    interface Presenter {
        void getWifiInfo(int phoneId);

        void getHistoryList(int phoneId, int page);

        void updateWifi(int phoneId, String type, String ssid, String bssid, String mac);
    }
}
