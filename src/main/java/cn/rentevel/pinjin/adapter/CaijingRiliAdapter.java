/*
 * Binds a list of CaijingRiliBean rows to the item_caijing_rili layout for an AdapterView. The
 * list given to the constructor or to setData is held by reference and read on every call, so it
 * must not be null; setData swaps it and asks attached views to redraw. getView reuses recycled
 * rows through a ViewHolder stored as the view's tag. It then copies the bean's time, content and
 * three value strings into text views and picks the star images from the star text.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.CaijingRiliBean;

import java.util.List;

public class CaijingRiliAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to load the star drawables from resources.
     */
    private Context                   context;
    private List<CaijingRiliBean>     dataList;

    public CaijingRiliAdapter(Context context, List<CaijingRiliBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    public void setData(List<CaijingRiliBean> dataList) {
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
        // Row ids are just positions, so they change whenever setData reorders or replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated. Each child is
        // looked up once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_caijing_rili, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_qz = (TextView) convertView.findViewById(R.id.tv_qz);
            holder.tv_ycz = (TextView) convertView.findViewById(R.id.tv_ycz);
            holder.tv_sjz = (TextView) convertView.findViewById(R.id.tv_sjz);

            holder.img_star1 = (ImageView) convertView.findViewById(R.id.img_star1);
            holder.img_star2 = (ImageView) convertView.findViewById(R.id.img_star2);
            holder.img_star3 = (ImageView) convertView.findViewById(R.id.img_star3);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        CaijingRiliBean bean = dataList.get(position);
        // Every text field is set on each bind, so a recycled row never keeps the previous bean's
        // text.
        holder.tv_content.setText(bean.getContent());
        holder.tv_time.setText(bean.getTime());
        holder.tv_qz.setText(bean.getQz());
        holder.tv_sjz.setText(bean.getSjz());
        holder.tv_ycz.setText(bean.getYqz());

        // getStar must not be null. Only the exact text "star one_star" makes the first star red;
        // any other value leaves all three grey, as a new row shows them.
        if (bean.getStar().equals("star one_star")){
            holder.img_star1.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_red));
            holder.img_star2.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_grey));
            holder.img_star3.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_grey));
        }else{
            holder.img_star1.setImageDrawable(context.getResources().getDrawable(R.mipmap.home_star_grey));
        }
        return  convertView;
    }

    /**
     * Caches the eight child views of one row; it is created once per inflated row and reached
     * again through getTag.
     */
    class ViewHolder{
        TextView tv_time;
        TextView tv_content;
        TextView tv_qz;
        TextView tv_ycz;
        TextView tv_sjz;
        ImageView img_star1;
        ImageView img_star2;
        ImageView img_star3;
    }
}
