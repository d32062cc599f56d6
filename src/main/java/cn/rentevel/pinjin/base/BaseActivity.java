/*
 * Base for the secondary screens: subclasses supply the three setup hooks that onCreate runs after
 * the superclass setup, so listeners can reach views found in initView and data loading starts
 * only once both are ready. It also answers clicks with an empty onClick for subclasses to
 * override, and keeps one loading dialog that is made lazily and reused.
 */
package cn.rentevel.pinjin.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.rentevel.pinjin.widgets.CustomProgressDialog;

/**
 * 所有二级页面的基类：onCreate 依次调用 initView、setListener、processLogic。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private CustomProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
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

    @Override
    public void onClick(View v) {
    }

    /**
     * The cast is unchecked, so the caller's target type decides it; a wrong type fails with
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The first call builds the dialog with msg; later calls only change the message of that same
     * dialog before showing it again.
     */
    public void showLoadingDialog(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomProgressDialog(this, msg);
        } else {
            mLoadingDialog.setMessage(msg);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if showLoadingDialog was never called.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
