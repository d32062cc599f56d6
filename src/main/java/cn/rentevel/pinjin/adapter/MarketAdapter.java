/*
 * Binds DealGoodsBean quotes to the compact item_market row: contract code, display name, latest
 * price and a percent-change badge. getView recycles rows through a ViewHolder and chooses the
 * name and price format from the contract code. It then colours the price and picks the badge
 * background from the sign of the change since the opening price. The list is held by reference
 * and must not be null; setData replaces it and asks attached views to rebind.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.DealGoodsBean;

import java.text.DecimalFormat;
import java.util.List;

public class MarketAdapter extends BaseAdapter {
    private List<DealGoodsBean> dataList;
    private Context             context;

    public MarketAdapter(Context context, List<DealGoodsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<DealGoodsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The pattern ##0.00 gives exactly two decimals and at least one integer digit, so 3.1
        // prints as 3.10.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        DealGoodsBean bean = dataList.get(position);
        holder.tv_code.setText(bean.getProductContract());
        // getProductContract must not be null. CU and every code other than OIL cast the price to
        // int, dropping the fraction toward zero (7123.8 shows 7123). OIL keeps two decimals
        // (61.456 shows 61.46). Every code that is neither CU nor OIL takes the third name.
        if (bean.getProductContract().equals("CU")){
            holder.tv_name.setText("吉微铜");
            holder.tv_price.setText((int)bean.getLatestPrice()+"");
        }else if (bean.getProductContract().equals("OIL")){
            holder.tv_name.setText("吉微油");
            holder.tv_price.setText(fnum.format(bean.getLatestPrice())+"");
        }else{
            holder.tv_name.setText("吉微银");
            holder.tv_price.setText((int)bean.getLatestPrice()+"");
        }


        // Percent change uses the opening price as its base: open 20.00, latest 19.50 gives -2.50%.
        // Zero change takes the down colour and badge and shows 0.00% with no plus sign.
        float chaValue = bean.getLatestPrice() - bean.getPriceAtBeginning();
        if (chaValue > 0 ){
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.up));
            // Positive changes get an explicit plus sign; negative ones already carry a minus from
            // the format.
            holder.tv_value.setText("+"+ fnum.format((chaValue * 100)/bean.getPriceAtBeginning()) + "%");
            holder.tv_value.setBackground(context.getResources().getDrawable(R.drawable.circle_corner_up));
        }else{
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.down));
            holder.tv_value.setText(fnum.format((chaValue*100)/bean.getPriceAtBeginning()) +"%");
            holder.tv_value.setBackground(context.getResources().getDrawable(R.drawable.circle_corner_down));
        }

        return convertView;
    }

    /**
     * Holds the four text views of one row so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tv_name;
        TextView tv_code;
        TextView tv_price;
        TextView tv_value;
    }
}
