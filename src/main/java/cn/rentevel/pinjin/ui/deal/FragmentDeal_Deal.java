/*
 * Shows a quote list. A background thread fetches the quote data as a string and posts it to a
 * main-thread Handler. The Handler parses it, reverses its order and gives it to the adapter with
 * the latest ratio object from getUpdownValue. Pull-to-refresh reruns both fetches, while a
 * TestEventFirst event from EventBus reruns only the quote fetch. The two requests run
 * independently, so a list can be drawn with a ratio object from an earlier response.
 */
package cn.rentevel.pinjin.ui.deal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.DealGoodsAdapter;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.kit.TestEventFirst;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.utils.XMGTools;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDeal_Deal extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private BGARefreshLayout mRefreshLayout;
    /**
     * Replaced wholesale by each parsed response; the adapter is handed the new list each time
     * rather than this empty one being filled.
     */
    private List<DealGoodsBean> goodsList = new ArrayList<>();
    private ListView lv_deal_deal;
    private DealGoodsAdapter adapter;
    private JSONObject updownObject;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_deal_deal);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_deal_deal = getViewById(R.id.lv_deal_deal);
        // Paired with the unregister in onDestroy, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().register(this);
        getUpdownValue();
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        // The adapter is created here, so the Handler depends on setListener having run before any
        // quote response arrives.
        adapter = new DealGoodsAdapter(getActivity(), goodsList);
        lv_deal_deal.setAdapter(adapter);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        loadNewData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The reload is handed to ThreadUtil.runInUIThread with 1000 rather than run at once. The
        // spinner is ended only when the Handler processes the quote response, not by the ratio
        // request.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
                getUpdownValue();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that nothing is loading, so pulling up past the
        // end does nothing here.
        return false;
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so the view updates below run
     * on that thread; each quote fetch posts one message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // An empty string means the fetch produced no data; the spinner is still ended so it
            // does not keep turning.
            if (data.getString("value").isEmpty()){
                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast("未连接到服务器");
            }else {
                goodsList = JsonUtil.toBean(data.getString("value"),
                        new TypeToken<List<DealGoodsBean>>(){}.getType());
                // The parsed order is flipped before display, so a response of A, B, C is shown as
                // C, B, A.
                Collections.reverse(goodsList);
                // updownObject holds the latest ratio response, or null before the first one arrives.
                adapter.setData(goodsList,updownObject);
                mRefreshLayout.endRefreshing();
            }

        }
    };

    /**
     * 加载最新行情数据
     */
    private void loadNewData() {
        // Each call starts a new thread running the shared networkTask, and calls are not merged.
        // A refresh and an event arriving together give two fetches, whose messages are handled in
        // arrival order.
        new Thread(networkTask).start();
    }


    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread because the call waits on the network; the result travels
            // in a Bundle under the key the Handler reads.
            String fanhua = XMGTools.getDealDeal("http://price.example/price-server/price/quote");
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", fanhua);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * 获取涨跌比例 等数值
     */
    private void getUpdownValue(){
        BaseApi.getZdbl(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // The ratios are only stored and the list is not redrawn, so they appear the next
                // time the Handler applies a quote response. A failure keeps the previous value.
                updownObject = new JSONObject(result.toString());
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {

            }
        });
    }

    /**
     * 接收到分发到消息
     */
    @Subscribe
    public void onEventMainThread(TestEventFirst event) {
        Log.d("EventReceiver", "onEventMainThread收到了消息：" + event.getMsg());
        // Does the same as loadNewData and starts a fresh quote fetch; the ratio object is not
        // requested again.
        new Thread(networkTask).start();
    }

    // 注销EventBus订阅
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
