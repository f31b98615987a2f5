/*
 * Base activity for MVP screens that holds a presenter and detaches it from the view when the
 * activity is destroyed.
 */
package com.quavetor.cloudapp.mvp;

import com.quavetor.cloudapp.BaseActivity;

/**
 * @Description: mvp视图
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {


    protected T mPresenter;

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
