/*
 * Pages a ViewPager through a list of PinjinBean items, one full-size Fresco image per page taken
 * from head_img_url. The pager asks getCount for the page count, instantiateItem builds a page and
 * destroyItem drops it; the returned view itself is the page key, which isViewFromObject checks by
 * identity.
 */
package cn.rentevel.pinjin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.rentevel.pinjin.bean.PinjinBean;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 广告轮播图：每页一张 head_img_url 图片
 */
public class AdBannerAdapter extends PagerAdapter {
    private Context context;
    private List<PinjinBean> dataList;

    public AdBannerAdapter(Context context, List<PinjinBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a new image view; none is reused, and destroyItem takes it out of the
        // container again.
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setImageURI(dataList.get(position).getHead_img_url());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
