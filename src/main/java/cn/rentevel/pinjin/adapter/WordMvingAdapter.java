/*
 * Fills a list with live-text rows, each showing a WordMvingBean's createTime and content via
 * item_word_mv. The list view pulls rows through getCount and getView, setData replaces the list
 * and triggers a redraw, and a ViewHolder saved as the row's tag spares recycled rows their
 * findViewById lookups.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.WordMvingBean;

import java.util.List;

/**
 * 文字直播列表：时间和内容
 */
public class WordMvingAdapter extends BaseAdapter {
    private Context context;
    private List<WordMvingBean> dataList;

    public WordMvingAdapter(Context context, List<WordMvingBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The caller's list is kept by reference, not copied; notifyDataSetChanged makes the list view
     * ask getCount and getView again.
     */
    public void setData(List<WordMvingBean> dataList) {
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
        // A null convertView means no row to recycle: inflate one and cache its two text views;
        // otherwise reuse the holder saved in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_word_mv, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WordMvingBean bean = dataList.get(position);
        // The time cell shows createTime exactly as the bean holds it, with no formatting.
        holder.tv_time.setText(bean.getCreateTime());
        holder.tv_content.setText(bean.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_content;
    }
}
