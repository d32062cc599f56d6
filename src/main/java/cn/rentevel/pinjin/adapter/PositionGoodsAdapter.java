/*
 * Binds a list of open trading positions to list rows and lets each row close its position.
 * getView inflates or recycles a row, caches its child views in a ViewHolder stored as the view
 * tag, and fills them from the PositionGoodsBean at that index. It also looks up live prices in
 * the app-wide list held by BaseApp, and attaches a click handler that calls BaseApi.liquidate. A
 * successful close only posts an EventRefreshPositionList on the default EventBus. The adapter
 * never removes the row itself; the rows change only when a new list arrives through setData.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.bean.PositionGoodsBean;
import cn.rentevel.pinjin.kit.EventRefreshPositionList;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PositionGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<PositionGoodsBean> dataList;


    public PositionGoodsAdapter(Context context, List<PositionGoodsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the given list by reference and redraws at once; the list must not be null because
     * getCount calls size on it.
     */
    public void setData(List<PositionGoodsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so ids shift whenever the list is reordered or
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A null view means there is nothing to recycle, so a new row is inflated and its children
        // are found once and stored in a holder tag that later reuse reads back. Inflating with a
        // null parent drops the layout root's own layout params.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_position_goods, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_yingkui = (TextView) view.findViewById(R.id.tv_yingkui);
            holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            holder.tv_current = (TextView) view.findViewById(R.id.tv_current);
            holder.tv_low = (TextView) view.findViewById(R.id.tv_low);
            holder.tv_build = (TextView) view.findViewById(R.id.tv_build);
            holder.tv_sell = (TextView) view.findViewById(R.id.tv_sell);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final because the click listener below captures it; the listener is replaced on every
        // bind, so a recycled row always closes the position it currently shows.
        final PositionGoodsBean bean = dataList.get(i);
        holder.tv_build.setText(bean.getBuildPositionPrice());
        holder.tv_name.setText(bean.getProductName()+bean.getPamount()+bean.getPunit());
        holder.tv_amount.setText(bean.getAmount() + "手");

        // The pattern gives at least one integer digit and exactly two decimals, e.g. 3.456
        // becomes 3.46 and 0.5 becomes 0.50.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // Shows the profit or loss, then in brackets its share of the trade deposit as a
        // percentage.
        holder.tv_yingkui.setText(fnum.format(bean.getProfitOrLoss())+"("+fnum.format(bean.getProfitOrLoss()/bean.getTradeDeposit()*100)+"%)");
        // A result of exactly zero takes the down color, as any loss does.
        if(bean.getProfitOrLoss()>0){
            holder.tv_yingkui.setTextColor(context.getResources().getColor(R.color.up));
        }else{
            holder.tv_yingkui.setTextColor(context.getResources().getColor(R.color.down));
        }
        // Only trade type 1 gets the up-styled label; every other value, not one specific code,
        // falls to the other label and background.
        if(bean.getTradeType() == 1){
            holder.tv_type.setText("买");
            holder.tv_type.setBackgroundResource(R.drawable.circle_corner_up);
        }else {
            holder.tv_type.setText("卖");
            holder.tv_type.setBackgroundResource(R.drawable.circle_corner_down);
        }

        // Only a price entry whose contract equals this product number writes the two price views.
        // With no match they stay empty and show their hints, and with several matches the last one
        // wins.
        holder.tv_low.setText("");
        holder.tv_current.setText("");
        // This is the shared price list from BaseApp, scanned in full on every bind, so each row
        // costs one pass over all prices.
        List<DealGoodsBean> priceList = BaseApp.getInstance().getGoodsPriceList();
        for(int j=0;j<priceList.size();j++){
            DealGoodsBean priceBean = priceList.get(j);
            if(priceBean.getProductContract().equals(bean.getProductNo())){
                // Only product number OIL gets its prices rounded to two decimals; every other
                // product shows the raw value's default string form.
                if(bean.getProductNo().equals("OIL")){
                    holder.tv_low.setText(fnum.format(priceBean.getLowwestPrice()));
                    holder.tv_current.setText(fnum.format(priceBean.getLatestPrice()));
                }else {
                    holder.tv_low.setText(priceBean.getLowwestPrice() + "");
                    holder.tv_current.setText(priceBean.getLatestPrice() + "");
                }
            }
        }

        holder.tv_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is read from the config store when the button is clicked, not when the
                // row is bound, so the value stored at click time is the one sent.
                String access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
                BaseApi.liquidate(context, bean.getId(), access_token, new IRequestCallBack() {
                    @Override
                    public void success(Object result, String requestType) throws JSONException {
                        // The list is not edited here; the posted event is the only signal that
                        // the positions are stale.
                        ToastUtil.shortToast("平仓成功");
                        EventBus.getDefault().post(new EventRefreshPositionList("你是"));
                    }

                    @Override
                    public void fail(VolleyTaskError error, String requestType) {
                        // On failure only the error's description is toasted, and the row and list
                        // stay as they are.
                        ToastUtil.shortToast(error.getDesc());
                    }
                });
            }
        });

        return view;
    }

    /**
     * Holds the row's child views, found once at inflation and reused on every rebind through the
     * view tag.
     */
    class ViewHolder {
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_current;
        public TextView tv_yingkui;
        public TextView tv_low;
        public TextView tv_amount;
        public TextView tv_build;
        public TextView tv_sell;


    }
}
