/*
 * Shows the details of one closed position passed in through the launching intent, filling
 * thirteen text views from a PositionGoodsBean. initView looks up the views, setListener reads the
 * bean and fills the views, and processLogic sets up the toolbar and the system bar colours.
 * Filling needs the views to be looked up first. Most values are copied straight from the bean,
 * while direction, payment method, close reason, a fixed fee figure and the profit colour and
 * percentage are derived from its numeric fields.
 */
package cn.rentevel.pinjin.ui.deal;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.bean.PositionGoodsBean;
import cn.rentevel.pinjin.utils.CommonUtil;

import java.text.DecimalFormat;

public class SellRecordDetialActivity extends BaseActivity
{
    private ActionBar actionBar;
    private Toolbar toolbar;
    private TextView tvToolBar;
    private TextView tv_order1;
    private TextView tv_order2;
    private TextView tv_order3;
    private TextView tv_order4;
    private TextView tv_order5;
    private TextView tv_order6;
    private TextView tv_order7;
    private TextView tv_order8;
    private TextView tv_order9;
    private TextView tv_order10;
    private TextView tv_order11;
    private TextView tv_order12;
    private TextView tv_order13;
    /**
     * Set once in setListener and only read afterwards, by setTextViewData.
     */
    private PositionGoodsBean positionBean;

    @Override protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_sell_record_detial);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_order1=getViewById(R.id.tv_order1);
        tv_order2=getViewById(R.id.tv_order2);
        tv_order3=getViewById(R.id.tv_order3);
        tv_order4=getViewById(R.id.tv_order4);
        tv_order5=getViewById(R.id.tv_order5);
        tv_order6=getViewById(R.id.tv_order6);
        tv_order7=getViewById(R.id.tv_order7);
        tv_order8=getViewById(R.id.tv_order8);
        tv_order9=getViewById(R.id.tv_order9);
        tv_order10=getViewById(R.id.tv_order10);
        tv_order11=getViewById(R.id.tv_order11);
        tv_order12=getViewById(R.id.tv_order12);
        tv_order13=getViewById(R.id.tv_order13);
    }

    @Override protected void setListener()
    {
        // The launching intent must carry a Bundle under "bundle" that holds a serializable
        // PositionGoodsBean under "order". If the bundle extra is absent, getBundleExtra returns
        // null and this line throws.
        positionBean=(PositionGoodsBean)getIntent().getBundleExtra("bundle").getSerializable("order");
        //设置数据
        setTextViewData();

    }

    @Override protected void processLogic(Bundle savedInstanceState)
    {
        tvToolBar.setText("持仓详情");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                finish();
            }
        });
        // 修改状态栏及底部虚拟按键颜色
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));
    }

    /**
     * Each branch below turns a coded bean field into display text. Every else branch covers all
     * remaining values, so a trade type of 0 and one of 2 both show 空.
     */
    private void setTextViewData()
    {
        //设置textView数据
        tv_order1.setText(positionBean.getOrderNo());
        tv_order2.setText(positionBean.getProductName());
        tv_order3.setText(positionBean.getAmount()+"手");
        if (positionBean.getTradeType() == 1)
        {
            tv_order4.setText("多");
        }
        else
        {
            tv_order4.setText("空");
        }
        // Concatenating with an empty string turns the numeric deposit into text for setText.
        tv_order5.setText(""+positionBean.getTradeDeposit());
        tv_order6.setText(positionBean.getTradeFee());
        // Only a deposit of exactly 2000 shows 15.00 here; any other deposit shows 0.00.
        if (positionBean.getTradeDeposit() == 2000)
        {
            tv_order7.setText("15.00");
        }
        else
        {
            tv_order7.setText("0.00");
        }
        if (positionBean.getUseTicket() == 1)
        {
            tv_order8.setText("赢家券支付");
        }
        else
        {
            tv_order8.setText("余额支付");
        }
        tv_order9.setText(positionBean.getBuildPositionPrice());
        // Keeps only the first ten characters of each time string before formatting, so both times
        // must be at least ten characters long or substring throws.
        tv_order12.setText(CommonUtil.times(positionBean.getBuildTime().substring(0,10)));
        tv_order13.setText(CommonUtil.times(positionBean.getLiquidateTime().substring(0,10)));
        // A profit of exactly zero falls to the else branch and gets the same colour as a loss.
        if (positionBean.getProfitOrLoss() > 0)
        {
            tv_order11.setTextColor(getResources().getColor(R.color.up));
        }
        else
        {
            tv_order11.setTextColor(getResources().getColor(R.color.down));
        }
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // The percentage is profit divided by deposit, times 100, printed with at least one
        // integer digit and exactly two decimals. For example, a ratio of 0.015 becomes 1.5 and
        // prints as 1.50%.
        tv_order11.setText(positionBean.getProfitOrLoss()+"元("+ fnum.format(positionBean.getProfitOrLoss()/positionBean.getTradeDeposit()*100)+"%)");
        // Close types 1 to 5 each get their own label; any other value, including 0, shows the
        // generic 平仓.
        if (positionBean.getLiquidateType() == 1)
        {
            tv_order10.setText("爆仓");
        }
        else if(positionBean.getLiquidateType() == 2)
        {
            tv_order10.setText("客户手动平仓");
        }
        else if(positionBean.getLiquidateType() == 3)
        {
            tv_order10.setText("止赢平仓");
        }
        else if(positionBean.getLiquidateType() == 4)
        {
            tv_order10.setText("止损平仓");
        }
        else if(positionBean.getLiquidateType() == 5)
        {
            tv_order10.setText("结算平仓");
        }
        else
        {
            tv_order10.setText("平仓");
        }

    }

}
