/*
 * Shows a pull-to-refresh list of text entries for one video, chosen by the public mvId field, and
 * loads more on pull-up. processLogic starts a refresh, whose delegate callback runs loadNewData
 * through ThreadUtil, and that replaces wordList with the first batch. Pull-up calls loadMoreData
 * only when the list holds at least 20 entries. loadMoreData requests more entries keyed on the
 * last loaded one and appends them. Each request ends its own indicator, endRefreshing or
 * endLoadingMore, on both success and failure.
 */
package cn.rentevel.pinjin.ui.mv;

import android.os.Bundle;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.WordMvingAdapter;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.WordMvingBean;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FragmentWordMv extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView lv_mv;
    private WordMvingAdapter adapter;
    private BGARefreshLayout mRefreshLayout;
    private List<WordMvingBean> wordList = new ArrayList<>();
    /**
     * Both loads send mvId, so it should be assigned before processLogic starts the first refresh.
     */
    public String mvId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mv_word);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_mv = getViewById(R.id.lv_mv);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        adapter = new WordMvingAdapter(getActivity(), wordList);
        lv_mv.setAdapter(adapter);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        //使用指定名称的刷新控件
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        // This fires onBGARefreshLayoutBeginRefreshing, which loads the first batch.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    protected void onUserVisible() {

    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                loadNewData();
            }
        }, 1000);
    }

    /**
     * 上拉加载更多
     *
     * @param refreshLayout
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With 20 entries, loadMoreData runs and returning true keeps the footer showing until
        // endLoadingMore. With 19 entries, the "暂无更多数据" toast shows and returning false ends
        // loading at once.
        if (wordList.size() > 19) {
            loadMoreData();
            return true;
        } else {
            ToastUtil.shortToast("暂无更多数据");
            return false;
        }
    }

    private void loadNewData() {
        // The first batch sends mvId and an empty string as the two values after the context.
        BaseApi.getStudioText(getActivity(), mvId, "", new IRequestCallBack() {
            @Override
            public void success(Object o, String requestCode) {
                mRefreshLayout.endRefreshing();
                // A refresh replaces wordList with a new parsed list, so later appends in
                // loadMoreData go to this list.
                wordList = JsonUtil.toBean(o.toString(),
                        new TypeToken<List<WordMvingBean>>() {
                        }.getType());
                adapter.setData(wordList);
            }

            @Override
            public void fail(VolleyTaskError volleyTaskError, String requestCode) {
                mRefreshLayout.endRefreshing();
                showToast(volleyTaskError.getDesc());
            }
        });
    }

    private void loadMoreData() {
        // An empty or null list has no last entry to page from, so nothing is requested.
        if (wordList != null && wordList.size() > 0) {
            // The id of the last loaded entry is sent, together with mvId, as the key for the next
            // batch.
            WordMvingBean bean = wordList.get(wordList.size() - 1);
            BaseApi.getStudioText(getActivity(), bean.getId(), mvId, new IRequestCallBack() {
                @Override
                public void success(Object o, String requestCode) {
                    mRefreshLayout.endLoadingMore();
                    List<WordMvingBean> resultList = JsonUtil.toBean(o.toString(),
                            new TypeToken<List<WordMvingBean>>() {
                            }.getType());
                    // Appending keeps earlier entries. After two batches of 20 the list holds 40,
                    // and the next pull-up pages from the 40th entry.
                    wordList.addAll(resultList);
                    adapter.setData(wordList);
                }

                @Override
                public void fail(VolleyTaskError volleyTaskError, String requestCode) {
                    // The footer is ended on failure too, and the error text is shown as a toast.
                    mRefreshLayout.endLoadingMore();
                    showToast(volleyTaskError.getDesc());
                }
            });
        }
    }

}
