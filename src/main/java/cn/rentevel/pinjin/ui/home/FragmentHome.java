/*
 * Builds the home screen: it sets the layout, binds three lists to adapters over initially empty
 * lists, and fires separate asynchronous requests for the banner, the notice, the pinjin list, the
 * news analysis list and the caijing rili data, each callback filling its own views. Three radio
 * buttons choose which of the three panes is visible. Pull-to-refresh reloads everything except
 * the rili data. Live prices for three product contracts are redrawn whenever an
 * EventGoodsCurrentPrice event arrives, using the list held by BaseApp. setListener and
 * processLogic use view fields assigned in initView, and the EventBus registration made at the end
 * of initView is undone in onDestroy.
 */
package cn.rentevel.pinjin.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.CaijingRiliAdapter;
import cn.rentevel.pinjin.adapter.ImprotantNewsAdapter;
import cn.rentevel.pinjin.adapter.PinjinAdapter;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.CaijingRiliBean;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.bean.ImprotantNewsBean;
import cn.rentevel.pinjin.bean.PinjinBean;
import cn.rentevel.pinjin.kit.EventGoodsCurrentPrice;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.ui.market.KLineActivity;
import cn.rentevel.pinjin.ui.me.WebViewUseActivity;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.widgets.CustomTextView;
import cn.rentevel.pinjin.widgets.MyAdGallery;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout                                mRefreshLayout;
    private RadioButton                                     rb_left, rb_middle, rb_right;
    /**
     * Holds the three tab buttons in the order left, middle, right, which is the same order as the
     * indices given to MyOnClickListener.
     */
    private RadioButton[]                                   radioArray;
    private LinearLayout                                    ll_deal_goods1, ll_deal_goods2, ll_deal_goods3, ll_caijing;
    private TextView                                        tv_deal_name1, tv_deal_name2, tv_deal_name3;
    private TextView                                        tv_price1, tv_price2, tv_price3;
    private TextView                                        tv_value1, tv_value2, tv_value3;
    private CustomTextView                                  tv_notice;
    private ListView                                        lv_pinjin, lv_analysis, lv_rili;
    private PinjinAdapter                                   pinjinAdapter;
    private ImprotantNewsAdapter                            newsAdapter;
    private CaijingRiliAdapter                              riliAdapter;
    /**
     * Each successful load replaces this field with a new list rather than filling it, and the
     * pinjin item click handler reads positions from this field, so a click always maps onto the
     * most recently loaded list.
     */
    private List<PinjinBean>                                pinjinList     = new ArrayList<>();
    private List<ImprotantNewsBean>                         newsList       = new ArrayList<>();
    private List<CaijingRiliBean>                           riliList       = new ArrayList<>();
    private MyAdGallery                                     adgallery;
    private LinearLayout                                    ovalLayout;
    /**
     * Parallel to titleUrl: entry i of both arrays comes from element i of the list passed to
     * initBanner, and both are rebuilt on every banner load.
     */
    private String[]                                        pictureUrl;
    private String[]                                        titleUrl;
    private TextView                                        titleView;
    private Button                                          btn_toolbar_done, btn_share;
    /**
     * Two decimals, used for every percentage and for the OIL price and change; for example 1.2658
     * is shown as "1.27".
     */
    private DecimalFormat                                   fnum           = new DecimalFormat("##0.00");
    /**
     * Whole numbers, used for the XAG1 and CU prices; for example 4000.6 is shown as "4001".
     */
    private DecimalFormat                                   fnum1          = new DecimalFormat("##0");
    private TextView                                        tv_day1, tv_day2, tv_day3, tv_day4;
    private TextView                                        tv_week1, tv_week2, tv_week3, tv_week4;
    /**
     * The whole rili response, kept so a click on a day label can switch to that day's list
     * without a new request; it stays null until the first rili success, and the day click
     * handlers check for that.
     */
    private JSONObject                                      resultObject;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets fragment_home as the layout; the ids looked up below all belong to it.
        setContentView(R.layout.fragment_home);
        rb_left = getViewById(R.id.rb_left);
        btn_toolbar_done = getViewById(R.id.btn_toolbar_done);//qq图标
        btn_share = getViewById(R.id.btn_share);
        mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
        rb_right = getViewById(R.id.rb_right);
        rb_middle = getViewById(R.id.rb_middle);

        adgallery = getViewById(R.id.adgallery);
        ovalLayout = getViewById(R.id.ovalLayout);
        titleView = getViewById(R.id.videobanner_title);
        tv_notice = getViewById(R.id.tv_notice);
        tv_deal_name1 = getViewById(R.id.tv_deal_name1);
        tv_deal_name2 = getViewById(R.id.tv_deal_name2);
        tv_deal_name3 = getViewById(R.id.tv_deal_name3);
        tv_price1 = getViewById(R.id.tv_price1);
        tv_price2 = getViewById(R.id.tv_price2);
        tv_price3 = getViewById(R.id.tv_price3);
        tv_value1 = getViewById(R.id.tv_value1);
        tv_value2 = getViewById(R.id.tv_value2);
        tv_value3 = getViewById(R.id.tv_value3);
        lv_analysis = getViewById(R.id.lv_analysis);
        lv_rili = getViewById(R.id.lv_rili);
        ll_caijing = getViewById(R.id.ll_caijing);
        lv_pinjin = getViewById(R.id.lv_pinjin);
        ll_deal_goods1 = getViewById(R.id.ll_deal_goods1);
        ll_deal_goods2 = getViewById(R.id.ll_deal_goods2);
        ll_deal_goods3 = getViewById(R.id.ll_deal_goods3);

        tv_week1 = getViewById(R.id.tv_week1);
        tv_week2 = getViewById(R.id.tv_week2);
        tv_week3 = getViewById(R.id.tv_week3);
        tv_week4 = getViewById(R.id.tv_week4);
        tv_day1 = getViewById(R.id.tv_day1);
        tv_day2 = getViewById(R.id.tv_day2);
        tv_day3 = getViewById(R.id.tv_day3);
        tv_day4 = getViewById(R.id.tv_day4);

        radioArray = new RadioButton[3];
        radioArray[0] = rb_left;
        radioArray[1] = rb_middle;
        radioArray[2] = rb_right;
        // Each tab gets its own listener instance carrying its index, so one listener class serves
        // all three buttons.
        rb_right.setOnClickListener(new FragmentHome.MyOnClickListener(2));
        rb_left.setOnClickListener(new FragmentHome.MyOnClickListener(0));
        rb_middle.setOnClickListener(new FragmentHome.MyOnClickListener(1));
        // The adapters start over the empty field lists; later loads hand them new lists through
        // setData instead of changing these lists in place.
        pinjinAdapter = new PinjinAdapter(getActivity(), pinjinList);
        lv_pinjin.setAdapter(pinjinAdapter);
        newsAdapter = new ImprotantNewsAdapter(getActivity(), newsList);
        lv_analysis.setAdapter(newsAdapter);
        riliAdapter = new CaijingRiliAdapter(getActivity(), riliList);
        lv_rili.setAdapter(riliAdapter);
        // The four requests run independently and may finish in any order. Each callback writes
        // only to its own views, except that the pinjin callback also shows the pinjin pane
        // while its tab is checked.
        getPinjinData();
        loadTopData();
        getAnalysisData();
        getRiliData();
        // Registered last, and unregistered in onDestroy, so price events reach setGoodsData only
        // between these two points.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载顶部的广告数据
     */
    private void loadTopData() {

        // Parses the banner response into PinjinBean entries and hands them to initBanner, which
        // reads the head image URL, title and href of each; a failure only shows the error
        // description.
        BaseApi.getTopImgList(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                List<PinjinBean> adList = JsonUtil.toBean(result.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                initBanner(adList);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast(error.getDesc());
            }
        });

        // Notice request; a failure is ignored and leaves the notice text as it was.
        BaseApi.getNoticeList(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                List<PinjinBean> noticeList = JsonUtil.toBean(result.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                // Only the first notice's title is shown; a null or empty list leaves the previous
                // text in place.
                if (noticeList != null && !noticeList.isEmpty()) {
                    tv_notice.setText(noticeList.get(0).getTitle());
                }
                // Focus is enabled here, while onResume selects the view and requests focus; a
                // view that is not focusable cannot take that focus.
                tv_notice.setFocusable(true);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
            }
        });


    }

    /**
     * 获取重要新闻列表信息
     */
    private void getAnalysisData() {
        // This is the only request whose callbacks end the refresh animation, on success and on
        // failure alike, so the refresh indicator stops when the news request finishes, whatever
        // state the other requests are in.
        BaseApi.getImprotantNews(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                newsList = JsonUtil.toBean(result.toString(), new TypeToken<List<ImprotantNewsBean>>() {
                }.getType());
                newsAdapter.setData(newsList);
                mRefreshLayout.endRefreshing();
                // Recomputes the list's height from its rows; it runs after setData so it measures
                // the new contents.
                CommonUtil.setListViewHeightBasedOnChildren(lv_analysis);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                mRefreshLayout.endRefreshing();
                showToast(error.getDesc());
            }
        });
    }

    /**
     * 获取品鉴列表信息
     */
    private void getPinjinData() {
        BaseApi.getPjdjList(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                // The field is replaced, not just the adapter data, because the item click handler
                // in setListener indexes this field.
                pinjinList = JsonUtil.toBean(result.toString(), new TypeToken<List<PinjinBean>>() {
                }.getType());
                pinjinAdapter.setData(pinjinList);
                // A successful load, including one from a refresh, shows the pinjin list only
                // while its radio button is checked, so the pane keeps matching the tab.
                if (rb_left.isChecked()) {
                    lv_pinjin.setVisibility(View.VISIBLE);
                    ll_caijing.setVisibility(View.GONE);
                    lv_analysis.setVisibility(View.GONE);
                }
                CommonUtil.setListViewHeightBasedOnChildren(lv_pinjin);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast(error.getDesc());
            }
        });
    }


    /**
     * Maps an index to a tab: 0 checks the left button and shows pinjin, 1 checks the middle
     * button and shows analysis, 2 checks the right button and shows rili. Any other index does
     * nothing.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            if (index == 0) {
                rb_left.setChecked(true);
                setPinjinData();
            } else if (index == 1) {
                rb_middle.setChecked(true);
                setAnalysisData();
            } else if (index == 2) {
                rb_right.setChecked(true);
                setRiliData();
            }
        }
    }

    /**
     * 设置品鉴数据显示
     */
    private void setPinjinData() {
        // Each of the three set methods makes exactly one of lv_pinjin, lv_analysis and ll_caijing
        // visible and hides the other two; none of them loads data.
        lv_pinjin.setVisibility(View.VISIBLE);
        ll_caijing.setVisibility(View.GONE);
        lv_analysis.setVisibility(View.GONE);
    }

    /**
     * 设置分析数据显示
     */
    private void setAnalysisData() {
        ll_caijing.setVisibility(View.GONE);
        lv_analysis.setVisibility(View.VISIBLE);
        lv_pinjin.setVisibility(View.GONE);
    }

    /**
     * 设置日历数据显示
     */
    private void setRiliData() {
        lv_analysis.setVisibility(View.GONE);
        ll_caijing.setVisibility(View.VISIBLE);
        lv_pinjin.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selecting and focusing the notice on each resume applies to whatever text it holds, even
        // before the notice request has returned.
        tv_notice.setSelected(true);
        tv_notice.requestFocus();
    }

    /**
     * 初始化日历数据
     */
    private void getRiliData() {
        // The response is one JSON object: date0 to date3 and week0 to week3 label the four day
        // slots, and each date label is also a key whose value is that day's list. For example, if
        // date2 holds label X, then key X holds the list for the third slot.
        BaseApi.getCaijingRili(getActivity(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) throws JSONException {
                JSONObject object = new JSONObject(result.toString());
                tv_day1.setText(object.optString("date0"));
                tv_day2.setText(object.optString("date1"));
                tv_day3.setText(object.optString("date2"));
                tv_day4.setText(object.optString("date3"));
                tv_week1.setText(object.optString("week0"));
                tv_week2.setText(object.optString("week1"));
                tv_week3.setText(object.optString("week2"));
                tv_week4.setText(object.optString("week3"));
                // Saved before the list is parsed, so the day click handlers can read any of the
                // four lists later.
                resultObject = object;
                // The first list shown is the third slot's, read back through the text just put
                // into tv_day3, so this line must come after those setText calls; the day label
                // backgrounds are not changed here.
                riliList = JsonUtil.toBean(object.optString(tv_day3.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                }.getType());
                riliAdapter.setData(riliList);
                CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                showToast(error.getDesc());
            }
        });

    }

    /**
     * 初始化广告控件
     */
    private void initBanner(final List<PinjinBean> adList) {
        // The arrays are sized from the list, so an empty list gives zero-length arrays.
        pictureUrl = new String[adList.size()];
        titleUrl = new String[adList.size()];
        for (int i = 0; i < adList.size(); i++) {
            pictureUrl[i] = adList.get(i).getHead_img_url();
            titleUrl[i] = adList.get(i).getTitle();
        }
        adgallery.start(getActivity(), pictureUrl, null, 3000, ovalLayout, R.drawable.oval_blue, R.drawable.oval_red);
        adgallery.setTitle(titleUrl, titleView);
        adgallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {

            @Override
            public void onItemClick(int curIndex) {
                // curIndex indexes the same list captured in this call, whose order matches the
                // arrays built above, so the opened page belongs to the banner item that was
                // shown.
                String url = adList.get(curIndex).getHref();
                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", adList.get(curIndex).getTitle());
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler serves the three goods rows, the chat button and the four day labels, all
        // wired in setListener.
        switch (v.getId()) {
            case R.id.ll_deal_goods1:
                // Each goods row opens KLineActivity with the same contract code that setGoodsData
                // uses to fill that row: row 1 is XAG1, row 2 is OIL and row 3 is CU.
                Intent intent1 = new Intent(getActivity(), KLineActivity.class);
                intent1.putExtra("product", "XAG1");
                startActivity(intent1);
                break;
            case R.id.ll_deal_goods2:
                Intent intent2 = new Intent(getActivity(), KLineActivity.class);
                intent2.putExtra("product", "OIL");
                startActivity(intent2);
                break;
            case R.id.ll_deal_goods3:
                Intent intent3 = new Intent(getActivity(), KLineActivity.class);
                intent3.putExtra("product", "CU");
                startActivity(intent3);
                break;

            case R.id.btn_toolbar_done://qq图标
                // Opens a chat deep-link URI with ACTION_VIEW only when CommonUtil reports that
                // the client is installed; otherwise it shows a short toast.
                if (CommonUtil.isQQClientAvailable(getActivity())) {
                    String url = "mqq://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=web";//uin号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                } else {
                    ToastUtil.shortToast("未安装QQ");
                }
                break;
            // Each day case uses the clicked label's own text as the key into resultObject, swaps
            // in that day's list and resizes the list view, then gives the clicked label oval_blue
            // and the other three oval_red. Before the first rili response nothing happens,
            // because resultObject is still null.
            case R.id.tv_day1:
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day1.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                }
                break;
            case R.id.tv_day2:
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day2.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                }
                break;
            case R.id.tv_day3:
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day3.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                }
                break;
            case R.id.tv_day4:
                if (resultObject != null) {
                    riliList = JsonUtil.toBean(resultObject.optString(tv_day4.getText().toString()), new TypeToken<List<CaijingRiliBean>>() {
                    }.getType());
                    riliAdapter.setData(riliList);
                    CommonUtil.setListViewHeightBasedOnChildren(lv_rili);
                    tv_day1.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day2.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day3.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_red));
                    tv_day4.setBackground(getActivity().getResources().getDrawable(R.drawable.oval_blue));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is reloaded when the fragment becomes visible again; data changes only through
     * refresh, day clicks and price events.
     */
    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void setListener() {
        // Routes the refresh and load-more callbacks to this fragment.
        mRefreshLayout.setDelegate(this);
        ll_deal_goods1.setOnClickListener(this);
        ll_deal_goods2.setOnClickListener(this);
        ll_deal_goods3.setOnClickListener(this);

        tv_day1.setOnClickListener(this);
        tv_day2.setOnClickListener(this);
        tv_day3.setOnClickListener(this);
        tv_day4.setOnClickListener(this);
        btn_toolbar_done.setOnClickListener(this);

        lv_pinjin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current pinjinList field, which the adapter was last given
                // through setData.
                PinjinBean bean = pinjinList.get(position);
                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("url", bean.getHref());
                intent.putExtra("title", bean.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Installs the standard header view for pull-to-refresh.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Reloads the banner, the notice, pinjin and news through ThreadUtil with a 1000L
        // argument; getRiliData is not called, so the rili data and the selected day stay as they
        // are.
        ThreadUtil.runInUIThread(new Runnable() {

            @Override
            public void run() {
                loadTopData();
                getPinjinData();
                getAnalysisData();
            }
        }, 1000L);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, because none of these lists is paged.
        return false;
    }

    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        // The event carries only a message, which is logged; the prices themselves are read from
        // BaseApp inside setGoodsData.
        Log.d("HomeEvent", "onEventMainThread收到了消息：" + event.getMsg());
        setGoodsData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Walks the shared price list held by BaseApp and matches each entry by contract code to one
     * of three fixed rows; codes other than XAG1, OIL and CU are ignored, and if two entries share
     * a code the later one wins. A null list leaves every row unchanged.
     */
    private void setGoodsData() {
        if (BaseApp.getInstance().getGoodsPriceList() != null) {
            List<DealGoodsBean> goodsList = BaseApp.getInstance().getGoodsPriceList();
            for (int i = 0; i < goodsList.size(); i++) {
                DealGoodsBean bean = goodsList.get(i);
                // This is the change since the opening price, and the percentage divides by the
                // opening price too. For example, latest 4000 and opening 3950 give 50, and
                // 50 / 3950 * 100 = 1.27, shown as "+50(+1.27%)".
                float chaValue = bean.getLatestPrice() - bean.getPriceAtBeginning();
                if (bean.getProductContract().equals("XAG1")) {
                    tv_deal_name1.setText("吉微银");
                    tv_price1.setText(fnum1.format(bean.getLatestPrice()));
                    // A change of exactly zero takes the else branch and is coloured as down,
                    // shown as "0(0.00%)". A fall needs no sign added: latest 3900 and opening
                    // 3950 give "-50(-1.27%)".
                    if (chaValue > 0) {
                        tv_deal_name1.setTextColor(getResources().getColor(R.color.up));
                        tv_price1.setTextColor(getResources().getColor(R.color.up));
                        tv_value1.setTextColor(getResources().getColor(R.color.up));
                        // The (int) cast drops the fraction toward zero, so a change of 50.7 is
                        // shown as "+50", while the percentage keeps two decimals.
                        tv_value1.setText("+" + (int) chaValue + "(+" + fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "%)");
                    } else {
                        tv_deal_name1.setTextColor(getResources().getColor(R.color.down));
                        tv_price1.setTextColor(getResources().getColor(R.color.down));
                        tv_value1.setTextColor(getResources().getColor(R.color.down));
                        tv_value1.setText((int) chaValue + "(" + fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "%)");
                    }
                } else if (bean.getProductContract().equals("OIL")) {
                    tv_deal_name2.setText("吉微油");
                    // OIL is the only row whose price and change use two decimals. For example,
                    // latest 50.5 and opening 50 give "+0.50(+1.00%)".
                    tv_price2.setText(fnum.format(bean.getLatestPrice()));
                    if (chaValue > 0) {
                        tv_deal_name2.setTextColor(getResources().getColor(R.color.up));
                        tv_price2.setTextColor(getResources().getColor(R.color.up));
                        tv_value2.setTextColor(getResources().getColor(R.color.up));
                        tv_value2.setText("+" + fnum.format(chaValue) + "(+" + fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "%)");
                    } else {
                        tv_deal_name2.setTextColor(getResources().getColor(R.color.down));
                        tv_price2.setTextColor(getResources().getColor(R.color.down));
                        tv_value2.setTextColor(getResources().getColor(R.color.down));
                        tv_value2.setText(fnum.format(chaValue) + "(" + fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "%)");
                    }

                } else if (bean.getProductContract().equals("CU")) {
                    tv_deal_name3.setText("吉微铜");
                    // Like XAG1, the CU row shows a whole-number price and change.
                    tv_price3.setText(fnum1.format(bean.getLatestPrice()));
                    if (chaValue > 0) {
                        tv_deal_name3.setTextColor(getResources().getColor(R.color.up));
                        tv_price3.setTextColor(getResources().getColor(R.color.up));
                        tv_value3.setTextColor(getResources().getColor(R.color.up));
                        tv_value3.setText("+" + (int) chaValue + "(+" + fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "%)");
                    } else {
                        tv_deal_name3.setTextColor(getResources().getColor(R.color.down));
                        tv_price3.setTextColor(getResources().getColor(R.color.down));
                        tv_value3.setTextColor(getResources().getColor(R.color.down));
                        tv_value3.setText((int) chaValue + "(" + fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "%)");
                    }
                }

            }
        }
    }

}
