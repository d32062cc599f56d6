/*
 * Shows a looping image banner with a circle indicator, filled from the list that getTopImgList
 * returns. onCreateView inflates the layout once, keeps it in view and starts the request only on
 * that first inflation. Later calls return the cached view without a new request. The fragment
 * itself is the request callback. success parses the response into adList and builds the banner,
 * and fail does nothing, which leaves the pager without an adapter.
 */
package cn.rentevel.pinjin.ui.mv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.AdBannerAdapter;
import cn.rentevel.pinjin.bean.PinjinBean;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;

import com.google.gson.reflect.TypeToken;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;

import java.util.List;

import org.json.JSONException;

public class FragmentTest extends Fragment implements IRequestCallBack {
    private View view;
    private LoopViewPager viewpager;
    private CircleIndicator indicator;
    private List<PinjinBean> adList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_test, container, false);
            viewpager = (LoopViewPager) view.findViewById(R.id.viewpager);
            indicator = (CircleIndicator) view.findViewById(R.id.indicator);
            // Passing this routes the response to success or fail below.
            BaseApi.getTopImgList(getActivity(), this);
        }
        return view;
    }

    /**
     * The adapter needs adList, so this runs only from success, after the data has been parsed.
     */
    private void initBanner() {

        AdBannerAdapter adapter = new AdBannerAdapter(getActivity(), adList);
        viewpager.setAdapter(adapter);
        viewpager.setLooperPic(true);
        indicator.setViewPager(viewpager);
    }

    @Override
    public void success(Object o, String requestCode) throws JSONException {
        // The response string is parsed as a JSON array of PinjinBean. adList stays null until
        // this runs.
        adList = JsonUtil.toBean(o.toString(),
                new TypeToken<List<PinjinBean>>() {
                }.getType());
        initBanner();

    }

    /**
     * No toast is shown and no retry is made, so a failed request leaves the banner empty.
     */
    @Override
    public void fail(VolleyTaskError volleyTaskError, String string) {

    }
}
