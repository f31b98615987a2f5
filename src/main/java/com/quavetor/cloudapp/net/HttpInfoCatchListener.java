/*
 * Callback that receives a captured HttpInfoEntity through onInfoCaught.
 */
package com.quavetor.cloudapp.net;

/**
 * @Description: 捕获Http
 */
public interface HttpInfoCatchListener {


    void onInfoCaught(HttpInfoEntity entity);

}
