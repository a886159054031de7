/*
 * Plugs into the ImmersionBar library through SimpleImmersionProxy. The fragment forwards its
 * activity-created and visibility callbacks to the proxy, and the proxy calls initImmersionBar
 * when the bar should be set up.
 */
package com.sylelix.lib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.R;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.sylelix.lib.widget.ToolbarWidget;

/**
 * Fragment base: inflates getLayoutId() and finds the tool bar before the subclass's
 * onViewCreated body runs.
 */
public abstract class BaseFragment extends Fragment implements SimpleImmersionOwner {

    /**
     * Created with the fragment and bound to it for the fragment's whole life.
     */
    private final SimpleImmersionProxy mImmersionProxy = new SimpleImmersionProxy(this);

    protected View mRootView;
    protected ToolbarWidget mToolBar;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        findToolBar(mRootView);
        return mRootView;
    }

    protected void findToolBar(View root) {
        // Null when the layout has no view with the tool_bar id, so subclasses must check before
        // using it.
        mToolBar = root.findViewById(R.id.tool_bar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImmersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar text by default; subclasses override this for other styling.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public boolean immersionBarEnabled() {
        // Subclasses return false to skip the status-bar setup.
        return true;
    }
}
