/*
 * Lists the user's expired tickets with the same refresh and paging flow as the unused-ticket
 * fragment. It calls winnerTicket with "20" and "3" instead and does not publish its list to
 * BaseApp. A pull reloads page 1 after one second, replacing the list, while load-more appends the
 * page in pageno when at least twenty tickets are already shown. Both paths stop the layout's
 * indicator on success and on failure; on failure they show the error description and leave pageno
 * unchanged.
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
 * 代金券fragment--"已过期"
 */
public class Fragment_DJQ_Yesnouse extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate
{
    //上下拉刷新
    private BGARefreshLayout mRefreshLayout;
    private ListView lv_yesnouse;
    private TicketAdapter adapter;
    //网络获取相关数据
    private List<ticketBean> ticketList = new ArrayList<>();
    /**
     * Taken from the config store once per fragment instance, with an empty string when no token
     * is stored.
     */
    String access_token= BaseApp.getInstance().getConfigKit().getString("access_token","");
    //--分页获取所用参数
    private int pageno = 1;

    @Override protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.fragment_djq_yesnouse);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_yesnouse=getViewById(R.id.lv_yesnouse);
    }

    @Override protected void setListener()
    {
        mRefreshLayout.setDelegate(this);
        // 为ListView设置适配器
        adapter = new TicketAdapter(getActivity(),ticketList);
        lv_yesnouse.setAdapter(adapter);
    }

    @Override protected void onUserVisible() {

    }

    /**
     * The first load runs straight away, without the one-second delay used for pulls.
     */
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
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        // Load-more only runs once at least 20 tickets are listed; a shorter list is treated as
        // the last page.
        if (ticketList.size() > 19)
        {
            loadMoreData();
            return true;//允许加载更多
        }
        else
        {
            ToastUtil.shortToast("暂无更多数据");
            return false; //不允许加载更多
        }
    }

    //获取数据--加载新数据
    private void loadNewData()
    {
        // Resetting before the request makes a pull always restart from the first page.
        pageno = 1;
        BaseApi.winnerTicket(getActivity(), access_token, pageno, "20", "3", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                ticketList = JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<ticketBean>>() {
                }.getType());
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
    //获取数据--加载更多数据
    private void loadMoreData()
    {
        // Uses the same two fixed arguments as loadNewData, so appended pages continue the same
        // query.
        BaseApi.winnerTicket(getActivity(), access_token, pageno, "20", "3", new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                mRefreshLayout.endLoadingMore();
                JSONObject object = new JSONObject(result.toString());
                List<ticketBean> list =  JsonUtil.toBean(object.optString("tickets"), new TypeToken<List<ticketBean>>() {
                }.getType());
                // Appends to whatever list loadNewData last stored, then passes it back to the
                // adapter.
                ticketList.addAll(list);
                adapter.setData(ticketList);
                // Advanced only on success: after the first load it is 2 and each load-more adds
                // one, so a failed request retries the same page.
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
