/*
 * Contract a presenter calls to show or hide a loading dialog and to show short toasts.
 */
package com.quavetor.cloudapp.mvp;

/**
 * @Description: mvp视图接口
 */
public interface BaseView {

    /**
     * 显示加载框
     */
    void showLoadingDialog();

    void showLoadingDialog(int resId);

    /**
     * 隐藏加载框
     */
    void hideLoadingDialog();

    /**
     * 短时间显示Toast
     *
     * @param msg
     */
    void shortToast(String msg);

    void shortToast(int msg);

    void shortToastIcon(String msg);

}
