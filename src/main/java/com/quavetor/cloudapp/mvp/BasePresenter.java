package com.quavetor.cloudapp.mvp;

/**
 * @Description: mvp presenter, holding its view between attachView and detachView
 */
public abstract class BasePresenter<V extends BaseView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    protected boolean isViewAttached() {
        return mView != null;
    }
}
