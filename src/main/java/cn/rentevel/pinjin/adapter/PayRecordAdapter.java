/*
 * Binds PayRecordBean entries to the item_pay_record row as a ledger: a date, a type label, a
 * signed amount and the balance after the entry. getView recycles rows through a ViewHolder. The
 * numeric type then decides the label and whether the amount comes from getPay with a minus or
 * from getIncome with a plus. It also decides whether the amount takes the down or the up colour.
 * The list is held by reference and must not be null; setData replaces it and triggers a rebind.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.PayRecordBean;
import cn.rentevel.pinjin.utils.CommonUtil;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {
    private List<PayRecordBean> dataList;
    private Context context;

    public PayRecordAdapter(Context context, List<PayRecordBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<PayRecordBean> dataList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_record, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayRecordBean bean = dataList.get(position);
        // getCreateTime must be non-null and at least ten characters long, or substring throws.
        // Only its first ten characters reach CommonUtil.times.
        holder.tv_time.setText(CommonUtil.times(bean.getCreateTime().substring(0, 10)));
        holder.tv_total.setText("结余：" + bean.getBalanceAfter());
        // Types 1 and 4, and any unknown code, are debits that show a minus before the getPay
        // value in the down colour. Types 2, 3 and 5 are credits that show a plus before the
        // getIncome value in the up colour.
        if (bean.getType() == 1) {
            holder.tv_type.setText("建仓");
            holder.tv_money.setText("-" + bean.getPay());
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.down));
        } else if (bean.getType() == 2) {
            holder.tv_type.setText("平仓");
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.up));
            holder.tv_money.setText("+" + bean.getIncome());
        } else if (bean.getType() == 3) {
            holder.tv_type.setText("充值");
            holder.tv_money.setText("+" + bean.getIncome());
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.up));
        } else if (bean.getType() == 4) {
            holder.tv_type.setText("提现");
            holder.tv_money.setText("-" + bean.getPay());
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.down));
        } else if (bean.getType() == 5) {
            holder.tv_type.setText("手动充值");
            holder.tv_money.setText("+" + bean.getIncome());
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.up));
        } else {
            holder.tv_type.setText("其他");
            holder.tv_money.setText("-" + bean.getPay());
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.down));
        }

        return convertView;
    }

    /**
     * Keeps the four text views of one row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_type;
        TextView tv_money;
        TextView tv_time;
        TextView tv_total;
    }
}
