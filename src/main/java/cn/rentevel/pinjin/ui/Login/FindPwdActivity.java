/*
 * Runs the password-reset screen in three steps. It shows a captcha image tied to a random token,
 * requests an SMS code for the phone number using that token and the typed image code, then
 * submits the phone, SMS code and new password. The activity is itself the callback for the
 * SMS-code request, and a success there starts a 60-second countdown that locks the get-code
 * button. The reset request uses its own anonymous callback, which closes the screen on success.
 * Every failure that reaches the activity's own fail method reloads the captcha with a new token.
 */
package cn.rentevel.pinjin.ui.Login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 作用：找回密码
 */
public class FindPwdActivity extends BaseActivity implements IRequestCallBack {

    private Toolbar toolbar;
    private TextView tvToolBar;
    private Button btnDone, btnGet;
    private EditText etTelephone, etToken, etNewpwd, etConfirm;
    private LinearLayout layout_main;
    private TimeCount time;
    private SimpleDraweeView sdv_image;
    private EditText etImageCode;
    /**
     * Random value shared by the captcha image URL and the SMS-code request; the server can match
     * the typed image code only while this equals the token of the image on screen.
     */
    private long token;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_pwd);
        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        btnDone = (Button) getViewById(R.id.btn_done);
        layout_main = (LinearLayout) getViewById(R.id.layout_main);
        btnGet = (Button) getViewById(R.id.btn_get);
        etTelephone = (EditText) getViewById(R.id.et_telephone);
        etToken = (EditText) getViewById(R.id.et_token);
        etNewpwd = (EditText) getViewById(R.id.et_newpwd);
        etConfirm = (EditText) getViewById(R.id.et_confirm_pwd);
        sdv_image = (SimpleDraweeView) getViewById(R.id.sdv_image);
        etImageCode = (EditText) getViewById(R.id.et_imagecode);
        // Counts down 60000 ms in steps of 1000 ms, keeping the get-code button locked for one
        // minute.
        time = new TimeCount(60000, 1000);
        setSdImageCode();
    }

    @Override
    protected void setListener() {
        btnDone.setOnClickListener(this);
        btnGet.setOnClickListener(this);
        layout_main.setOnClickListener(this);
        sdv_image.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("找回密码");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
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
        if (v.getId() == R.id.btn_get) {
            // The phone number is checked before the image code, and both must pass before any
            // request is sent.
            if (!CommonUtil.isMobile(etTelephone.getText().toString())) {
                ToastUtil.shortToast("输入手机号不合法");
            } else if (TextUtils.isEmpty(etImageCode.getText().toString())) {
                ToastUtil.shortToast("请输入图片验证码");
            } else {
                // The long token is sent as its decimal text, the same form used in the captcha
                // URL.
                BaseApi.sendVerifyCode(this, "" + token, etImageCode.getText().toString(), etTelephone.getText().toString(), this);
            }
        } else if (v.getId() == R.id.btn_done) {
            if (TextUtils.isEmpty(etTelephone.getText().toString())) {
                ToastUtil.shortToast("请输入手机号");
            } else if (!CommonUtil.isMobile(etTelephone.getText().toString())) {
                ToastUtil.shortToast("输入手机号不合法");
            } else if (TextUtils.isEmpty(etToken.getText().toString())) {
                ToastUtil.shortToast("请输入手机验证码");
            } else if (TextUtils.isEmpty(etNewpwd.getText().toString())) {
                ToastUtil.shortToast("请输入登录密码");
            } else if (TextUtils.isEmpty(etConfirm.getText().toString())) {
                ToastUtil.shortToast("请输入确认登录密码");
            } else if (!etNewpwd.getText().toString().equals(etConfirm.getText().toString())) {
                ToastUtil.shortToast("两次密码不一致");
            } else {
                // The loading dialog shown here is dismissed in both branches of the reset
                // callback.
                checkCode();
                showLoadingDialog("修改密码...");
            }
        } else if (v.getId() == R.id.layout_main) {
            // Tapping the background hides the soft keyboard for the tapped view's window.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else if (v.getId() == R.id.sdv_image) {
            // Tapping the image fetches a new captcha under a new token, so any image code typed
            // earlier no longer matches.
            setSdImageCode();
        }
    }

    private void setSdImageCode() {
        // Replaced on every call, so the token sent with the SMS request is always the one for the
        // image currently requested.
        token = CommonUtil.getSuiJiNumber();
        String url = RequestType.XMGHOST + "/api/getVerificationCodeImg?appId=017&token=" + token;
        sdv_image.setImageURI(url);
    }

    /**
     * 提交重置密码请求
     */
    private void checkCode() {
        BaseApi.doReset(this, etTelephone.getText().toString(), etToken.getText().toString(), etNewpwd.getText().toString(), new IRequestCallBack() {
            @Override
            public void success(Object result, String requestType) {
                dismissLoadingDialog();
                ToastUtil.shortToast("修改成功");
                finish();
            }

            @Override
            public void fail(VolleyTaskError error, String requestType) {
                dismissLoadingDialog();
                // A null description only closes the dialog, with no message shown to the user.
                if (error.getDesc() == null) return;
                // Maps the server's error keywords to user messages; any unlisted keyword gets a
                // generic retry message.
                if (error.getDesc().equals("mobile_invalid")) {
                    ToastUtil.shortToast("此手机不正确");
                } else if (error.getDesc().equals("invalid_parameters")) {
                    ToastUtil.shortToast("非法的参数");
                } else if (error.getDesc().equals("verifycode_invalid")) {
                    ToastUtil.shortToast("验证码错误");
                } else if (error.getDesc().equals("newpassword_invalid")) {
                    ToastUtil.shortToast("新密码不能为空或者密码参数缺失");
                } else if (error.getDesc().equals("appId_invalid")) {
                    ToastUtil.shortToast("appId 不正确");
                } else {
                    ToastUtil.shortToast("未知的错误，请稍后再试");
                }
            }
        });
    }

    /**
     * HTTP返回数据data节点处理
     */
    @Override
    public void success(Object result, String requestType) {
        // Matched with contains, so any request type that includes the SEND_VERIFY_CODE text
        // starts the countdown.
        if (requestType.contains(RequestType.SEND_VERIFY_CODE)) {
            ToastUtil.shortToast("验证码已发送您的手机上");
            time.start();
        }
    }

    /**
     * HTTP返回失败处理
     */
    @Override
    public void fail(VolleyTaskError error, String requestType) {
        //获取验证码失败刷新验证码
        setSdImageCode();
        // Known keywords are mapped only for the SMS-code request. Other failures, and ones with
        // no description, show the description text as it is.
        if (requestType.contains(RequestType.SEND_VERIFY_CODE) && error.getDesc() != null) {
            if (error.getDesc().equals("appId_invalid")) {
                ToastUtil.shortToast("appId 不正确");
            } else if (error.getDesc().equals("mobile_not_register")) {
                ToastUtil.shortToast("此手机号码尚未注册");
            } else if (error.getDesc().equals("code_already_gen")) {
                ToastUtil.shortToast("此手机号已经生成过验证码,1分钟内不能重复生成");
            } else if (error.getDesc().equals("mobile_invalid")) {
                ToastUtil.shortToast("此手机号码格式不正确");
            } else if (error.getDesc().equals("vcode_error")) {
                ToastUtil.shortToast("图片验证码不正确");
            } else {
                ToastUtil.shortToast("未知的错误，请稍后再试");
            }
        } else {
            ToastUtil.shortToast(error.getDesc());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from touching the button after the activity is destroyed.
        time.cancel();
    }

    /**
     * Inner class, so its callbacks change the activity's btnGet directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Unlocks the button and restores its label and red background once the minute is
            // over.
            btnGet.setClickable(true);
            btnGet.setText("获取验证码");
            btnGet.setBackgroundResource(R.drawable.circle_corner_red);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btnGet.setClickable(false);
            // Integer division drops the fraction, so 59500 ms left shows "59s".
            btnGet.setText(millisUntilFinished / 1000 + "s");
            btnGet.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }
}
