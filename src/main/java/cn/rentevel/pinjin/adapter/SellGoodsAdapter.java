/*
 * Binds closed positions to history rows showing name, amount, build and liquidation prices, fee,
 * closing date, profit or loss, and trade side. getView inflates or reuses a row, caches its views
 * in a ViewHolder stored as the view tag, then fills them from the PositionGoodsBean at that
 * index. It only displays data: it sets no click handler, makes no network call and reads no
 * shared price list. Rows change only when setData supplies a new list.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.PositionGoodsBean;
import cn.rentevel.pinjin.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SellGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<PositionGoodsBean> dataList;


    public SellGoodsAdapter(Context context, List<PositionGoodsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference and redraws; a null list would make getCount throw.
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
        // Row position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sell_goods, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_yingkui = (TextView) view.findViewById(R.id.tv_yingkui);
            holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            holder.tv_buy = (TextView) view.findViewById(R.id.tv_buy);
            holder.tv_fee = (TextView) view.findViewById(R.id.tv_fee);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_sell = (TextView) view.findViewById(R.id.tv_sell);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PositionGoodsBean bean = dataList.get(i);
        holder.tv_name.setText(bean.getProductName());
        holder.tv_amount.setText(bean.getAmount() + "手");
        holder.tv_buy.setText(bean.getBuildPositionPrice());
        // Here tv_sell only shows the liquidation price as text and gets no listener.
        holder.tv_sell.setText(bean.getLiquidatePositionPrice());
        holder.tv_fee.setText(bean.getTradeFee());
        // Only the first ten characters of the liquidation time go to CommonUtil.times, so the
        // time must have at least ten characters or substring throws
        // StringIndexOutOfBoundsException.
        holder.tv_time.setText(CommonUtil.times(bean.getLiquidateTime().substring(0,10)));
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // Profit and its percentage of the trade deposit use the two-decimal pattern, e.g. 7
        // prints as 7.00.
        holder.tv_yingkui.setText(fnum.format(bean.getProfitOrLoss())+"("+fnum.format(bean.getProfitOrLoss()/bean.getTradeDeposit()*100)+"%)");
        // Zero profit is colored like a loss, since only values above zero take the up color.
        if(bean.getProfitOrLoss()>0){
            holder.tv_yingkui.setTextColor(context.getResources().getColor(R.color.up));
        }else{
            holder.tv_yingkui.setTextColor(context.getResources().getColor(R.color.down));
        }
        // Type 1 picks the up label and background; every other value takes the other pair.
        if(bean.getTradeType() == 1){
            holder.tv_type.setText("买");
            holder.tv_type.setBackgroundResource(R.drawable.circle_corner_up);
        }else {
            holder.tv_type.setText("卖");
            holder.tv_type.setBackgroundResource(R.drawable.circle_corner_down);
        }

        return view;
    }

    /**
     * Caches the eight child views of a history row so that rebinding skips findViewById.
     */
    class ViewHolder {
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_amount;
        public TextView tv_yingkui;
        public TextView tv_buy;
        public TextView tv_sell;
        public TextView tv_fee;
        public TextView tv_time;
    }
}
