/*
 * Shows an order screen for opening a "买涨" or "买跌" position on one product, set by the intent
 * extras isUpDown, product and Mtype. initView binds the views and fills the title and the three
 * tier rows from lists held by BaseApp. It then runs onClick on the row matching Mtype, so that
 * amount, voucher switch, totals and remaining lots are set before the user taps anything. Later
 * changes to tier, amount or voucher all go back through setDealMoneyValue and setShengYuAmount,
 * which share amountValue, maxAmountValue, Mtype and isUseDjq. The deal button either opens
 * recharge or posts the order through BaseApi.orderCreate; EventBus is registered in initView and
 * unregistered in onDestroy.
 */
package cn.rentevel.pinjin.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.bean.GoodsTypeBean;
import cn.rentevel.pinjin.bean.MyGoodsBean;
import cn.rentevel.pinjin.kit.EventGoodsCurrentPrice;
import cn.rentevel.pinjin.kit.EventRefreshPositionList;
import cn.rentevel.pinjin.kit.EventRefreshTicketList;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.ui.me.RechargeMoneyActivity;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.utils.XMGTools;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BuyAndSellActivity extends BaseActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    // 买卖份数以及上下止盈止损
    private TextView tv_amount_value; // 买卖份数
    private TextView tv_down_value; // 止损
    private TextView tv_up_value; // 止盈
    private TextView tv_djq_count; // 代金券数量
    private Button btn_amount_down;
    private Button btn_amount_up;
    private Button btn_down_down;
    private Button btn_down_up;
    private Button btn_up_down;
    private Button btn_up_up;
    // 交易哪堆货额TextView
    private TextView tv_deal_name1;
    private TextView tv_deal_name2;
    private TextView tv_deal_name3;
    private TextView tv_unit1;
    private TextView tv_unit2;
    private TextView tv_unit3;
    private TextView tv_yingkui1;
    private TextView tv_yingkui2;
    private TextView tv_yingkui3;
    private TextView tv_total_money; // 总额
    private TextView tv_fee_money; // 手续费
    private TextView tv_no_money;//余额不足提醒充值
    private LinearLayout ll_deal_goods1;
    private LinearLayout ll_deal_goods2;
    private LinearLayout ll_deal_goods3;
    // 剩余多少手
    private TextView tv_yimai; // 已买
    private TextView tv_shengyu; // 剩余
    private Button btn_done;
    private Button switch_djq;//是否使用代金券
    private Button btn_deal;//交易按钮
    private String isUpDown;
    private String keyongMoney;//可用余额
    private String productId;
    private String isUseDjq;//是否使用代金券
    private String product;
    private String tradeFee;//手续费
    private String Mtype;
    private int upValue;//止盈
    private int downValue;//止损
    /**
     * Lots still allowed on the selected tier: it starts at the tier cap and setShengYuAmount
     * lowers it by lots already held in the same direction, so btn_amount_up stops here.
     */
    private int maxAmountValue;//动态输入最大值
    private int amountValue;//动态输入
    /**
     * Tier cap, set together with maxAmountValue but never lowered, so setShengYuAmount can match
     * it against MyGoodsBean.getMaxBuyAmout() after maxAmountValue has shrunk.
     */
    private int maxAmountValueDie;//固定值


    // 用来保存小数 1 的全局变量
    private DecimalFormat fnum = new DecimalFormat("##0.0");

    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置一上来获取是二级activity的状态
        isUpDown = getIntent().getExtras().getString("isUpDown");
        if (isUpDown.equals("买涨")) {
            setTheme(R.style.AppTheme_NoActionBar);
        } else {
            setTheme(R.style.AppTheme_NoActionBar_down);
        }
        setContentView(R.layout.activity_buy_and_sell);
        // Available balance is read only here, so both recharge checks compare against this value
        // for the life of the screen.
        keyongMoney = BaseApp.getInstance().getCurrentUser().getTotalMoney();
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_amount_value = getViewById(R.id.tv_amount_value);
        tv_down_value = getViewById(R.id.tv_down_value);
        tv_up_value = getViewById(R.id.tv_up_value);
        tv_djq_count = getViewById(R.id.tv_djq_count);
        tv_deal_name1 = getViewById(R.id.tv_deal_name1);
        tv_deal_name2 = getViewById(R.id.tv_deal_name2);
        tv_deal_name3 = getViewById(R.id.tv_deal_name3);
        tv_unit1 = getViewById(R.id.tv_unit1);
        tv_unit2 = getViewById(R.id.tv_unit2);
        tv_unit3 = getViewById(R.id.tv_unit3);
        tv_yingkui1 = getViewById(R.id.tv_yingkui1);
        tv_yingkui2 = getViewById(R.id.tv_yingkui2);
        tv_yingkui3 = getViewById(R.id.tv_yingkui3);
        tv_total_money = getViewById(R.id.tv_total_money);
        tv_fee_money = getViewById(R.id.tv_fee_money);
        tv_no_money = getViewById(R.id.tv_no_money);
        tv_yimai = getViewById(R.id.tv_yimai);
        tv_shengyu = getViewById(R.id.tv_shengyu);
        btn_done = getViewById(R.id.btn_toolbar_done);
        btn_amount_down = getViewById(R.id.btn_amount_down);
        btn_amount_up = getViewById(R.id.btn_amount_up);
        btn_down_down = getViewById(R.id.btn_down_down);
        btn_down_up = getViewById(R.id.btn_down_up);
        btn_up_down = getViewById(R.id.btn_up_down);
        btn_up_up = getViewById(R.id.btn_up_up);
        btn_deal = getViewById(R.id.btn_deal);
        switch_djq = getViewById(R.id.switch_djq);
        ll_deal_goods1 = getViewById(R.id.ll_deal_goods1);
        ll_deal_goods2 = getViewById(R.id.ll_deal_goods2);
        ll_deal_goods3 = getViewById(R.id.ll_deal_goods3);
        product = getIntent().getExtras().getString("product");
        Mtype = getIntent().getExtras().getString("Mtype");
        btn_done.setText(isUpDown);
        btn_done.setVisibility(View.VISIBLE);
        // Order matters: these need product and Mtype read above, and setWhichViewClick calls
        // onClick, which writes to the views bound above.
        setTitleName();
        setTextViewData();
        setWhichViewClick();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);//注册EventBus
    }

    @Override
    protected void setListener() {
        // The activity itself is the listener, so every tap arrives in onClick and is told apart
        // by view id.
        btn_done.setOnClickListener(this);
        btn_amount_up.setOnClickListener(this);
        btn_amount_down.setOnClickListener(this);
        btn_down_down.setOnClickListener(this);
        btn_down_up.setOnClickListener(this);
        btn_up_down.setOnClickListener(this);
        switch_djq.setOnClickListener(this);
        btn_up_up.setOnClickListener(this);
        btn_deal.setOnClickListener(this);
        ll_deal_goods1.setOnClickListener(this);
        ll_deal_goods2.setOnClickListener(this);
        ll_deal_goods3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tier sets its own cap and Mtype (row 1 is "10" with 10 lots, row 2 "200" with
            // 30, row 3 "2000" with 20), resets the amount to 1 and turns the voucher off before
            // setDealMoneyValue runs, because that method reads isUseDjq.
            case R.id.ll_deal_goods1:
                maxAmountValue = 10;
                maxAmountValueDie = 10;
                amountValue = 1;//交易份数默认从1开始
                Mtype = "10";
                tv_amount_value.setText(amountValue + "");
                // The voucher count is written as plain text because the switch_djq case parses it
                // back with Integer.parseInt.
                tv_djq_count.setText(XMGTools.getTicketCount(10) + "");
                setDaijinquanToFalse();
                setDealMoneyValue();
                setShengYuAmount();
                // The chosen row is drawn red for "买涨" and green otherwise; the other two rows go
                // grey.
                if (isUpDown.equals("买涨")) {
                    ll_deal_goods1.setBackgroundResource(R.mipmap.deal_bug_goods_bg_red);
                    ll_deal_goods2.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods3.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                } else {
                    ll_deal_goods1.setBackgroundResource(R.mipmap.deal_bug_goods_bg_green);
                    ll_deal_goods2.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods3.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                }
                break;
            case R.id.ll_deal_goods2:
                maxAmountValue = 30;
                maxAmountValueDie = 30;
                amountValue = 1;
                Mtype = "200";
                tv_amount_value.setText(amountValue + "");
                tv_djq_count.setText(XMGTools.getTicketCount(200) + "");
                setDaijinquanToFalse();
                setDealMoneyValue();
                setShengYuAmount();
                if (isUpDown.equals("买涨")) {
                    ll_deal_goods1.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods2.setBackgroundResource(R.mipmap.deal_bug_goods_bg_red);
                    ll_deal_goods3.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                } else {
                    ll_deal_goods1.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods2.setBackgroundResource(R.mipmap.deal_bug_goods_bg_green);
                    ll_deal_goods3.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                }
                break;
            case R.id.ll_deal_goods3:
                maxAmountValue = 20;
                maxAmountValueDie = 20;
                amountValue = 1;
                Mtype = "2000";
                tv_amount_value.setText(amountValue + "");
                tv_djq_count.setText(XMGTools.getTicketCount(2000) + "");
                setDaijinquanToFalse();
                setDealMoneyValue();
                setShengYuAmount();
                if (isUpDown.equals("买涨")) {
                    ll_deal_goods1.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods2.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods3.setBackgroundResource(R.mipmap.deal_bug_goods_bg_red);
                } else {
                    ll_deal_goods1.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods2.setBackgroundResource(R.mipmap.deal_bug_goods_bg_grey);
                    ll_deal_goods3.setBackgroundResource(R.mipmap.deal_bug_goods_bg_green);
                }
                break;
            case R.id.btn_amount_up:
                // Raising the amount always turns the voucher off, since the voucher is only
                // allowed at one lot. The amount stops at maxAmountValue, which can be below the
                // tier cap once held lots are subtracted.
                switch_djq.setSelected(false);
                isUseDjq = "否";
                if (amountValue >= maxAmountValue) {
                    tv_amount_value.setText(amountValue + "");
                } else {
                    amountValue++;
                    tv_amount_value.setText(amountValue + "");
                }
                setDealMoneyValue();
                setShengYuAmount();

                break;
            case R.id.btn_amount_down:
                // Decrement first and then clamp, so the amount never stays below 1; the voucher
                // state is left as it is.
                amountValue--;
                if (amountValue <= 1) {
                    amountValue = 1;
                    tv_amount_value.setText("1");
                } else {
                    tv_amount_value.setText(amountValue + "");
                }
                setDealMoneyValue();
                setShengYuAmount();
                break;
            case R.id.btn_down_down:
                // Stop loss moves in steps of 10 between 0 and 90, and 0 is shown as "无".
                downValue = downValue - 10;
                if (downValue <= 0) {
                    tv_down_value.setText("无");
                    downValue = 0;
                } else {
                    tv_down_value.setText(downValue + "");
                }
                break;
            case R.id.btn_down_up:
                // The cap is tested by equality, which is reached because the value only moves in
                // steps of 10 from 0.
                if (downValue == 90) {
                    tv_down_value.setText("90");
                } else {
                    downValue = downValue + 10;
                    tv_down_value.setText(downValue + "");
                }
                break;
            case R.id.btn_up_down:
                // Take profit moves in steps of 10 between 0 and 200, with 0 shown as "无".
                upValue = upValue - 10;
                if (upValue <= 0) {
                    tv_up_value.setText("无");
                    upValue = 0;
                } else {
                    tv_up_value.setText(upValue + "");
                }
                break;
            case R.id.btn_up_up:
                if (upValue == 200) {
                    tv_up_value.setText("200");
                } else {
                    upValue = upValue + 10;
                    tv_up_value.setText(upValue + "");
                }
                break;
            case R.id.switch_djq:
                // The voucher can only be toggled at exactly one lot and when the tier's count
                // text is above 0; at more than one lot a tap forces it off, and with no vouchers
                // the tap does nothing.
                if (amountValue > 1) {
                    switch_djq.setSelected(false);
                    isUseDjq = "否";
                } else {
                    if (Integer.parseInt(tv_djq_count.getText().toString()) > 0) {
                        if (switch_djq.isSelected()) {
                            switch_djq.setSelected(false);
                            isUseDjq = "否";
                            setDealMoneyValue();
                        } else {
                            switch_djq.setSelected(true);
                            isUseDjq = "是";
                            setDealMoneyValue();
                        }
                    }
                }
                break;
            case R.id.btn_deal:
                // Compares the cached balance with the total text written by setDealMoneyValue,
                // e.g. balance "500" against total "654.0" opens the recharge screen instead of
                // ordering.
                if (Float.parseFloat(keyongMoney) < Float.parseFloat(tv_total_money.getText().toString())) {
                    Intent intent = new Intent(this, RechargeMoneyActivity.class);
                    startActivity(intent);
                } else {
                    //发起请求
                    showLoadingDialog("正在下单...");
                    // productId is looked up again from the current Mtype, because setTextViewData
                    // only resolved it for the Mtype that came with the intent.
                    getProductId();
                    sendHttp();
                }
                break;
            case R.id.btn_toolbar_done:
                if (isUpDown.equals("买涨")) {

                } else {

                }
                // Re-running the tier click for the current Mtype resets the amount to 1 and the
                // voucher to off.
                btn_done.setText(isUpDown);
                setWhichViewClick();
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The toolbar title is left empty because tvToolBar carries the title text; the back arrow
        // just finishes the screen.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); //也可以用onBackPressed
            }
        });
        // Toolbar and deal button take the same colour as the theme chosen in initView.
        if (isUpDown.equals("买涨")) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
            btn_deal.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.down));
            btn_deal.setBackgroundColor(getResources().getColor(R.color.down));
        }
    }

    private void setTitleName() {
        String title;
        // Any product code other than "CU" and "OIL" gets the third name.
        if (product.equals("CU")) {
            title = "吉微铜";
        } else if (product.equals("OIL")) {
            title = "吉微油";
        } else {
            title = "吉微银";
        }
        List<DealGoodsBean> dealGoodsList = BaseApp.getInstance().getGoodsPriceList();
        for (int i = 0; i < dealGoodsList.size(); i++) {
            DealGoodsBean dealBean = dealGoodsList.get(i);
            if (dealBean.getProductContract().equals(product)) {
                // The arrow points up only when the latest price is strictly above the opening
                // price, so an unchanged price shows down. If no contract matches, the title is
                // left as it was; if several match, the last one wins.
                if (dealBean.getLatestPrice() - dealBean.getPriceAtBeginning() > 0) {
                    tvToolBar.setText(title + dealBean.getLatestPrice() + "↑");
                } else {
                    tvToolBar.setText(title + dealBean.getLatestPrice() + "↓");
                }
            }
        }
    }

    private void setTextViewData() {
        // j counts matching beans so they fill rows 1 to 3 in list order; a fourth or later match
        // is not shown.
        int j = 0;
        List<GoodsTypeBean> goodsTypeList = BaseApp.getInstance().getGoodsTypeList();
        for (int i = 0; i < goodsTypeList.size(); i++) {
            GoodsTypeBean bean = goodsTypeList.get(i);
            if (bean.getProductNo().equals(product)) {
                /**
                 *    Mtype  用来记录是多少
                 */
                if (Mtype.contains(bean.getUnitPrice())) {
                    // contains is a substring test on Mtype, and when several beans pass it, the
                    // last one in list order sets productId and tradeFee.
                    productId = bean.getId();
                    tradeFee=bean.getTradeFee();
                }
                if (j == 0) {
                    tv_deal_name1.setText(bean.getUnitPrice() + "元");
                    tv_unit1.setText(bean.getAmount() + bean.getUnit());
                    tv_yingkui1.setText("波动盈亏：" + bean.getFloatProfit() + "元");
                    j++;
                } else if (j == 1) {
                    tv_deal_name2.setText(bean.getUnitPrice() + "元");
                    tv_unit2.setText(bean.getAmount() + bean.getUnit());
                    tv_yingkui2.setText("波动盈亏：" + bean.getFloatProfit() + "元");
                    j++;
                } else if (j == 2) {
                    tv_deal_name3.setText(bean.getUnitPrice() + "元");
                    tv_unit3.setText(bean.getAmount() + bean.getUnit());
                    tv_yingkui3.setText("波动盈亏：" + bean.getFloatProfit() + "元");
                    j++;
                }
            }
        }
    }

    //获取产品的Id
    private void getProductId() {
        // Same matching rule as setTextViewData, without touching the views; productId keeps its
        // previous value when no bean matches.
        List<GoodsTypeBean> goodsTypeList = BaseApp.getInstance().getGoodsTypeList();
        for (int i = 0; i < goodsTypeList.size(); i++) {
            GoodsTypeBean bean = goodsTypeList.get(i);
            if (bean.getProductNo().equals(product)) {
                if (Mtype.contains(bean.getUnitPrice())) {
                    productId = bean.getId();
                }
            }
        }
    }

    private void setDaijinquanToFalse() {
        // Called before setDealMoneyValue on every tier change so isUseDjq always has a value
        // there.
        switch_djq.setSelected(false);
        isUseDjq = "否";
    }

    /**
     * 设置总额和手续费
     */
    private void setDealMoneyValue() {
        // With the voucher on, total and fee show 0 and the warning is hidden, so the btn_deal
        // check passes for any non-negative balance.
        if (isUseDjq.equals("是")) {
            tv_total_money.setText("0");
            tv_fee_money.setText("0");
            tv_no_money.setVisibility(View.GONE);
            btn_deal.setText("确认");
        } else {
            // Mtype doubles as the unit price once a tier is chosen.
            int unitPrice = Integer.parseInt(Mtype);
            // The "2000" tier charges 4.5% on top, the others 9%: 3 lots at 200 give total 654.0
            // and fee 54.0; 1 lot at 2000 gives 2090.0 and 90.0.
            if (Mtype.equals("2000")) {
                tv_total_money.setText(fnum.format(amountValue * unitPrice * 1.045) + "");
                tv_fee_money.setText(fnum.format(amountValue * unitPrice * 0.045) + "");
            } else {
                tv_total_money.setText(fnum.format(amountValue * unitPrice * 1.09) + "");
                tv_fee_money.setText(fnum.format(amountValue * unitPrice * 0.09) + "");
            }
            // Same comparison as the btn_deal case; here it only relabels the button and shows or
            // hides the warning.
            if (Float.parseFloat(keyongMoney) < Float.parseFloat(tv_total_money.getText().toString())) {
                btn_deal.setText("充值");
                tv_no_money.setVisibility(View.VISIBLE);
            } else {
                btn_deal.setText("确认");
                tv_no_money.setVisibility(View.GONE);
            }
        }
    }

    private void setWhichViewClick() {
        // Only these three Mtype values pick a tier; any other leaves amount, voucher and totals
        // at their defaults.
        if (Mtype.equals("10")) {
            onClick(ll_deal_goods1);
        } else if (Mtype.equals("200")) {
            onClick(ll_deal_goods2);
        } else if (Mtype.equals("2000")) {
            onClick(ll_deal_goods3);
        }
    }

    private void setShengYuAmount() {
        // Defaults assume nothing held; the loop then overrides them for a held entry of the same
        // product, the same tier cap and the same direction (type 1 with "买涨", type 2 with "买跌").
        // E.g. cap 30 with 12 held gives maxAmountValue 18 and, at amount 1, "剩余17手".
        tv_yimai.setText("已购买0手");
        tv_shengyu.setText("剩余" + (maxAmountValue - amountValue) + "手");
        List<MyGoodsBean> myGoodsList = BaseApp.getInstance().getMyGoodsList();
        for (int i = 0; i < myGoodsList.size(); i++) {
            MyGoodsBean bean = myGoodsList.get(i);
            // Entries with nothing bought are skipped, so they never change maxAmountValue.
            if (bean.getBuyAmount() > 0) {
                if (product.equals(bean.getProductNo()) && bean.getMaxBuyAmout() == maxAmountValueDie) {
                    // * 当前货品买过数量
                    if (bean.getType() == 1 && isUpDown.equals("买涨")) {
                        maxAmountValue = bean.getMaxBuyAmout() - bean.getBuyAmount();
                        tv_yimai.setText("已购买" + bean.getBuyAmount() + "手");
                        tv_shengyu.setText("剩余" + (maxAmountValue - amountValue) + "手");
                    }
                    if (bean.getType() == 2 && isUpDown.equals("买跌")) {
                        maxAmountValue = bean.getMaxBuyAmout() - bean.getBuyAmount();
                        tv_yimai.setText("已购买" + bean.getBuyAmount() + "手");
                        tv_shengyu.setText("剩余" + (maxAmountValue - amountValue) + "手");
                    }
                }
            }
        }

    }

    // 提交建仓订单
    private void sendHttp() {
        String requestUrl;
        if (isUpDown.equals("买涨")) {
            // The path is productId, then 1 for "买涨" or 2 otherwise, then the amount; 2 lots on a
            // fall order give productId + "/2/2".
            requestUrl = productId + "/1/" + amountValue;
        } else {
            requestUrl = productId + "/2/" + amountValue;
        }
        // Token comes from the config kit, with an empty string when none is stored.
        String access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
        String useTicket;
        if (isUseDjq.equals("是")) {
            useTicket = "1";
        } else {
            useTicket = "0";
        }
        // upValue and downValue go out as the raw step values, 0 when the screen shows "无".
        BaseApi.orderCreate(this, requestUrl, access_token, upValue, downValue, useTicket, new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                // The position list is told to refresh, and the ticket list only when a voucher
                // was used; isUseDjq is still readable after finish because it is a field of this
                // activity.
                dismissLoadingDialog();
                ToastUtil.shortToast("下单成功");
                EventBus.getDefault().post(new EventRefreshPositionList("你是逗逼吧"));
                finish();
                if (isUseDjq.equals("是")) {
                    EventBus.getDefault().post(new EventRefreshTicketList("你是逗逼吧"));
                }
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                // Known error descriptions map to fixed messages; any other description gets the
                // generic one.
                if (error.getDesc().equals("out_of_trading_time")) {
                    ToastUtil.shortToast("当前为非交易时间");
                } else if (error.getDesc().equals("arrive_max_amout")) {
                    ToastUtil.shortToast("建仓超过最大手数");
                } else if (error.getDesc().equals("ticket_not_enough")) {
                    ToastUtil.shortToast("当前没有可用的赢家券");
                } else if (error.getDesc().equals("params_wrong")) {
                    ToastUtil.shortToast("建仓参数有误");
                } else if (error.getDesc().equals("not_login")) {
                    ToastUtil.shortToast("用户未登录");
                } else {
                    ToastUtil.shortToast("未知的错误，请稍后再试");
                }
            }
        });
    }

    // 此方法就是EventBus接受到传递过来的事件event的方法，这也是EventBus的处理方式
    // 方法的名字随便起，但是一定要用EventBus注解标注,这里的参数event就是传递过来的事件， 参数类型一定要和发送的处相同
    // event.getMsg()获得事件的属性值，属性的类型也是自己定义的
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        // With no thread mode on @Subscribe, EventBus runs this on the thread that posted the
        // event; it only redraws the title from the latest BaseApp price list.
        Log.d("EventDemo", "onEventMainThread收到了消息：" + event.getMsg());
        setTitleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops price events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
