/*
 * Gives fragments a shared onCreateView that inflates the subclass layout through InflaterHelper,
 * lets the subclass bind widgets via findView in initViews, then calls loadData. When the earlier
 * view is still attached to a parent, it is detached and returned again, and only loadData reruns.
 */
package com.baidu.exp.cam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.helper.InflaterHelper;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    private boolean viewCreated;

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewGroup container, Bundle savedInstanceState);

    public void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the already inflated view when it is still attached to a parent
        if (rootView == null || rootView.getParent() == null || isDetached() || !viewCreated) {
            if (getLayoutId() > 0) {
                rootView = InflaterHelper.getInstance().inflate(getActivity(), getLayoutId(), null);
            }

            initViews(container, savedInstanceState);
            loadData();

            viewCreated = true;
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            // Runs on reuse too, so subclasses refresh their data on every onCreateView even
            // though initViews is skipped.
            loadData();
        }
        return rootView;
    }


    /**
     * Searches rootView, so it only works from initViews onward.
     */
    protected View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

}
