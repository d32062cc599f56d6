/*
 * Shows a reversed copy of BaseApp's shared goods price list in a ListView inside a
 * BGARefreshLayout, with no network request of its own. The list is reloaded from BaseApp at first
 * setup, on each pull-down refresh and on each EventGoodsCurrentPrice event. Tapping a row opens
 * KLineActivity for that row's product contract. The toolbar button opens a QQ chat URL when the
 * QQ client is present. The fragment stays registered with EventBus from initView until onDestroy.
 */
package cn.rentevel.pinjin.ui.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.MarketAdapter;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.kit.EventGoodsCurrentPrice;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMarket extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private BGARefreshLayout mRefreshLayout;
    private ListView lv_market;
    private Button btn_toolbar_done;
    private MarketAdapter adapter;
    /**
     * Starts empty so the adapter built in setListener has a list to hold. loadNewData later swaps
     * this reference for a fresh reversed copy, and the click listener reads it, so row positions
     * match what the adapter shows.
     */
    private List<DealGoodsBean> goodsList = new ArrayList<DealGoodsBean>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_market);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh1);
        lv_market = getViewById(R.id.lv_market);
        btn_toolbar_done = getViewById(R.id.btn_toolbar_done);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        adapter = new MarketAdapter(getActivity(), goodsList);
        lv_market.setAdapter(adapter);
        lv_market.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), KLineActivity.class);
                // Reads the goodsList field at click time, so the position indexes the same
                // reversed list that was last handed to the adapter.
                intent.putExtra("product", goodsList.get(position).getProductContract());
                startActivity(intent);
            }
        });

        btn_toolbar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the QQ client the URL would have no app to handle it, so a toast is
                // shown instead of starting the intent.
                if (CommonUtil.isQQClientAvailable(getActivity())) {
                    String url = "mqq://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=web";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.shortToast("未安装QQ");
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Sets the header view, then fills the list once from BaseApp without waiting for a pull.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        loadNewData();
    }

    @Override
    protected void onUserVisible() {

    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        // The refresh indicator stays on screen until the Runnable, handed to ThreadUtil together
        // with 1000, runs loadNewData, which calls endRefreshing.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Returning false turns down load-more; the whole list always comes from BaseApp in
        // loadNewData.
        return false;
    }

    /**
     * Needs adapter and mRefreshLayout to be set already. When BaseApp has no list yet, the list
     * stays as it is; the refresh is ended either way.
     */
    private void loadNewData() {
        if(BaseApp.getInstance().getGoodsPriceList() != null) {
            // Copying keeps the reverse below from reordering BaseApp's own list, which
            // KLineActivity also reads.
            goodsList = new ArrayList<>(BaseApp.getInstance().getGoodsPriceList());
            Collections.reverse(goodsList);
            adapter.setData(goodsList);
        }
        mRefreshLayout.endRefreshing();

    }


    //以下是EventBus响应函数，当EventBus.getDefault().post()之后在相应线程会收到的响应函数。
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        // Because @Subscribe sets no threadMode, EventBus calls this on the thread that posted the
        // event, whatever the method's name says. Each price event rereads BaseApp's list.
        Log.d("EventDemo", "onEventMainThread收到了消息：" + event.getMsg());
        loadNewData();
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register call in initView, so price events stop reaching
        // this fragment.
        super.onDestroy();
        //解除事件注册
        EventBus.getDefault().unregister(this);
    }
}
