/*
 * First step of phone registration, which checks that the user holds a phone number before handing
 * over to RegisteTwoActivity. A random token is built into the captcha image URL, and the same
 * token is later sent with the typed image code so the server can match the two. Because of this,
 * every refresh of the image replaces the token. The get button asks the server to check the
 * number and send an SMS code, then starts a 60-second countdown. The done button verifies the SMS
 * code and, on success, passes phone and code to the second step; every failed request reloads the
 * captcha.
 */
package cn.rentevel.pinjin.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisteOneActivity extends BaseActivity implements IRequestCallBack {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Button btnRegiste;
    private Button btnGet;
    private EditText etTelephone;
    private EditText etMessageCode;
    private EditText etImageCode;
    private SimpleDraweeView sdv_image;
    /**
     * Countdown that disables the get-code button after an SMS code is sent; it is cancelled in
     * onDestroy.
     */
    private TimeCount time;
    /**
     * Token behind the captcha image now shown; it is replaced on each refresh, so a typed image
     * code only pairs with the latest value.
     */
    private long token;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_one);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btnRegiste = getViewById(R.id.btn_done);
        btnGet = getViewById(R.id.btn_get);
        etTelephone = getViewById(R.id.et_telephone);
        etMessageCode = getViewById(R.id.et_messagecode);
        etImageCode = getViewById(R.id.et_imagecode);
        sdv_image = getViewById(R.id.sdv_image);
        // 60000 ms in total with a tick every 1000 ms, so the button label counts down in whole
        // seconds.
        time = new TimeCount(60000, 1000);

    }

    @Override
    protected void setListener() {
        btnRegiste.setOnClickListener(this);
        btnGet.setOnClickListener(this);
        sdv_image.setOnClickListener(this);

        // Loads the first captcha once the listeners are in place; relies on initView having
        // already assigned sdv_image.
        setSdImageCode();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("注册1/2");
        setSupportActionBar(toolbar);
        CommonUtil.setNavigationBarColor(RegisteOneActivity.this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setStatusBarColor(RegisteOneActivity.this, getResources().getColor(R.color.status_bar_color));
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
    }

    private void setSdImageCode() {
        // A new token for each load ties this image to the next mobile check, and the previous
        // token no longer matches the picture the user sees.
        token = CommonUtil.getSuiJiNumber();
        String url = RequestType.XMGHOST + "/api/getVerificationCodeImg?appId=017" + "&token=" + token;
        sdv_image.setImageURI(url);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_image:
                setSdImageCode();

                break;
            case R.id.btn_get:
                // The number must pass isMobile and the image code must be non-empty before the
                // server is asked; the token goes as a string so it pairs with the captcha shown.
                if (CommonUtil.isMobile(etTelephone.getText().toString())) {
                    if (!TextUtils.isEmpty(etImageCode.getText().toString())) {

                        BaseApi.checkUserMobileExisting(this, token + "", etImageCode.getText().toString(), etTelephone.getText().toString(), this);
                    } else {
                        ToastUtil.shortToast("请输入图片验证码");
                    }

                } else {
                    ToastUtil.shortToast("输入手机号不合法");
                }
                break;
            case R.id.btn_done:
                // Phone, image code and SMS code must each be non-empty, checked in that order,
                // though only phone and SMS code are sent; the phone is not checked with isMobile
                // here.
                if (!TextUtils.isEmpty(etTelephone.getText().toString())) {
                    if (!TextUtils.isEmpty(etImageCode.getText().toString())) {
                        if (!TextUtils.isEmpty(etMessageCode.getText().toString())) {

                            BaseApi.checkValidCode(this, etTelephone.getText().toString(), etMessageCode.getText().toString(), this);
                        } else {
                            ToastUtil.shortToast("请输入手机验证码");
                        }
                    } else {
                        ToastUtil.shortToast("请输入图片验证码");
                    }

                } else {
                    ToastUtil.shortToast("请输入手机号");
                }
                break;
        }
    }

    @Override
    public void success(Object result, String requestType) {
        // Matched with contains on the request type; any other successful request is taken as the
        // SMS code having been sent.
        if (requestType.contains(RequestType.CHECK_VALID_CODE)) {
            // Finishing before starting step two removes this screen from the back stack, so going
            // back from step two does not return here.
            finish();
            Intent intent = new Intent(RegisteOneActivity.this, RegisteTwoActivity.class);
            // The keys code and phoneNum must match those RegisteTwoActivity reads in initView.
            intent.putExtra("code", etMessageCode.getText().toString());
            intent.putExtra("phoneNum", etTelephone.getText().toString());
            startActivity(intent);

        } else {
            ToastUtil.shortToast("验证码已发送到您手机上");
            // The countdown starts only after the server confirms sending, so a failed request
            // leaves the button usable.
            time.start();

        }
    }


    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Any failure, of either request, loads a fresh captcha and token, so the user must type
        // the code from the new image.
        setSdImageCode();
        // Mobile-check failures map server descriptions to messages about a wrong image code, an
        // already registered number or a code generated within the last minute; other descriptions
        // get a generic message.
        if (requestType.contains(RequestType.CHECK_USER_MOBILE_EXISTING)) {
            if (error.getDesc().equals("vcode_error")) {
                ToastUtil.shortToast("图片验证码错误");
            } else if (error.getDesc().equals("user_already_exist")) {
                ToastUtil.shortToast("此用户手机号已经注册过");
            } else if (error.getDesc().equals("code_already_gen")) {
                ToastUtil.shortToast("此手机号已经生成过验证码,1分钟内不能重复生成");

            } else if (error.getDesc().equals("code_already_gen")) {
                ToastUtil.shortToast("此手机号已经生成过验证码,1分钟内不能重复生成");
            } else {
                ToastUtil.shortToast("未知的错误，请稍后再试");
            }
        } else {
            // Any other request type is handled as the SMS code check. If getDesc() returned null,
            // these equals calls would throw.
            if (error.getDesc().equals("verifycode_invalid")) {
                ToastUtil.shortToast("验证码错误");

            } else if (error.getDesc().equals("code_not_exist")) {
                ToastUtil.shortToast("验证码不存在");

            } else if (error.getDesc().equals("code_not_right")) {
                ToastUtil.shortToast("验证码不正确");

            } else {
                ToastUtil.shortToast("未知的错误，请稍后再试");
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from updating btnGet after the activity is gone.
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGet.setClickable(false);
            // Whole seconds by integer division, e.g. 45300 ms left shows 45s.
            btnGet.setText(millisUntilFinished / 1000 + "s");
            btnGet.setBackgroundResource(R.drawable.circle_corner_grey);
        }

        @Override
        public void onFinish() {
            // Restores the clickable red button so a new code can be requested.
            btnGet.setClickable(true);
            btnGet.setText("获取验证码");
            btnGet.setBackgroundResource(R.drawable.circle_corner_red);
        }
    }
}
