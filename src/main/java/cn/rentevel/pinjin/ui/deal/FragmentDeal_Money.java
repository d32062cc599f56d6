/*
 * Shows the current user's total, yingkui and frozen amounts, and routes taps to the recharge,
 * withdrawal and record screens. setData reads the values from BaseApp's current user in initView
 * and again on every TestEventFirst event. Code that updates the stored user and posts that event
 * therefore refreshes this page. If no user is stored, the three text views keep the text they
 * already show.
 */
package cn.rentevel.pinjin.ui.deal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.kit.TestEventFirst;
import cn.rentevel.pinjin.ui.deal.ticket.DJQSelectedActivity;
import cn.rentevel.pinjin.ui.me.OutMoneyUseActivity;
import cn.rentevel.pinjin.ui.me.RechargeMoneyActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentDeal_Money extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_me1;
    private LinearLayout ll_me2;
    private LinearLayout ll_me3;
    private Button btn_recharge, btn_outmoney;
    private TextView tv_total, tv_yingkui, tv_frozen;
    /**
     * Read once at construction but overwritten by setData, whose value is what the views actually
     * display.
     */
    private UserBean user = BaseApp.getInstance().getCurrentUser();


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_deal_money);
        ll_me1 = getViewById(R.id.ll_me1);
        ll_me2 = getViewById(R.id.ll_me2);
        ll_me3 = getViewById(R.id.ll_me3);
        tv_total = getViewById(R.id.tv_total);
        tv_yingkui = getViewById(R.id.tv_yingkui);
        tv_frozen = getViewById(R.id.tv_frozen);
        btn_recharge = getViewById(R.id.btn_recharge);
        btn_outmoney = getViewById(R.id.btn_outmoney);
        // Paired with the unregister in onDestroy, since the event handler writes to the text
        // views.
        EventBus.getDefault().register(this);
        setData();
    }

    private void setData() {
        user = BaseApp.getInstance().getCurrentUser();
        // A null user skips all three updates, leaving the earlier or layout text unchanged.
        if (user != null) {
            tv_total.setText(user.getTotalMoney());
            tv_yingkui.setText(user.getYingkuiMoney());
            tv_frozen.setText(user.getFrozenMoney());
        }
    }

    @Override
    protected void setListener() {
        ll_me1.setOnClickListener(this);
        ll_me2.setOnClickListener(this);
        ll_me3.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        btn_outmoney.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onClick(View v) {
        // All five views registered in setListener are matched here, and each opens its own screen
        // with no extras.
        switch (v.getId()) {
            case R.id.btn_outmoney:
                Intent intent = new Intent(getActivity(), OutMoneyUseActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_recharge:
                Intent intent2 = new Intent(getActivity(), RechargeMoneyActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_me1:
                Intent intent3 = new Intent(getActivity(), DJQSelectedActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_me2:
                Intent intent4 = new Intent(getActivity(), SellRecordActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_me3:
                Intent intent5 = new Intent(getActivity(), PayRecordActivity.class);
                startActivity(intent5);
                break;
        }
    }

    /**
     * 接收到分发到消息
     */
    @Subscribe
    public void onEventMainThread(TestEventFirst event) {
        Log.d("EventReceiver", "onEventMainThread收到了消息：" + event.getMsg());
        // Reads the user again from BaseApp rather than from the event, whose message is only
        // logged.
        setData();
    }

    // 注销EventBus订阅
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
