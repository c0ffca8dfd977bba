package com.fennoto.scan.base;

import android.os.Bundle;

import com.baidu.ocr.ui.base.OCRBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类 of the app: OCRBaseFragment plus EventBus registration for the fragment's lifetime.
 */
public abstract class BaseFragment extends OCRBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Subclasses override this (calling super) to handle the events they care about. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvent(ClickEvent event) {
    }
}
