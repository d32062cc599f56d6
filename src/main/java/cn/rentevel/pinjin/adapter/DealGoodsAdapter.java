/*
 * Binds DealGoodsBean quotes to the item_deal_goods layout and makes each row a way into charts
 * and orders. getView recycles rows through a ViewHolder and writes a product name and three lot
 * labels chosen by the contract code. It also colours the latest price and its change from the
 * opening price, and fills a buy-up/buy-down split bar. Clicking one of the three lot panels
 * stores a lot value in the adapter-wide Mtype field. The buy-up and buy-down buttons later pass
 * that value, the contract and the direction to BuyAndSellActivity, so whatever lot was chosen
 * last on any row goes with a later order from any row.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.ui.market.BuyAndSellActivity;
import cn.rentevel.pinjin.ui.market.KLineActivity;
import cn.rentevel.pinjin.widgets.NumberProgressBar;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class DealGoodsAdapter extends BaseAdapter {
    private List<DealGoodsBean> dataList;
    private Context             context;
    private JSONObject          object;
    /**
     * Lot value shared by every row. It starts at "10", the value the first panel also writes; the
     * panel listeners overwrite it and the order buttons read it at click time.
     */
    private String Mtype = "10";

    public DealGoodsAdapter(Context context, List<DealGoodsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference and the JSON object together, then has attached views rebind.
     * The list must not be null because getCount reads its size.
     */
    public void setData(List<DealGoodsBean> dataList, JSONObject object) {
        this.dataList = dataList;
        this.object = object;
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_deal_goods, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
            holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
            holder.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);

            holder.tv_deal_name1 = (TextView) convertView.findViewById(R.id.tv_deal_name1);
            holder.tv_deal_name2 = (TextView) convertView.findViewById(R.id.tv_deal_name2);
            holder.tv_deal_name3 = (TextView) convertView.findViewById(R.id.tv_deal_name3);

            holder.tv_up = (TextView) convertView.findViewById(R.id.tv_up);
            holder.tv_down = (TextView) convertView.findViewById(R.id.tv_down);

            holder.btn_deal_up = (Button) convertView.findViewById(R.id.btn_deal_up);
            holder.btn_deal_down = (Button) convertView.findViewById(R.id.btn_deal_down);

            holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);

             holder.ll_deal_goods1 = (LinearLayout) convertView.findViewById(R.id.ll_deal_goods1);
             holder.ll_deal_goods2 = (LinearLayout) convertView.findViewById(R.id.ll_deal_goods2);
             holder.ll_deal_goods3 = (LinearLayout) convertView.findViewById(R.id.ll_deal_goods3);
            holder.pb_numberbar = (NumberProgressBar) convertView.findViewById(R.id.pb_numberbar);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Math.random() * 40 lies in [0, 40), the cast truncates that to 0..39, and adding 30
        // gives 30..69. A draw of 45 shows 45% up, 55% down and a bar at 45. A new value is drawn
        // on every bind, so the split changes when a row scrolls back into view.
        int number = (int) (Math.random() * 40) + 30;
        holder.tv_up.setText(number + "%用户买涨");
        holder.tv_down.setText((100 - number) + "%用户买跌");

        holder.pb_numberbar.setProgress(number);

        final DealGoodsBean bean = dataList.get(position);
        // getProductContract must not be null. CU, OIL and XAG1 each set the name and three lot
        // labels; any other code leaves these four texts as the row already had them.
        if (bean.getProductContract().equals("CU")){
            holder.tv_name.setText("吉微铜");
            holder.tv_deal_name1.setText("吉微铜10kg");
            holder.tv_deal_name2.setText("吉微铜200kg");
            holder.tv_deal_name3.setText("吉微铜1000kg");
        }else if (bean.getProductContract().equals("OIL")){
            holder.tv_name.setText("吉微油");
            holder.tv_deal_name1.setText("吉微油1桶");
            holder.tv_deal_name2.setText("吉微油20桶");
            holder.tv_deal_name3.setText("吉微油100桶");
        }else if (bean.getProductContract().equals("XAG1")){
            holder.tv_name.setText("吉微银");
            holder.tv_deal_name1.setText("吉微银0.15kg");
            holder.tv_deal_name2.setText("吉微银3kg");
            holder.tv_deal_name3.setText("吉微银15kg");
        }

        // The pattern ##0.00 keeps at least one integer digit and exactly two decimals, so 0.5
        // prints as 0.50 and 1234.567 as 1234.57.
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // Copies the displayed name back into the bean, so on each bind the bean's name follows
        // the branch above.
        bean.setProductName(holder.tv_name.getText().toString());
        // The latest price is appended as a raw float string, while both change fields go through
        // fnum.
        holder.tv_price1.setText(bean.getLatestPrice()+"");
        // Change is measured from the opening price, and the percent uses the opening price as its
        // base. Example: open 100, latest 105 gives +5.00 and 5.00%.
        float chaValue = bean.getLatestPrice() - bean.getPriceAtBeginning();
        if (chaValue > 0 ){
            holder.tv_price1.setTextColor(context.getResources().getColor(R.color.up));
            holder.tv_price2.setTextColor(context.getResources().getColor(R.color.up));
            holder.tv_price3.setTextColor(context.getResources().getColor(R.color.up));
            holder.tv_price2.setText("+"+fnum.format(chaValue));
            holder.tv_price3.setText(fnum.format((chaValue*100)/bean.getPriceAtBeginning())+"%");
        }else{
            holder.tv_price1.setTextColor(context.getResources().getColor(R.color.down));
            holder.tv_price2.setTextColor(context.getResources().getColor(R.color.down));
            holder.tv_price3.setTextColor(context.getResources().getColor(R.color.down));
            holder.tv_price2.setText(""+fnum.format(chaValue));
            // An opening price of 0 makes this float division yield infinity or NaN instead of
            // throwing.
            holder.tv_price3.setText(fnum.format((chaValue*100)/bean.getPriceAtBeginning())+"%");
        }


        // Listeners are set on every bind, not only at inflation, so a recycled row's handlers
        // capture the bean and holder of its current position. Each lot panel selects itself,
        // clears the other two and writes its lot value into the shared Mtype.
        holder.ll_deal_goods1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ll_deal_goods1.setSelected(true);
                holder.ll_deal_goods2.setSelected(false);
                holder.ll_deal_goods3.setSelected(false);
                Mtype = "10";
            }
        });

        holder.ll_deal_goods2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ll_deal_goods1.setSelected(false);
                holder.ll_deal_goods2.setSelected(true);
                holder.ll_deal_goods3.setSelected(false);
                Mtype = "200";
            }
        });

        holder.ll_deal_goods3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ll_deal_goods1.setSelected(false);
                holder.ll_deal_goods2.setSelected(false);
                holder.ll_deal_goods3.setSelected(true);
                Mtype = "2000";

            }
        });

        holder.ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chart screen for this row's contract under the extra key "product".
                Intent intent = new Intent(context, KLineActivity.class);
                intent.putExtra("product", bean.getProductContract());
                context.startActivity(intent);
            }
        });

        // Mtype is read when the button is clicked, not when the row was bound. It therefore
        // reflects the last lot panel tapped on any row, or "10" if none was tapped.
        holder.btn_deal_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuyAndSellActivity.class);
                intent.putExtra("product", bean.getProductContract());
                intent.putExtra("isUpDown", "买涨");
                intent.putExtra("Mtype", Mtype);
                context.startActivity(intent);
            }
        });
        holder.btn_deal_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuyAndSellActivity.class);
                intent.putExtra("product", bean.getProductContract());
                intent.putExtra("isUpDown", "买跌");
                intent.putExtra("Mtype", Mtype);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView tv_name;
        TextView tv_price1;
        TextView tv_price2;
        TextView tv_price3;

        TextView tv_deal_name1;
        TextView tv_deal_name2;
        TextView tv_deal_name3;

        TextView tv_up;
        TextView tv_down;

        Button btn_deal_up;
        Button btn_deal_down;

        LinearLayout ll_goods;

        LinearLayout ll_deal_goods1;
        LinearLayout ll_deal_goods2;
        LinearLayout ll_deal_goods3;

        NumberProgressBar pb_numberbar;


    }
}
