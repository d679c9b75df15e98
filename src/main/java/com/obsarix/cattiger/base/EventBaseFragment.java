package com.obsarix.cattiger.base;

import android.view.View;

/** Base of the fragments that take EventBus events; each registers itself. */
public abstract class EventBaseFragment extends BaseFragment {
    public View root;
}
