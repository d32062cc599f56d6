/*
 * Fragment that shows a paged list of tickets in a ListView inside a BGARefreshLayout.
 * processLogic triggers the first load. A pull-to-refresh reloads page 1 after a one-second delay,
 * and load-more appends the next page. ticketList and pageno are shared by both request paths, and
 * the adapter is handed the updated list after each successful response.
 */
package cn.rentevel.pinjin.ui.deal.ticket;

import android.os.Bundle;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.TicketAdapter;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.ticketBean;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：已使用代金券页面
 */

public class Fragment_DJQ_Yesuse extends BaseFragment implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private ListView lv_yesuse;
    /**
     * A refresh replaces this whole list, while load-more appends to it. Each change is passed
     * back to the adapter through setData.
     */
    private List<ticketBean> ticketList = new ArrayList<>();
    private TicketAdapter adapter;
    /**
     * Holds the next page to request. A refresh resets it to 1, and each successful response adds
     * one, so after the first page loads it is 2 and load-more asks for page 2.
     */
    private int pageno = 1;
    /**
     * Read once when the fragment object is created, so every request uses the token stored at
     * that moment, or an empty string if none was saved.
     */
    String access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_djq_yesuse);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_yesuse = getViewById(R.id.lv_yesuse);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        // Must run after initView, because it binds the adapter to lv_yesuse, which initView looks
        // up.
        adapter = new TicketAdapter(getActivity(),ticketList);
        lv_yesuse.setAdapter(adapter);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The refresh header has to be set before loading starts, so that the endRefreshing call
        // in the callback has a holder to act on.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        loadNewData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Waits 1000 ms before reloading, and posts the reload to the UI thread.
        ThreadUtil.runInUIThread(new Runnable() {

            @Override
            public void run() {
                loadNewData();
            }
        },1000);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // More is requested only when the list already holds 20 or more items, for example a full
        // first page of 20. Returning false tells the layout not to enter the loading-more state.
        if(ticketList.size()>19){
            loadMoreData();
            return true;
        }else{
            ToastUtil.shortToast("暂无更多数据");
            return false;
        }
    }

    private void loadNewData(){
        pageno = 1;

        // Sends the same fixed "20" and "2" arguments as loadMoreData, so the two paths differ
        // only in the page number and in how the results are merged.
        BaseApi.winnerTicket(getActivity(),access_token, pageno,"20","2",new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                // The parsed page replaces the list outright, which drops any pages appended
                // earlier.
                ticketList = JsonUtil.toBean(object.optString("tickets"),new TypeToken<List<ticketBean>>(){}.getType());
                adapter.setData(ticketList);
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast(error.getDesc());
            }
        });
    }

    private void loadMoreData() {
        BaseApi.winnerTicket(getActivity(),access_token, pageno,"20","2",new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endLoadingMore();
                JSONObject object = new JSONObject(result.toString());
                List<ticketBean> resultList = JsonUtil.toBean(object.optString("tickets"),new TypeToken<List<ticketBean>>(){}.getType());
                // Appends onto the existing list rather than replacing it, so rows from earlier
                // pages stay in place.
                ticketList.addAll(resultList);
                adapter.setData(ticketList);
                pageno++;
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                // The page counter is not advanced on failure, so the next load-more retries the
                // same page.
                mRefreshLayout.endLoadingMore();
                ToastUtil.shortToast(error.getDesc());
            }
        });
    }
}
