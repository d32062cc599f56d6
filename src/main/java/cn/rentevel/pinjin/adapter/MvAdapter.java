/*
 * Binds XMGMv entries to the item_mv row for an AdapterView. Each row shows a speaker image, room
 * name, time, speaker, room type, a speaker line with education in parentheses, a status label and
 * a count. Rows are recycled through a ViewHolder kept in the view tag, and every field is
 * rewritten on each bind. The list is held by reference and must not be null; setData swaps it and
 * triggers a rebind.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.XMGMv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MvAdapter extends BaseAdapter {
    private List<XMGMv> dataList;
    private Context             context;

    public MvAdapter(Context context, List<XMGMv> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setData(List<XMGMv> dataList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mv, null);
            holder = new ViewHolder();
            holder.sdv_header = (SimpleDraweeView) convertView.findViewById(R.id.sdv_header);
            holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            holder.tv_room_type = (TextView) convertView.findViewById(R.id.tv_room_type);
            holder.tv_ismving = (TextView) convertView.findViewById(R.id.tv_ismving);
            holder.tv_teacher_interract= (TextView) convertView.findViewById(R.id.tv_teacher_interract);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        XMGMv bean = dataList.get(position);
        // The speaker image goes to the Fresco view as a URI string. The view loads it
        // asynchronously and replaces whatever image the recycled row showed.
        holder.sdv_header.setImageURI(bean.getSpeakerImg());

        holder.tv_room_name.setText(bean.getLiveName());
        holder.tv_time.setText(bean.getLiveTime());
        holder.tv_teacher.setText(bean.getSpeaker());
        holder.tv_room_type.setText(bean.getLiveNative());
        // Speaker and education are joined with full-width parentheses, so speaker A with
        // education B shows as A（B）.
        holder.tv_teacher_interract.setText(bean.getSpeaker()+"（"+bean.getSpeakerEdu()+"）");
        // getOnline is a string and must not be null. Only the exact text "true" switches the
        // status label to live with the selected background; anything else shows it not started.
        if(bean.getOnline().equals("true")){
        holder.tv_ismving.setText("直播中");
        holder.tv_ismving.setBackgroundResource(R.mipmap.mv_status_selected);
        }else{
        holder.tv_ismving.setText("未开播");
        holder.tv_ismving.setBackgroundResource(R.drawable.circle_corner_grey);
        }
        // Math.random() * 50000, truncated by the cast, gives 0..49999. A fresh number is drawn on
        // every bind, so the count shown for a row changes each time it scrolls back in.
        int number = (int) (Math.random() * 50000);
        holder.tv_count.setText(number + "");

        return  convertView;
    }

    /**
     * One instance per inflated row, keeping its eight child views.
     */
    class ViewHolder{
        SimpleDraweeView sdv_header;
        TextView tv_room_name;
        TextView tv_time;
        TextView tv_teacher;
        TextView tv_room_type;
        TextView tv_ismving;
        TextView tv_teacher_interract;
        TextView tv_count;
    }
}
