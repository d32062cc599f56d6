/*
 * Shows one product's latest quote and a chart for it, picked through six time tabs. The product
 * contract arrives as the "product" intent extra. setData fills the quote header from BaseApp's
 * shared price list, once at start and again on each EventGoodsCurrentPrice event. Each tab click,
 * and the toolbar refresh button, calls BaseApi.kliner with a period string. success then parses
 * the JSON reply into either a TimesView line or KChartsView candles, depending on the tag field.
 * The two buy buttons send the user to LoginActivity when no access_token is stored, and otherwise
 * to BuyAndSellActivity.
 */
package cn.rentevel.pinjin.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.kit.EventGoodsCurrentPrice;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.widgets.chatview.KChartsView;
import cn.rentevel.pinjin.widgets.chatview.TimesView;
import cn.rentevel.pinjin.widgets.chatview.entity.OHLCEntity;
import cn.rentevel.pinjin.widgets.chatview.entity.TimesEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every tab and button and the IRequestCallBack for
 * every kliner request, so all replies come back to success or fail.
 */
public class KLineActivity extends BaseActivity implements IRequestCallBack{
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Button btn_done;
    private TextView tv_time1, tv_time2, tv_time3, tv_time4, tv_time5, tv_time6;
    private TextView tv_price1, tv_price2, tv_price3, tv_open, tv_close, tv_high, tv_low, tv_time;
    private KChartsView k_line;
    private TimesView time_line;
    private String product;  //商品
    /**
     * Holds the period string of the selected tab, which is also the one sent to kliner. It starts
     * at "3" to match tv_time3 being selected and the first request in setListener. success reads
     * it to pick the parser, and the refresh button resends it.
     */
    private String tag = "3";
    /**
     * Reread from the config kit on each click, so a login done in another screen counts at the
     * next tap. An empty string means not logged in.
     */
    private String access_token;
    private Button btn_up, btn_down;  //买涨  买跌


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_k_line);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btn_done = getViewById(R.id.btn_toolbar_done);

        tv_time1 = getViewById(R.id.tv_time1);
        tv_time2 = getViewById(R.id.tv_time2);
        tv_time3 = getViewById(R.id.tv_time3);
        tv_time4 = getViewById(R.id.tv_time4);
        tv_time5 = getViewById(R.id.tv_time5);
        tv_time6 = getViewById(R.id.tv_time6);
        tv_price1 = getViewById(R.id.tv_price1);
        tv_price2 = getViewById(R.id.tv_price2);
        tv_price3 = getViewById(R.id.tv_price3);
        tv_open = getViewById(R.id.tv_open);
        tv_close = getViewById(R.id.tv_close);
        tv_high = getViewById(R.id.tv_high);
        tv_low = getViewById(R.id.tv_low);
        tv_time = getViewById(R.id.tv_time);
        k_line = getViewById(R.id.my_charts_view);
        time_line = getViewById(R.id.my_fenshi_view);
        btn_up = getViewById(R.id.btn_up);
        btn_down = getViewById(R.id.btn_down);

        EventBus.getDefault().register(this);
        // Must be read before setData, which compares against product. FragmentMarket's row click
        // starts this activity with this extra.
        product = getIntent().getExtras().getString("product");
        setData();
    }

    @Override
    protected void setListener() {
        tv_time1.setOnClickListener(this);
        tv_time2.setOnClickListener(this);
        tv_time3.setOnClickListener(this);
        tv_time4.setOnClickListener(this);
        tv_time5.setOnClickListener(this);
        tv_time6.setOnClickListener(this);
        btn_up.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        // Marks the default tab so it matches the default tag and the "3" request on the next
        // line.
        tv_time3.setSelected(true);
        BaseApi.kliner(this, product, "3", this);
        // The toolbar button is shown here and relabelled for refreshing; its clicks resend the
        // current tag in onClick.
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setText("刷新");
    }

    private void setData() {
        if(BaseApp.getInstance().getGoodsPriceList() != null) {
            List<DealGoodsBean> goodsList = BaseApp.getInstance().getGoodsPriceList();
            // Scans every entry rather than stopping at the first match, so if two entries share
            // the contract, the last one's values stay on screen.
            for (int i = 0; i < goodsList.size(); i++) {
                DealGoodsBean bean = goodsList.get(i);
                if (product.equals(bean.getProductContract())) {
                    // OIL keeps two decimals and other products are rounded to whole numbers. A
                    // latest price of 4321.6 shows as "4321.60" for OIL and "4322" for CU.
                    DecimalFormat fnum1 = new DecimalFormat("##0");
                    DecimalFormat fnum = new DecimalFormat("##0.00");

                    if (product.equals("OIL")) {
                        tv_price1.setText(fnum.format(bean.getLatestPrice()));
                        tv_open.setText(fnum.format(bean.getPriceAtBeginning()));
                        tv_close.setText(fnum.format(bean.getPriceAtEndLastday()));
                        tv_high.setText(fnum.format(bean.getHighestPrice()));
                        tv_low.setText(fnum.format(bean.getLowwestPrice()));
                    } else {
                        tv_price1.setText(fnum1.format(bean.getLatestPrice()));
                        tv_open.setText(fnum1.format(bean.getPriceAtBeginning()));
                        tv_close.setText(fnum1.format(bean.getPriceAtEndLastday()));
                        tv_high.setText(fnum1.format(bean.getHighestPrice()));
                        tv_low.setText(fnum1.format(bean.getLowwestPrice()));
                    }
                    tv_time.setText("更新时间：" + bean.getLatestTime());

                    // The change and its percentage are both measured from the opening price.
                    // Latest 105 and open 100 give "+5.00" and "+5.00". A zero or negative change
                    // takes the else branch and gets no plus sign.
                    float chaValue = bean.getLatestPrice() - bean.getPriceAtBeginning();
                    if (chaValue > 0) {
                        tv_price2.setText("+" + fnum.format(chaValue));
                        tv_price3.setText("+" + fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "");
                    } else {
                        tv_price2.setText(fnum.format(chaValue));
                        tv_price3.setText(fnum.format(chaValue / bean.getPriceAtBeginning() * 100) + "");
                    }
                }
            }
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Any product other than CU or OIL gets the third title.
        if(product.equals("CU")) {
            tvToolBar.setText("吉微铜");
        } else if(product.equals("OIL")) {
            tvToolBar.setText("吉微油");
        }else {
            tvToolBar.setText("吉微银");
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The action bar title is blanked so only tvToolBar's text shows, and the home-up arrow is
        // drawn.
        if (actionBar != null) {
            // 设置返回可点击
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set after setSupportActionBar, which installs its own navigation handling, so the arrow
        // finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 设置状态栏， 底部虚拟栏
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    public void onClick(View v) {
        access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
        // Each tab case selects only its own view, sends its period string to kliner and stores
        // that string in tag. tv_time6 sends "8", not "6", and tag keeps that same value so
        // refresh resends it.
        switch (v.getId()) {
            case R.id.tv_time1:
                tv_time1.setSelected(true);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(this, product, "1", this);
                tag = "1";
                break;
            case R.id.tv_time2:
                tv_time1.setSelected(false);
                tv_time2.setSelected(true);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(this, product, "2", this);
                tag = "2";
                break;
            case R.id.tv_time3:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(true);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(this, product, "3", this);
                tag = "3";
                break;
            case R.id.tv_time4:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(true);
                tv_time5.setSelected(false);
                tv_time6.setSelected(false);
                BaseApi.kliner(this, product, "4", this);
                tag = "4";
                break;
            case R.id.tv_time5:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(true);
                tv_time6.setSelected(false);
                BaseApi.kliner(this, product, "5", this);
                tag = "5";
                break;
            case R.id.tv_time6:
                tv_time1.setSelected(false);
                tv_time2.setSelected(false);
                tv_time3.setSelected(false);
                tv_time4.setSelected(false);
                tv_time5.setSelected(false);
                tv_time6.setSelected(true);
                BaseApi.kliner(this, product, "8", this);
                tag = "8";
                break;
            case R.id.btn_up:
                // An empty token sends the user to login instead of trading. No result is awaited,
                // so the user has to tap again after logging in.
                if(access_token.equals("")) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    // Both buy buttons pass the same product and Mtype and differ only in
                    // isUpDown.
                    Intent intent = new Intent(this, BuyAndSellActivity.class);
                    intent.putExtra("product", product);
                    intent.putExtra("isUpDown", "买涨");
                    intent.putExtra("Mtype","10");
                    startActivity(intent);
                }

                break;
            case R.id.btn_down:
                if(access_token.equals("")) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(this, BuyAndSellActivity.class);
                    intent2.putExtra("product", product);
                    intent2.putExtra("isUpDown", "买跌");
                    intent2.putExtra("Mtype","10");
                    startActivity(intent2);
                }
                break;
            case R.id.btn_toolbar_done:
                // Repeats the last period request without changing which tab is selected.
                BaseApi.kliner(this, product, tag, this);
                break;
        }
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        List<OHLCEntity> ohlc = new ArrayList<>();
        // The reply is a JSON object holding "data" and "time" arrays whose entries pair up by
        // index.
        JSONObject object = new JSONObject(result.toString());
        JSONArray data = object.optJSONArray("data");
        JSONArray time = object.optJSONArray("time");
        // Branches on the stored tag rather than on requestType. Period "1" draws the TimesView,
        // and every other period draws KChartsView candles.
        if(tag.equals("1")) {
            List<TimesEntity> timeList = new ArrayList<>();
            for(int i = 0; i < data.length(); i++) {
                // Each data entry here is a single number. It is passed as both double arguments
                // and, through optInt, as all three int arguments. optInt truncates, so 3.75 gives
                // 3.
                TimesEntity timesEntity = new TimesEntity(time.optString(i), data.optDouble(i), data.optDouble(i), data.optInt(i), data.optInt(i), data.optInt(i));
                timeList.add(timesEntity);
            }
            time_line.setTimesList(timeList);
            time_line.setVisibility(View.VISIBLE);
            time_line.setLowerChartHeight(10f);
            // Only one chart view stays visible at a time; the else branch swaps them back.
            k_line.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < data.length(); i++) {
                // Reads from the last index down, so the newest entry 0 becomes the last of ohlc,
                // whatever the number of entries.
                JSONArray dataArray = data.getJSONArray(data.length() - 1 - i);
                String time_i = time.optString(data.length() - 1 - i);
                // Each data entry here is itself an array. Its elements 0, 3, 2 and 1 are passed
                // in that order, together with the time string at the same index.
                OHLCEntity ohlcEntity = new OHLCEntity(dataArray.optDouble(0), dataArray.optDouble(3), dataArray.optDouble(2), dataArray.optDouble(1), time_i);
                // i always equals ohlc's size at this point, so add(i, ...) appends.
                ohlc.add(i, ohlcEntity);
            }

            k_line.setOHLCData(ohlc);
            k_line.setLowerChartTabTitles(new String[]{"MACD", "KDJ"});
            // Redraws the chart with the new candles and the two lower-chart tab titles.
            k_line.postInvalidate();
            k_line.setVisibility(View.VISIBLE);
            time_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Only a toast is shown; the chart and tag keep what they had before.
        ToastUtil.shortToast(error.getDesc());
    }

    //以下是EventBus响应函数，当EventBus.getDefault().post()之后在相应线程会收到的响应函数。
    @Subscribe
    public void onEventMainThread(EventGoodsCurrentPrice event) {
        Log.d("EventDemo", "onEventMainThread收到了消息：" + event.getMsg());
        // Only the quote header is refreshed from BaseApp; the chart waits for a tab tap or the
        // refresh button.
        setData();
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the register call in initView, so price events stop reaching
        // this activity once it is destroyed.
        super.onDestroy();
        //解除事件注册
        EventBus.getDefault().unregister(this);
    }
}
