/*
 * Lists video entries fetched from the server in a pull-to-refresh list and opens a player screen
 * for the tapped entry. setListener binds the adapter to mvList and sets the item click handler.
 * processLogic installs the refresh header and starts a refresh, which reaches
 * onBGARefreshLayoutBeginRefreshing and, through ThreadUtil, loadNewData. A successful response
 * replaces mvList and hands it to the adapter. Tapping an entry starts MvPlayerTestActivity with
 * its title, room id, id and server address, then joins that entry's chat room.
 */
package cn.rentevel.pinjin.ui.mv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.MvAdapter;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.XMGMv;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.ThreadUtil;

import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class FragmentMv extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView lv_mv;
    private MvAdapter adapter;
    private BGARefreshLayout mRefreshLayout;
    private List<XMGMv> mvList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mv);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        lv_mv = getViewById(R.id.lv_mv);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        // The adapter starts with the empty mvList. loadNewData later swaps in a new list through
        // setData instead of changing this one.
        adapter = new MvAdapter(getActivity(), mvList);
        lv_mv.setAdapter(adapter);

        lv_mv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MvPlayerTestActivity.class);
                // position indexes mvList, which holds the same list the adapter was last given,
                // so the clicked row and the bean match.
                XMGMv bean = mvList.get(position);
                intent.putExtra("title", bean.getLiveName());
                intent.putExtra("roomId", bean.getChatRoom_id());
                intent.putExtra("mvId", bean.getId());
                intent.putExtra("url", bean.getvServer());
                startActivity(intent);
                // The join runs after the player is started. Both of its callbacks are empty, so
                // success and failure show nothing.
                joinChatRoom(bean.getChatRoom_id());
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        //使用指定名称的刷新控件
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        // Starting the refresh here fires onBGARefreshLayoutBeginRefreshing, which is how the
        // first data gets loaded.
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
                // loadNewData is run through ThreadUtil together with the value 1000, not called
                // directly from the delegate.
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
        // Returning false declines load-more, so this list only ever holds the result of the
        // latest refresh.
        return false;
    }

    private void loadNewData() {
        BaseApi.getStudioList(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object o, String requestCode) {
                // The refresh indicator is ended in both success and fail, so a finished request
                // always stops it.
                mRefreshLayout.endRefreshing();
                // The response text is parsed as a JSON array of XMGMv and replaces the whole
                // list.
                mvList = JsonUtil.toBean(o.toString(),
                        new TypeToken<List<XMGMv>>() {
                        }.getType());
                adapter.setData(mvList);
            }

            @Override
            public void fail(VolleyTaskError volleyTaskError, String requestCode) {
                mRefreshLayout.endRefreshing();
                showToast(volleyTaskError.getDesc());
            }
        });
    }

    private void joinChatRoom(String chatId) {
        RongIM.getInstance().joinChatRoom(chatId, 150, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }
}
