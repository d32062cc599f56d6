/*
 * Hosts the app's five-tab main screen and keeps shared data on BaseApp fresh while it lives.
 * onCreate builds the tabs, wires their buttons, and requests goods types and the latest version.
 * With a stored token it also loads the user and ticket list. Every reply returns through success,
 * which parses it and stores the result. Two self-repeating handler loops run: price polling every
 * 5 seconds, posting EventGoodsCurrentPrice, and a relogin every 10 minutes. Three tabs need a
 * token younger than 3,500,000 ms. onDestroy unregisters from EventBus and stops both loops.
 */
package cn.rentevel.pinjin.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.bean.GoodsTypeBean;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.bean.VersionBean;
import cn.rentevel.pinjin.bean.ticketBean;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.kit.EventGoodsCurrentPrice;
import cn.rentevel.pinjin.kit.EventRefreshTicketList;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.ui.deal.FragmentDeal;
import cn.rentevel.pinjin.ui.home.FragmentHome;
import cn.rentevel.pinjin.ui.market.FragmentMarket;
import cn.rentevel.pinjin.ui.me.FragmentMe;
import cn.rentevel.pinjin.ui.mv.FragmentMv;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.utils.UpdateVersionManager;
import cn.rentevel.pinjin.utils.XMGTools;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the five bottom tab layouts and as request callback for every
 * BaseApi call made here, so all replies arrive in the single success method.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IRequestCallBack {

    public static final int LOADING_DURATION = 1000;
    private FragmentTabHost tabHost;

    private LinearLayout layout_home;
    private LinearLayout layout_market;
    private LinearLayout layout_deal;
    private LinearLayout layout_mv;
    private LinearLayout layout_me;

    private ImageView iv_home;
    private ImageView iv_market;
    private ImageView iv_deal;
    private ImageView iv_mv;
    private ImageView iv_me;

    private TextView tv_home;
    private TextView tv_market;
    private TextView tv_deal;
    private TextView tv_mv;
    private TextView tv_me;

    private final String TAB_TAG_HOME = "home";
    private final String TAB_TAG_MARKET = "market";
    private final String TAB_TAG_DEAL = "deal";
    private final String TAB_TAG_MV = "mv";
    private final String TAB_TAG_ME = "me";

    private ActionBar actionBar;
    /**
     * Both are read when the activity is constructed. access_token is reloaded on each tab click,
     * and onCreate and the loops treat any value longer than one character as logged in.
     */
    private ConfigKit configKit = BaseApp.getInstance().getConfigKit();
    private String access_token = configKit.getString("access_token", "");
    /**
     * mHandler drives the 5-second refresh loop. mReloginHandler exists only when a token was
     * present at startup and stays null otherwise, which onDestroy checks.
     */
    private Handler mHandler;
    private Handler mReloginHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before setListener, which attaches listeners to the layouts it looks
        // up.
        initView();
        setStatusBarBackground();
        setListener();
        // Only users with a stored token fetch their profile and tickets; the requests below run
        // for everyone.
        if (access_token.length() > 1) {
            getUserInfo();
        }
        setUpActionBar();
        createTimer();
        BaseApi.getDealGoodsType(this,this);
        // Registration lets onEventMainThread receive ticket refresh events until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        BaseApi.getVersion(this, "1",this);
    }

    //每5秒刷新用户资金、盈亏和当前价格；已登录时每10分钟重新登录
    private void createTimer() {
        mHandler = new Handler();
        // The runnable re-posts itself with a 5000 ms delay, so the first refresh runs at once and
        // then every 5 seconds until onDestroy removes it. It reads the access_token field on each
        // run, so a token picked up by a later tab click also turns on the money refresh.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (access_token.length() > 1) {
                    XMGTools.getUserMoney(MainActivity.this);
                    XMGTools.getYingKuiMoney(MainActivity.this);
                }
                //获取当前价格
                new Thread(networkTask).start();
                mHandler.postDelayed(this, 5000);
            }
        });
        if (access_token.length() > 1) {
            mReloginHandler = new Handler();
            // Same self-rescheduling pattern every 600000 ms (10 × 60000). The login call is
            // skipped when either stored name or password is empty, and a successful reply renews
            // the stored token and its time in success.
            mReloginHandler.post(new Runnable() {
                @Override
                public void run() {
                    String userName = configKit.getString("userName", "");
                    String passWord = configKit.getString("password", "");
                    if (userName != null && passWord != null && userName.length() > 0 && passWord.length() > 0) {
                        BaseApi.login(MainActivity.this, userName, passWord, MainActivity.this);
                    }
                    mReloginHandler.postDelayed(this, 10 * 60000);
                }
            });
        }
    }

    /**
     * Downloads the price feed off the main thread and passes the raw text to handler in a Bundle
     * under the key "value", which handleMessage reads back.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            String fanhua = XMGTools.getDealDeal("http://quote.example/price-server/price/quote");
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", fanhua);
            msg.setData(data);
            handler.sendMessage(msg);

        }
    };

    /**
     * Created with the activity, so its messages are handled on the main thread. It parses the
     * text as a list of DealGoodsBean, stores it on BaseApp and posts EventGoodsCurrentPrice so
     * subscribers reread the prices.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String getMsg = msg.getData().getString("value");
            List<DealGoodsBean> goodsList = JsonUtil.toBean(getMsg, new TypeToken<List<DealGoodsBean>>() {
            }.getType());
            BaseApp.getInstance().setGoodsPriceList(goodsList);
            EventBus.getDefault().post(new EventGoodsCurrentPrice("你是"));
        }
    };

    private void getUserInfo() {
        // Both replies land in success. The user branch goes on to request the chat token, and the
        // ticket branch stores the ticket list.
        BaseApi.currentUser(this, access_token, this);
        BaseApi.winnerTicket(this, access_token, 1, "200", "1", this);//每次进入刷新代金券列表
    }

    private void setUpActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title comes from the launching intent's "title" extra and is null when that
            // extra is absent.
            actionBar.setTitle(getIntent().getStringExtra("title"));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    private void setStatusBarBackground() {
        CommonUtil.setStatusBarColor(this, this.getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, this.getResources().getColor(R.color.status_bar_color));
    }

    private void initView() {
        tv_home = (TextView) findViewById(R.id.tv_nav_home);
        tv_mv = (TextView) findViewById(R.id.tv_nav_mv);
        tv_deal = (TextView) findViewById(R.id.tv_nav_deal);
        tv_market = (TextView) findViewById(R.id.tv_nav_market);
        tv_me = (TextView) findViewById(R.id.tv_nav_me);

        iv_home = (ImageView) findViewById(R.id.iv_nav_home);
        iv_market = (ImageView) findViewById(R.id.iv_nav_market);
        iv_mv = (ImageView) findViewById(R.id.iv_nav_mv);
        iv_deal = (ImageView) findViewById(R.id.iv_nav_deal);
        iv_me = (ImageView) findViewById(R.id.iv_nav_me);

        layout_home = (LinearLayout) findViewById(R.id.layout_nav_home);
        layout_market = (LinearLayout) findViewById(R.id.layout_nav_market);
        layout_deal = (LinearLayout) findViewById(R.id.layout_nav_deal);
        layout_mv = (LinearLayout) findViewById(R.id.layout_nav_mv);
        layout_me = (LinearLayout) findViewById(R.id.layout_nav_me);

        // Shows one fragment per tag inside real_tab_content. These tags must match the ones
        // onClick switches to.
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_HOME)
                .setIndicator("首页"), FragmentHome.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MARKET)
                .setIndicator("行情"), FragmentMarket.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_DEAL)
                .setIndicator("交易"), FragmentDeal.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MV)
                .setIndicator("直播"), FragmentMv.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_ME)
                .setIndicator("我的"), FragmentMe.class, null);
        // Home is the starting tab, so its text and icon start selected to match.
        tabHost.setCurrentTabByTag(TAB_TAG_HOME);

        tv_home.setSelected(true);
        iv_home.setSelected(true);

    }

    private void setListener() {
        layout_home.setOnClickListener(this);
        layout_market.setOnClickListener(this);
        layout_deal.setOnClickListener(this);
        layout_mv.setOnClickListener(this);
        layout_me.setOnClickListener(this);
    }

    /**
     * Time of the last back press that showed the exit hint. It is zero until then, so the first
     * press always shows the hint.
     */
    private long exitTime;

    @Override
    public void onClick(View view) {
        // Token and save time are reread on every click, so a login made on another screen after
        // creation is seen here.
        access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
        String access_token_time = BaseApp.getInstance().getConfigKit().getString("access_token_time", "");
        long time1;
        long time2;
        Intent intent;
        // Each branch switches tab and selects only that tab's text and icon, clearing the other
        // four. Home and market open freely; deal, mv and me need a login.
        switch (view.getId()) {
            case R.id.layout_nav_home:
                tabHost.setCurrentTabByTag(TAB_TAG_HOME);
                tv_home.setSelected(true);
                tv_market.setSelected(false);
                tv_deal.setSelected(false);
                tv_mv.setSelected(false);
                tv_me.setSelected(false);

                iv_home.setSelected(true);
                iv_market.setSelected(false);
                iv_deal.setSelected(false);
                iv_mv.setSelected(false);
                iv_me.setSelected(false);
                break;
            case R.id.layout_nav_market:
                tabHost.setCurrentTabByTag(TAB_TAG_MARKET);
                tv_home.setSelected(false);
                tv_market.setSelected(true);
                tv_deal.setSelected(false);
                tv_mv.setSelected(false);
                tv_me.setSelected(false);

                iv_home.setSelected(false);
                iv_market.setSelected(true);
                iv_deal.setSelected(false);
                iv_mv.setSelected(false);
                iv_me.setSelected(false);
                break;
            case R.id.layout_nav_deal:
                // An empty token opens LoginActivity and leaves the current tab unchanged.
                if (access_token.equals("")) {//未登录用户
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {//验证回话是否过期
                    time1 = Long.valueOf(access_token_time);
                    time2 = System.currentTimeMillis();
                    // Session age check. A token saved at 1,000,000 ms is still valid at 4,500,000
                    // ms, because the difference of exactly 3,500,000 is not greater. It expires
                    // one millisecond later, so the limit is about 58 minutes 20 seconds.
                    if ((time2 - time1) > 3500000) {//回话过期
                        ToastUtil.shortToast("回话已过期，请重新登录");
                        intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {//正常回话
                        tabHost.setCurrentTabByTag(TAB_TAG_DEAL);
                        tv_home.setSelected(false);
                        tv_market.setSelected(false);
                        tv_deal.setSelected(true);
                        tv_mv.setSelected(false);
                        tv_me.setSelected(false);

                        iv_home.setSelected(false);
                        iv_market.setSelected(false);
                        iv_deal.setSelected(true);
                        iv_mv.setSelected(false);
                        iv_me.setSelected(false);
                    }
                }
                break;
            case R.id.layout_nav_mv:
                if (access_token.equals("")) {//未登录用户
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {//验证回话是否过期
                    // Same session-age rule as the deal tab.
                    time1 = Long.valueOf(access_token_time);
                    time2 = System.currentTimeMillis();
                    if ((time2 - time1) > 3500000) {//回话过期
                        ToastUtil.shortToast("回话已过期，请重新登录");
                        intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {//正常回话
                        tabHost.setCurrentTabByTag(TAB_TAG_MV);
                        tv_home.setSelected(false);
                        tv_market.setSelected(false);
                        tv_deal.setSelected(false);
                        tv_mv.setSelected(true);
                        tv_me.setSelected(false);

                        iv_home.setSelected(false);
                        iv_market.setSelected(false);
                        iv_deal.setSelected(false);
                        iv_mv.setSelected(true);
                        iv_me.setSelected(false);
                    }
                }
                break;
            case R.id.layout_nav_me:
                if (access_token.equals("")) {//未登录用户
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {//验证回话是否过期
                    // Same 3,500,000 ms age limit again.
                    time1 = Long.valueOf(access_token_time);
                    time2 = System.currentTimeMillis();
                    if ((time2 - time1) > 3500000) {//回话过期
                        ToastUtil.shortToast("回话已过期，请重新登录");
                        intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {//正常回话
                        tabHost.setCurrentTabByTag(TAB_TAG_ME);
                        tv_home.setSelected(false);
                        tv_market.setSelected(false);
                        tv_deal.setSelected(false);
                        tv_mv.setSelected(false);
                        tv_me.setSelected(true);


                        iv_home.setSelected(false);
                        iv_market.setSelected(false);
                        iv_deal.setSelected(false);
                        iv_mv.setSelected(false);
                        iv_me.setSelected(true);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double press to exit. A press more than 2000 ms after the recorded one only shows the
        // hint and records its time. For example, presses at 10,000 and 11,500 ms finish the
        // activity, since 1,500 is inside the window. Back is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.shortToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // Dispatches each reply by request type. Most branches test with contains, so a type
        // string holding several constants is taken by the first matching branch in this order.
        if (requestType.contains(RequestType.CURRENT_USER)) {
            JSONObject object = new JSONObject(result.toString());
            UserBean userBean = JsonUtil.toBean(object.toString(), new TypeToken<UserBean>() {
            }.getType());
            // The user is stored first because the chat-token reply later writes onto this same
            // object through getCurrentUser.
            BaseApp.getInstance().setCurrentUser(userBean);
            // Passes the user's id, nickname and photo to request a chat token, which success
            // handles in the GET_RY_TOKEN branch.
            BaseApi.getRyToken(this, userBean.getId(), userBean.getNickname(), userBean.getUserPhoto(), this);
            MobclickAgent.onProfileSignIn(userBean.getId());

        } else if (requestType.equals(RequestType.GET_DEAL_GOODS_TYPE)) {
            List<GoodsTypeBean> resultList = JsonUtil.toBean(result.toString(), new TypeToken<List<GoodsTypeBean>>() {
            }.getType());
            BaseApp.getInstance().setGoodsTypeList(resultList);
        } else if (requestType.contains(RequestType.WINNER_TICKET)) {
            // The ticket array sits under the "tickets" key of the reply object.
            List<ticketBean> resultList = JsonUtil.toBean(new JSONObject(result.toString()).optString("tickets"), new TypeToken<List<ticketBean>>() {
            }.getType());
            BaseApp.getInstance().setTicketList(resultList);
        } else if (requestType.contains(RequestType.GET_RY_TOKEN)) {
            String token = new JSONObject(result.toString()).optString("token");
            BaseApp.getInstance().getCurrentUser().setRy_token(token);
            initConnectRCIM(token);
        } else if (requestType.equals(RequestType.LOGIN)) {
            UserBean userBean = JsonUtil.toBean(result.toString(), new TypeToken<UserBean>() {
            }.getType());
            // A relogin renews the token in memory and in the config store. It also records the
            // save time in milliseconds, which onClick compares against the 3,500,000 ms limit.
            BaseApp.getInstance().getCurrentUser().setAccess_token(userBean.getAccess_token());
            configKit.putString("access_token", userBean.getAccess_token()).commit();
            configKit.putString("access_token_time", "" + System.currentTimeMillis()).commit();
        } else if (requestType.contains(RequestType.GET_VERSION)) {
            List<VersionBean> versionBeen = JsonUtil.toBean(new JSONObject(result.toString()).optString("list"), new TypeToken<List<VersionBean>>() {
            }.getType());
            // Only the first entry of the "list" array goes to UpdateVersionManager for the update
            // check.
            VersionBean bean = versionBeen.get(0);
            UpdateVersionManager updateManager = new UpdateVersionManager(this, bean.getVersionNum(), bean.getVersionUrl(), bean.getContent());
            updateManager.checkUpdate();
        }
    }

    @Override
    public void fail(final VolleyTaskError error, String requestType) {

    }

    @Subscribe
    public void onEventMainThread(EventRefreshTicketList event) {
        Log.d("sampledev", "onEventMainThread收到了消息：" + event.getMsg());
        BaseApi.winnerTicket(this, access_token, 1, "200", "1", this);//刷新代金券列表
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing both handlers' callbacks ends the event subscription and the
        // 5-second and 10-minute loops. mReloginHandler needs the null check because it exists
        // only after a startup with a token.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mReloginHandler != null) {
            mReloginHandler.removeCallbacksAndMessages(null);
        }
    }

    public void initConnectRCIM(String token) {
        // A null token skips connecting. The connection outcome is only logged, in onSuccess and
        // onError.
        if (token != null)
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String userID) {

                    Log.e("ConnectRCIM", "——onSuccess——-" + userID);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    Log.e("ConnectRCIM", "——onError— -" + errorCode);

                }
            });
    }
}
