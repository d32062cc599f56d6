/*
 * Fills a list with news rows, each showing an ImprotantNewsBean's time and content from
 * item_important_news. The list view pulls rows through getCount and getView, setData swaps in a
 * new list and triggers a redraw, and a ViewHolder stored as the row's tag lets a recycled row
 * skip its findViewById lookups.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.ImprotantNewsBean;

import java.util.List;

/**
 * 重要新闻列表：时间和内容
 */
public class ImprotantNewsAdapter extends BaseAdapter {
    private Context context;
    private List<ImprotantNewsBean> dataList;

    public ImprotantNewsAdapter(Context context, List<ImprotantNewsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The caller's list is kept by reference, not copied; notifyDataSetChanged makes the list view
     * ask getCount and getView again.
     */
    public void setData(List<ImprotantNewsBean> dataList) {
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
        // The row id is just the position, so ids change meaning after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its two text
        // views are cached in a holder; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the item layout's root are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_important_news, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImprotantNewsBean bean = dataList.get(position);
        holder.tv_time.setText(bean.getTime());
        holder.tv_content.setText(bean.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_content;
    }
}
