/*
 * Shows the user's unused tickets in a ListView with pull-to-refresh and load-more. The first page
 * loads when processLogic runs. A pull reloads page 1 after a one-second delay, and load-more asks
 * for the page in pageno only once twenty or more tickets are held. After every successful load,
 * the current list is also handed to BaseApp through setTicketList.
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
 * 代金券fragment--"未使用"
 */
public class Fragment_DJQ_Nouse extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate
{
    //上下拉刷新
    private BGARefreshLayout mRefreshLayout;
    private ListView lv_nouse;
    private TicketAdapter adapter;
    //网络获取相关数据
    private List<ticketBean> ticketList = new ArrayList<>();
    /**
     * Read once, when the fragment instance is created. An absent entry yields an empty string,
     * which is still sent with each request.
     */
    String access_token= BaseApp.getInstance().getConfigKit().getString("access_token","");
    //--分页获取所用参数
    private int pageno = 1;

    @Override protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.fragment_djq_nouse);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_nouse=getViewById(R.id.lv_nouse);
    }

    @Override protected void setListener()
    {
        mRefreshLayout.setDelegate(this);
        // 为ListView设置适配器
        adapter = new TicketAdapter(getActivity(),ticketList);
        lv_nouse.setAdapter(adapter);
    }

    @Override protected void onUserVisible()
    {

    }

    @Override protected void processLogic(Bundle savedInstanceState)
    {
        /**
         * 设置上下拉刷新的初始化
         */
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        //获取数据
        loadNewData();
    }

    @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
    {
        // Waits 1000 ms on the UI thread before reloading, so the refresh header stays visible for
        // at least that long.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        // More than 19 means at least 20 tickets are held. With 12 tickets, for example, the toast
        // is shown, and returning false keeps the layout out of its loading state, so
        // endLoadingMore is not needed.
        if (ticketList.size() > 19)
        {
            loadMoreData();
            return true;
        }
        else
        {
            ToastUtil.shortToast("暂无更多数据");
            return false;
        }
    }

    //获取数据--加载新数据
    private void loadNewData()
    {
        // pageno is reset to 1 here and advanced only after a successful response, so a failed
        // load-more asks for the same page next time.
        pageno = 1;
        BaseApi.winnerTicket(getActivity(), access_token, pageno, "40", "1", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // Ends the refresh animation first, so it stops even if the JSON parsing below
                // throws.
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                // Replaces ticketList with a new list, so the adapter must be handed it again
                // through setData.
                ticketList = JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<ticketBean>>() {
                }.getType());
                adapter.setData(ticketList);
                pageno++;
                BaseApp.getInstance().setTicketList(ticketList);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast(error.getDesc());
            }
        });
    }
    //获取数据--加载更多数据
    private void loadMoreData()
    {
        BaseApi.winnerTicket(getActivity(), access_token, pageno, "40", "1", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endLoadingMore();
                JSONObject object = new JSONObject(result.toString());
                List<ticketBean> list =  JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<ticketBean>>() {
                }.getType());
                ticketList.addAll(list);
                adapter.setData(ticketList);
                pageno++;
                BaseApp.getInstance().setTicketList(ticketList);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endLoadingMore();
                ToastUtil.shortToast(error.getDesc());
            }
        });
    }


}
