package com.megvii.faceee.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import faceee.auth.presenter.BasePresenter;
import faceee.auth.presenter.ViewHost;

/**
 * A screen with a presenter: it binds its views, attaches itself to the presenter, loads the
 * stored client and then sets itself up.
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewHost {
    public BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        presenter = createPresenter();
        // A refused attach closes the screen at once. loadConfig and the three setup steps are
        // then skipped.
        if (!presenter.attachView(this)) {
            finish();
            return;
        }
        // This runs before the setup steps, so they already see the stored client.
        presenter.loadConfig();
        initView();
        setupView();
        initData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public abstract int getLayoutId();

    public abstract BasePresenter createPresenter();

    public abstract void initData();

    /**
     * These are optional hooks and are empty unless overridden.
     */
    public void initView() {
    }

    public void setupView() {
    }
}
