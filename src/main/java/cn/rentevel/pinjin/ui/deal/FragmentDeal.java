/*
 * Hosts three trading pages in a ViewPager under a segment control and keeps the two in step. A
 * segment tap moves the pager, and a page change moves the segment highlight. initView inflates
 * the layout, finds both views and builds the pager. setListener then hooks the segment control to
 * the pager, so it needs initView to have run first. The segment index and the page index are the
 * same number, so the list order built in initViewPager must match the segment order in the
 * layout.
 */
package cn.rentevel.pinjin.ui.deal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.widgets.SegmentControl;
import cn.finalteam.toolsfinal.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentDeal extends BaseFragment {

    private SegmentControl mSegmentHorzontal;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;//viewpager适配器


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_deal);
        mSegmentHorzontal = getViewById(R.id.segment_control);
        viewPager = getViewById(R.id.vp_home_page);
        initViewPager();
    }

    @Override
    protected void setListener() {
        mSegmentHorzontal.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // When this changes the page, onPageSelected below also fires and sets the same
                // index back on the segment control.
                viewPager.setCurrentItem(index);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * @desc 装载ViewPager的fragment的List
     */
    private void initViewPager() {

        List<Fragment> fragmentList = new ArrayList<>();
        // A page's position in this list is its segment index, so reordering pages here means
        // reordering the segments in the layout too.
        fragmentList.add(new FragmentDeal_Deal());
        fragmentList.add(new FragmentDeal_Position());
        fragmentList.add(new FragmentDeal_Money());
        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        /** ViewPager预加载页面内容 */
        viewPager.setOffscreenPageLimit(2);
        // With three pages and an off-screen limit of 2, every page stays alive from any position.
        // For example, on page 0 both pages 1 and 2 are kept, so switching does not rebuild a page
        // and lose its loaded list.
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the segment highlight in step when the user swipes instead of tapping a
                // segment.
                mSegmentHorzontal.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
