/*
 * Base for fragments whose content view outlives view teardown: the first onCreateView runs the
 * three setup hooks, in which the subclass must call setContentView, and later calls hand back
 * that same view. The onUserVisible hook covers each later showing and is reached from three
 * places: a rebuilt view while the visible hint is set, setUserVisibleHint(true), and
 * onHiddenChanged(false), each only once the content view exists. A lazily made loading dialog and
 * a toast helper are shared with subclasses.
 */
package cn.rentevel.pinjin.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.widgets.CustomProgressDialog;

/**
 * 页面 Fragment 的基类。FragmentTabHost 和 ViewPager 会销毁并重建 Fragment 的视图，
 * 这里的内容视图只创建一次并保留下来，initView、setListener、processLogic 每个实例只执行一次。
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;
    private ViewGroup mContainer;
    private CustomProgressDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView stays null until setContentView runs, so if initView never calls it, the
        // hooks run again on the next onCreateView and null is returned.
        if (mContentView == null) {
            // The container is saved before initView so setContentView can inflate against it.
            mContainer = container;
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
        } else {
            // 保留的视图可能还挂在旧的父容器上
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            // Only the re-created case calls onUserVisible; on first creation processLogic does
            // the loading, so it is not done twice.
            if (getUserVisibleHint()) {
                onUserVisible();
            }
        }
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips hints that arrive before the first onCreateView, when there is no view yet and
        // processLogic will do the first load.
        if (isVisibleToUser && mContentView != null) {
            onUserVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown direction counts, and only after the view exists.
        if (!hidden && mContentView != null) {
            onUserVisible();
        }
    }

    protected void setContentView(int layoutResID) {
        // With attachToRoot false the container only supplies layout params; the fragment manager
        // adds the returned view itself.
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, mContainer, false);
    }

    /**
     * 初始化布局和控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 给控件设置监听器
     */
    protected abstract void setListener();

    /**
     * 处理业务逻辑
     */
    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 已创建过的 Fragment 再次对用户可见时调用
     */
    protected abstract void onUserVisible();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // Valid only after setContentView; before that mContentView is null and this throws
        // NullPointerException.
        return (T) mContentView.findViewById(id);
    }

    protected void showToast(String text) {
        ToastUtil.shortToast(text);
    }

    /**
     * The first call builds the dialog on the host activity; later calls only change the message
     * before showing it again.
     */
    public void showLoadingDialog(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog(getActivity(), msg);
        } else {
            mLoadingDialog.setMessage(msg);
        }
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
