/*
 * Fills a list with article rows, each showing a PinjinBean's image from head_img_url and its
 * title via item_pinjin. The list view pulls rows through getCount and getView, setData swaps in a
 * new list and triggers a redraw, and a ViewHolder kept as the row's tag lets a recycled row skip
 * its findViewById lookups.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.PinjinBean;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 品金点睛列表：图片和标题
 */
public class PinjinAdapter extends BaseAdapter {
    private Context context;
    private List<PinjinBean> dataList;

    public PinjinAdapter(Context context, List<PinjinBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The caller's list is kept by reference, not copied; notifyDataSetChanged makes the list view
     * ask getCount and getView again.
     */
    public void setData(List<PinjinBean> dataList) {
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
        // A null convertView means no row to recycle: inflate one and cache its image and title
        // views; otherwise reuse the holder saved in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pinjin, null);
            holder = new ViewHolder();
            holder.sdv_img = (SimpleDraweeView) convertView.findViewById(R.id.sdv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PinjinBean bean = dataList.get(position);
        // A recycled row is given the new item's URI here, so it no longer shows the image it had
        // for its old position.
        holder.sdv_img.setImageURI(bean.getHead_img_url());
        holder.tv_title.setText(bean.getTitle());
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView sdv_img;
        TextView tv_title;
    }
}
