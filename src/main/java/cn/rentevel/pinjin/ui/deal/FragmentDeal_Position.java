/*
 * Lists the user's open positions and their count, opens a detail screen for a tapped row, and
 * offers closing all positions behind a confirm dialog. loadNewData reads the token, requests the
 * records, and replaces both the list field and the adapter data. It runs on first load, on
 * pull-to-refresh, after a successful close-all and on either of two EventBus events. The
 * close-all request reuses the token stored by the latest load. One onClick handles the header
 * button and both dialog buttons.
 */
package cn.rentevel.pinjin.ui.deal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.PositionGoodsAdapter;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.PositionGoodsBean;
import cn.rentevel.pinjin.kit.EventRefreshPositionList;
import cn.rentevel.pinjin.kit.TestEventFirst;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDeal_Position extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,View.OnClickListener{

    private BGARefreshLayout mRefreshLayout;
    private TextView tv_yijian,tv_count;
    private ListView lv_position;
    private PositionGoodsAdapter adapter;
    /**
     * Replaced by each successful load and given to the adapter in the same step, so ListView row
     * positions index this list directly.
     */
    private List<PositionGoodsBean> positionList = new ArrayList<>();
    private AlertDialog confirmDialog;
    /**
     * Set by each loadNewData call and reused by yijianPosition, so the close-all request depends
     * on a load having run first.
     */
    private String access_token;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_deal_position);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_position = getViewById(R.id.lv_position);
        tv_yijian = getViewById(R.id.tv_yijian);
        tv_count = getViewById(R.id.tv_count);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        tv_yijian.setOnClickListener(this);
        adapter = new PositionGoodsAdapter(getActivity(), positionList);
        lv_position.setAdapter(adapter);
        lv_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PositionDetialActivity.class);
                // The row index maps straight into positionList because the adapter was handed
                // this same list in loadNewData.
                intent.putExtra("orderId", positionList.get(position).getId());
                startActivity(intent);
            }
        });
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
        // The reload is handed to ThreadUtil.runInUIThread with 1000; loadNewData ends the spinner
        // on both success and failure.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that nothing is loading, so pulling up does
        // nothing on this page.
        return false;
    }

    /**
     * 加载持仓列表
     */
    private void loadNewData() {
        // Read on every load, so a token saved after this fragment was created is picked up; a
        // missing key yields an empty string, which is still sent.
        access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
        BaseApi.getPositionRecord(getActivity(), access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // Ended before parsing, so a JSON error in the lines below cannot leave the
                // spinner turning.
                mRefreshLayout.endRefreshing();
                JSONObject object = new JSONObject(result.toString());
                // The positions sit in the response's list field; optString gives an empty string
                // when that field is absent.
                positionList = JsonUtil.toBean(object.optString("list"),
                        new TypeToken<List<PositionGoodsBean>>() {
                        }.getType());
                adapter.setData(positionList);
                // Joining with an empty string turns the int count into text, because an int
                // passed directly to setText would be taken as a string resource id.
                tv_count.setText(""+positionList.size());
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                ToastUtil.shortToast(error.getDesc());
            }
        });

    }

    private void showConfirmDialog() {
        // The inflated layout is set as the dialog content after show, and its two buttons are
        // routed to this fragment's onClick.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_yijian_position, null);
        // A new dialog is built on each tap, and confirmDialog refers to the latest one, which the
        // cancel and success paths dismiss.
        confirmDialog = new AlertDialog.Builder(getActivity()).create();
        confirmDialog.show();
        confirmDialog.setContentView(layout);
        Button btnComfire = (Button) layout.findViewById(R.id.btn_comfire);
        Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
        btnComfire.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void yijianPosition() {
        BaseApi.liquidateAll(getActivity(), access_token, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                // On success both the loading and confirm dialogs close and the list reloads. On
                // failure only the loading dialog closes, so the confirm dialog stays open for
                // another try.
                ToastUtil.shortToast("一键平仓成功");
                dismissLoadingDialog();
                confirmDialog.dismiss();
                loadNewData();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                ToastUtil.shortToast(error.getDesc());
                dismissLoadingDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yijian:
                showConfirmDialog();
                break;
            case R.id.btn_comfire:
                yijianPosition();
                // The loading dialog is shown after the request starts, and both callbacks dismiss
                // it.
                showLoadingDialog("正在平仓...");
                break;
            case R.id.btn_cancel:
                confirmDialog.dismiss();
                break;
        }
    }

    /**
     * 接收到分发到消息
     */
        @Subscribe
        public void onEventMainThread(TestEventFirst event) {
            Log.d("EventReceiver", "onEventMainThread收到了消息：" + event.getMsg());
            loadNewData();
        }

    /**
     * There is one overload per event type, and EventBus chooses by parameter type; both simply
     * reload the list.
     */
    @Subscribe
    public void onEventMainThread(EventRefreshPositionList event) {
        Log.d("EventReceiver", "onEventMainThread收到了消息：" + event.getMsg());
        loadNewData();
    }

    // 注销EventBus订阅
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
