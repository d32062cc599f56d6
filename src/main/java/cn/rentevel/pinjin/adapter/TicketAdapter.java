/*
 * Binds coupons to list rows that show their amount, end date and status, with a background image
 * picked by both status and amount. getView inflates or recycles a row and keeps its views in a
 * ViewHolder tag. It then branches first on state and then on sum to choose the label and the
 * image. The list is held by reference, and the rows redraw when setData is called.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.ticketBean;

import java.util.List;

public class TicketAdapter extends BaseAdapter {
    private Context context;
    private List<ticketBean> dataList;


    public TicketAdapter(Context context, List<ticketBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the list by reference and redraws; it must not be null because getCount reads its
     * size.
     */
    public void setData(List<ticketBean> dataList) {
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Rows are recycled, so any view field this method leaves unset keeps whatever the
        // previous coupon put there.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ticket, null);
            holder = new ViewHolder();
            holder.tv_sum= (TextView) view.findViewById(R.id.tv_sum);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_enddata = (TextView) view.findViewById(R.id.tv_enddata);
            holder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ticketBean bean = dataList.get(i);
        // The amount is prefixed with a currency sign, e.g. a sum of 200 shows as ￥200.
        holder.tv_sum.setText("￥" + bean.getSum());

        holder.tv_enddata.setText("有效期：" + bean.getEndDate());

        // States 1, 2 and 3 each pick their own label and image set; any other state changes
        // neither, so a recycled row keeps the previous coupon's label and background.
        if(bean.getState() == 1) {
            holder.tv_type.setText("未使用");
            // Only sums of 10 and 200 have their own images; any other sum, e.g. 50, falls to the
            // 2000 image.
            if(bean.getSum() == 10){
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_keyong);
            }else if(bean.getSum() == 200){
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_200_keyong);
            }else {
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_2000_keyong);
            }
        } else if(bean.getState() == 2){
            holder.tv_type.setText("已使用");
            if(bean.getSum() == 10){
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_yiyong);
            }else if(bean.getSum() == 200){
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_200_yiyong);
            }else {
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_2000_yiyong);
            }
        }else if (bean.getState() == 3){
            holder.tv_type.setText("已过期");
            if(bean.getSum() == 10){
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_10_guoqi);
            }else if(bean.getSum() == 200){
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_200_guoqi);
            }else {
                holder.ll_all.setBackgroundResource(R.mipmap.coupon_2000_guoqi);
            }
        }

        return view;
    }

    /**
     * Holds the three text views and the row container whose background carries the coupon image.
     */
    class ViewHolder {
        public TextView tv_sum;
        public TextView tv_type;
        public TextView tv_enddata;
        public LinearLayout ll_all;
    }
}
