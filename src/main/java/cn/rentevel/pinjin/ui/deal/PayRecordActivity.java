/*
 * Shows the account's income and expense records in pages. loadNewData fetches page 1 and replaces
 * the list, loadMoreData fetches the page in pageno and appends it, and each success advances
 * pageno by one. Pull-down reruns loadNewData, and pull-up runs loadMoreData only while the list
 * holds at least 20 rows. The access token is read once, when the activity is constructed, and
 * sent with every page request.
 */
package cn.rentevel.pinjin.ui.deal;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.PayRecordAdapter;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.PayRecordBean;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    private ListView lv_sell;
    private List<PayRecordBean> recordList = new ArrayList<>();
    private PayRecordAdapter adapter;
    /**
     * Read at construction rather than per request, so a token saved later is not seen here; a
     * missing key yields an empty string.
     */
    private String access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
    /**
     * Holds the next page to request: loadNewData resets it to 1 and each successful response
     * increments it.
     */
    private int pageno = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_record);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_sell = getViewById(R.id.lv_sell);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        // The adapter starts with the empty initial list; loadNewData later hands it the parsed
        // one.
        adapter = new PayRecordAdapter(this, recordList);
        lv_sell.setAdapter(adapter);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("收支明细");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        loadNewData();

        // 修改状态栏的颜色
        CommonUtil.setStatusBarColor(PayRecordActivity.this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(PayRecordActivity.this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean isOK;
        // The check counts all loaded rows, not the last page alone. For example, 20 rows allow a
        // request for page 2 while 15 rows show the no-more toast, and once 20 or more rows are
        // present every pull-up requests the next page.
        if (recordList.size() > 19) {
            loadMoreData();
            // Returning true tells the layout a load is in progress, which loadMoreData ends with
            // endLoadingMore on either outcome.
            isOK = true;
        } else {
            ToastUtil.shortToast("暂无更多数据");
            isOK = false;
        }
        return isOK;
    }

    /**
     * 加载第一页收支明细
     */
    private void loadNewData() {
        // Resetting first makes a refresh after several pages start over. For example, pageno 4
        // becomes 1, page 1 is requested, and pageno becomes 2 on success.
        pageno = 1;
        BaseApi.findAcctMoneyLog(this, pageno, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                recordList = JsonUtil.toBean(object.optString("list"),
                        new TypeToken<List<PayRecordBean>>() {
                        }.getType());
                adapter.setData(recordList);
                // Advanced only on success, so a failed refresh leaves pageno at 1 and the next
                // load-more requests page 1 again.
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast(error.getDesc());
            }
        });
    }

    /**
     * 加载下一页收支明细
     */
    private void loadMoreData() {
        BaseApi.findAcctMoneyLog(this, pageno, access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endLoadingMore();
                JSONObject object = new JSONObject(result.toString());
                List<PayRecordBean> list = JsonUtil.toBean(object.optString("list"),
                        new TypeToken<List<PayRecordBean>>() {
                        }.getType());
                // The new page is appended, and the whole combined list is passed to the adapter
                // again so it redraws with every loaded page.
                recordList.addAll(list);
                adapter.setData(recordList);
                // Advanced only after a page arrives; on failure pageno is unchanged and the next
                // pull-up asks for the same page.
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endLoadingMore();
                ToastUtil.shortToast(error.getDesc());
            }
        });
    }

}
