/*
 * Shows the "me" tab: avatar, nickname, phone, three money figures and entry rows that open other
 * screens. The fragment registers with the default EventBus in initView and unregisters in
 * onDestroy. TestEventFirst refreshes the money figures through setData. EventUpdateUserInfo,
 * posted by MeSettingActivity after a profile change, redraws avatar and nickname. Every value is
 * re-read from BaseApp's current user at refresh time rather than kept, so a null user leaves the
 * views as laid out.
 */
package cn.rentevel.pinjin.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.base.BaseFragment;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.kit.EventUpdateUserInfo;
import cn.rentevel.pinjin.kit.TestEventFirst;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMe extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView sdv_image;
    private TextView tv_name;
    private TextView tv_total;
    private TextView tv_yingkui;
    private TextView tv_frozen;
    private LinearLayout ll_me1;
    private LinearLayout ll_me2;
    private LinearLayout ll_me3;
    private LinearLayout ll_me4;
    private LinearLayout ll_me5;
    private Button btn_recharge;
    private Button btn_outmoney;
    /**
     * Overwritten from BaseApp on every refresh. Null means there is no current user, and each
     * refresh then skips all view updates.
     */
    private UserBean user;
    private LinearLayout ll_metting;
    private TextView tv_phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_me);
        sdv_image = getViewById(R.id.sdv_image);
        tv_name = getViewById(R.id.tv_name);
        tv_phone = getViewById(R.id.tv_phone);
        tv_total = getViewById(R.id.tv_total);
        tv_yingkui = getViewById(R.id.tv_yingkui);
        tv_frozen = getViewById(R.id.tv_frozen);
        ll_me1 = getViewById(R.id.ll_me1);
        ll_me2 = getViewById(R.id.ll_me2);
        ll_me3 = getViewById(R.id.ll_me3);
        ll_me4 = getViewById(R.id.ll_me4);
        ll_me5 = getViewById(R.id.ll_me5);
        btn_recharge = getViewById(R.id.btn_recharge);
        btn_outmoney = getViewById(R.id.btn_outmoney);
        ll_metting = getViewById(R.id.ll_metting);
        // 注册事件接收器
        EventBus.getDefault().register(this);
        // Fills only the total, profit/loss and frozen amounts; avatar, nickname and phone are set
        // in setListener.
        setData();
    }

    @Override
    protected void setListener() {
        ll_me1.setOnClickListener(this);
        ll_me2.setOnClickListener(this);
        ll_me3.setOnClickListener(this);
        ll_me4.setOnClickListener(this);
        ll_me5.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        btn_outmoney.setOnClickListener(this);
        ll_metting.setOnClickListener(this);
        user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            sdv_image.setImageURI(user.getUserPhoto());
            tv_name.setText(user.getNickname());
            // The phone line comes from the stored userName config value, not from the user bean.
            // After logout in MeSettingActivity has written an empty string there, this line shows
            // nothing.
            tv_phone.setText(BaseApp.getInstance().getConfigKit().getString("userName"));
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    /**
     * Copies the three money strings from the current user into their text views. This is used
     * both at view creation and whenever TestEventFirst is posted.
     */
    private void setData() {
        user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            tv_total.setText(user.getTotalMoney());
            tv_yingkui.setText(user.getYingkuiMoney());
            tv_frozen.setText(user.getFrozenMoney());
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_outmoney: {
                // The money and settings rows open their screens without extras. The three help
                // rows below reuse WebViewUseActivity with different title and url extras.
                Intent intent = new Intent(getActivity(), OutMoneyUseActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_recharge: {
                Intent intent = new Intent(getActivity(), RechargeMoneyActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_me1: {
                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("title", "新手指引");
                intent.putExtra("url", "http://docs.company.example/pcviewer/65ZTAVSJ");
                startActivity(intent);
                break;
            }
            case R.id.ll_me2: {
                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("title", "产品介绍");
                intent.putExtra("url", "http://docs.company.example/pcviewer/5J0TTFNL");
                startActivity(intent);
                break;
            }
            case R.id.ll_me3: {
                Intent intent = new Intent(getActivity(), WebViewUseActivity.class);
                intent.putExtra("title", "产品规则");
                intent.putExtra("url", "http://docs.company.example/rules");
                startActivity(intent);
                break;
            }
            case R.id.ll_metting: {
                Intent intent = new Intent(getActivity(), MeSettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_me4:
                // The QQ chat opens only when CommonUtil finds the client installed; the
                // custom-scheme ACTION_VIEW intent names the chat to open. Otherwise the user only
                // gets a toast.
                if (CommonUtil.isQQClientAvailable(getActivity())) {
                    String qqUrl = "mqq://im/chat?chat_type=wpa&uin=123456789&version=1&src_type=web";
                    Intent qqintent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(qqUrl));
                    startActivity(qqintent);
                } else {
                    ToastUtil.shortToast("未安装QQ");
                }
                break;
            case R.id.ll_me5:
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // Called when a TestEventFirst event is posted
    @Subscribe
    public void onEventMainThread(TestEventFirst event) {
        Log.d("tester", "onEventMainThread收到了消息：" + event.getMsg());
        // Re-reads the current user, so any poster of TestEventFirst can make this tab show fresh
        // totals.
        setData();
    }
    @Subscribe
    public void onEventMainThread(EventUpdateUserInfo event) {
        Log.d("tester", "onEventMainThread收到了消息：" + event.getMsg());
        // By the time this event arrives, MeSettingActivity has already stored the new nickname
        // and photo on the current user, so this only redraws them. A plain @Subscribe delivers on
        // the posting thread; MeSettingActivity posts from its main-thread handler.
        user = BaseApp.getInstance().getCurrentUser();
        if (user != null) {
            sdv_image.setImageURI(user.getUserPhoto());
            tv_name.setText(user.getNickname());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the bus would keep this fragment
        // and keep calling it after its views are gone.
        EventBus.getDefault().unregister(this);
    }

}
