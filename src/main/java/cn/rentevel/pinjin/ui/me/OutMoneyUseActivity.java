/*
 * Collects a withdrawal amount, cardholder name, card number, trade password and SMS code, and
 * sends two kinds of request on plain worker threads: one asks the server to text a code, the
 * other submits the withdrawal as a JSON body built by hand. Each worker posts the raw reply
 * string to handler, which runs on the main thread because the activity, and so the handler field,
 * is created there. handler reads the reply's "state": "200" means success and "500" maps "desc"
 * to a toast. A successful code request starts a 120-second countdown that locks the get-code
 * button, and onDestroy cancels that countdown and drops queued replies. The IRequestCallBack
 * methods success and fail show toasts, choosing their text by whether the request type contains
 * SEND_MESSAGE.
 */
package cn.rentevel.pinjin.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.utils.XMGTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */

public class OutMoneyUseActivity extends BaseActivity implements IRequestCallBack {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    /**
     * Taken once when the instance is built; initView shows its total money, and nothing in this
     * class reloads it.
     */
    private UserBean user = BaseApp.getInstance().getCurrentUser();
    private TextView tv_total;
    private EditText et_number;
    private EditText et_name;
    private EditText et_card;
    private EditText et_pwd;
    private LinearLayout layout_main;
    private EditText et_messagecode;
    private Button btn_submit;
    private Button btn_get;

    /**
     * Read once, when the activity instance is built. outMoneyTask uses this value, while
     * sendMessageTask reads the token again each time it runs.
     */
    private String access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
    /**
     * The get-code countdown. It starts only after a successful code reply, in handler or in
     * success.
     */
    private TimeCount time;
    /**
     * Which request was sent last: "100" for the SMS code, "200" for the withdrawal. Each reply
     * carries its own request's tag to handler, so a late SMS reply is not taken for the withdrawal.
     */
    private String tag = "100";

    /**
     * Sets the layout, finds the views and builds the countdown: 120000 ms in total with a tick
     * every 1000 ms, so the button counts down for about two minutes.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_money);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_total = getViewById(R.id.tv_total);
        et_number = getViewById(R.id.et_number);
        et_name = getViewById(R.id.et_name);
        et_card = getViewById(R.id.et_card);
        et_pwd = getViewById(R.id.et_pwd);
        layout_main = getViewById(R.id.layout_main);
        et_messagecode = getViewById(R.id.et_messagecode);
        btn_submit = getViewById(R.id.btn_submit);
        btn_get = getViewById(R.id.btn_get);
        tv_total.setText(user.getTotalMoney());
        time = new TimeCount(120000, 1000);
    }

    /**
     * All three views send their clicks to this activity's onClick, which tells them apart by view
     * id.
     */
    @Override
    protected void setListener() {
        btn_get.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        layout_main.setOnClickListener(this);
    }

    /**
     * Clears the ActionBar's own title, so tv_toolbar_title is the only visible title, and makes
     * the navigation arrow close the screen.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("提现");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_main:
                // Tapping the background hides the soft keyboard, using the tapped view's window
                // token with no flags.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.btn_get:
                // btn_get stays clickable until a successful reply starts the countdown, so
                // repeated taps each start a new request; handler turns a can_not_send_again reply
                // into a toast.
                tag = "100";
                new Thread(sendMessageTask).start();
                break;
            case R.id.btn_submit:
                // Checks run in order, and the first empty field shows its toast and stops the
                // submit. Only emptiness is tested, so whitespace-only text passes, and the
                // amount's size and format are left to the server's desc codes such as
                // amount_less_than_ten.
                if (TextUtils.isEmpty(et_number.getText().toString())) {
                    ToastUtil.shortToast("请输入提现金额");
                    return;
                }
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastUtil.shortToast("请输入持卡人姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_card.getText().toString())) {
                    ToastUtil.shortToast("请输入银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                    ToastUtil.shortToast("请输入交易密码");
                    return;
                }
                if (TextUtils.isEmpty(et_messagecode.getText().toString())) {
                    ToastUtil.shortToast("请输入验证码");
                    return;
                }
                // No check here that a code was requested first; a wrong or missing code comes
                // back as verifyCode_error.
                tag = "200";
                new Thread(outMoneyTask).start();
                break;
        }
    }

    /**
     * Runs on a worker thread and passes the raw reply string to handler under the key "value",
     * with its request's tag under "tag".
     */
    Runnable sendMessageTask = new Runnable() {
        // Reads the token again at run time and sends it as a query parameter. The reply string
        // goes to handler unparsed.
        @Override
        public void run() {
            String access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
            String url = RequestType.SEND_MESSAGE + "?access_token=" + access_token;
            String fanhua = XMGTools.getMessgeCode(url);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", fanhua);
            data.putString("tag", "100");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    /**
     * Runs on a worker thread and builds the body by string concatenation. Each value goes through
     * JSONObject.quote, which adds the quotes and escapes characters such as quotes or
     * backslashes, so the body stays valid JSON. Every value is sent as a string: entering 100
     * gives {"amount":"100",...}. The URL uses the access_token field read at construction.
     */
    Runnable outMoneyTask = new Runnable() {
        @Override
        public void run() {
            String url = RequestType.OUT_MONEY + "?access_token=" + access_token;
            String jsonParam = "{\"amount\":" + JSONObject.quote(et_number.getText().toString());
            jsonParam += ",\"cardusername\":" + JSONObject.quote(et_name.getText().toString());
            jsonParam += ",\"cardno\":" + JSONObject.quote(et_card.getText().toString());
            jsonParam += ",\"pwd\":" + JSONObject.quote(et_pwd.getText().toString());
            jsonParam += ",\"verifyCode\":" + JSONObject.quote(et_messagecode.getText().toString()) +
                    "}";
            // Like sendMessageTask, passes the raw reply on under "value", with the tag "200".
            String fanhua = XMGTools.outMoney(url, jsonParam);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", fanhua);
            data.putString("tag", "200");
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    /**
     * Built without a Looper argument during field initialisation, so it binds to the main
     * thread's Looper; toasts, time.start() and finish() therefore run on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {   //定义一个Handler，用于处理网络线程与UI间通讯
            super.handleMessage(msg);
            JSONObject object = null;
            try {
                Bundle data = msg.getData();
                // If the reply is not JSON, the JSONException is caught below and only printed, so
                // the user sees no toast.
                object = new JSONObject(data.getString("value"));
                // optString returns "" for a missing key, so a reply with no state, or any state
                // other than "200" or "500", matches neither branch and shows nothing.
                if (object.optString("state").equals("200")) {
                    // Uses the tag carried in the message, not the tag field, to tell a code reply
                    // from a withdrawal reply.
                    if ("100".equals(data.getString("tag"))) {
                        ToastUtil.shortToast("短信已发送到您的手机上");
                        time.start();
                    } else {
                        // The withdrawal was accepted, so the screen closes.
                        ToastUtil.shortToast("提现申请已提交，请耐心等待");
                        finish();
                    }
                } else if (object.optString("state").equals("500")) {
                    if (object.optString("desc").equals("send_fail")) {
                        ToastUtil.shortToast("发送失败");
                    } else if (object.optString("desc").equals("can_not_send_again")) {
                        ToastUtil.shortToast("120 秒内不能重复发送");
                    } else if (object.optString("desc").equals("Server_Exception")) {
                        ToastUtil.shortToast("服务器异常");
                    } else if (object.optString("desc").equals("balance_not_enough")) {
                        ToastUtil.shortToast("余额不足");
                    } else if (object.optString("desc").equals("non_trading_time")) {
                        ToastUtil.shortToast("非交易时间");
                    } else if (object.optString("desc").equals("system_error")) {
                        ToastUtil.shortToast("系统错误");
                    } else if (object.optString("desc").equals("amaount_less_than_fee")) {
                        ToastUtil.shortToast("充值金额不足以扣手续费");
                    } else if (object.optString("desc").equals("more_than_single_limit_amount")) {
                        ToastUtil.shortToast("超过单笔提现金额");
                    } else if (object.optString("desc").equals("more_than_max_limit_amount")) {
                        ToastUtil.shortToast("超过最大提现金额");
                    } else if (object.optString("desc").equals("no_withdraw")) {
                        ToastUtil.shortToast("已经被禁止提现");
                    } else if (object.optString("desc").equals("verifyCode_error")) {
                        ToastUtil.shortToast("验证码错误");
                    } else if (object.optString("desc").equals("pwd_error")) {
                        ToastUtil.shortToast("密码错误");
                    } else if (object.optString("desc").equals("amount_less_than_ten")) {
                        ToastUtil.shortToast("金额小于10元");
                    } else if (object.optString("desc").equals("card_user_name_chatset_error")) {
                        ToastUtil.shortToast("持卡人姓名不对");
                    } else {
                        ToastUtil.shortToast("未知的错误，请稍后再试");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Cancelling the timer stops onTick and onFinish from touching btn_get after the screen is
     * gone. Removing all messages drops replies still queued, so no toast or finish() runs for a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Matches with contains, so any request type string that includes SEND_MESSAGE counts as a
     * code request and starts the countdown.
     */
    @Override
    public void success(Object result, String requestType) throws JSONException {
        if (requestType.contains(RequestType.SEND_MESSAGE)) {
            ToastUtil.shortToast("验证码已发送到您手机上");
            time.start();
        } else {
            ToastUtil.shortToast("验证码已发送到您手机上");
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        if (requestType.contains(RequestType.SEND_MESSAGE)) {
            if (error.getDesc().equals("send_fail")) {
                ToastUtil.shortToast("发送失败");
            } else if (error.getDesc().equals("can_not_send_again")) {
                ToastUtil.shortToast("120 秒内不能重复发送");
            } else if (error.getDesc().equals("Server_Exception")) {
                ToastUtil.shortToast("服务器异常");
            } else {
                ToastUtil.shortToast("未知的错误，请稍后再试");
            }
        } else {
            if (error.getDesc().equals("verifycode_invalid")) {
                ToastUtil.shortToast("验证码错误");
            } else if (error.getDesc().equals("code_not_exist")) {
                ToastUtil.shortToast("验证码不存在");
            } else {
                ToastUtil.shortToast("未知的错误，请稍后再试");
            }
        }


    }

    /**
     * Locks btn_get while running. Each tick shows whole seconds left: 45500 ms shows "45s"
     * because integer division drops the fraction. onFinish re-enables the button and restores its
     * label and red background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get.setClickable(false);
            btn_get.setText(millisUntilFinished / 1000 + "s");
            btn_get.setBackgroundResource(R.drawable.circle_corner_grey);
        }

        @Override
        public void onFinish() {
            btn_get.setClickable(true);
            btn_get.setText("获取验证码");
            btn_get.setBackgroundResource(R.drawable.circle_corner_red);
        }
    }
}
