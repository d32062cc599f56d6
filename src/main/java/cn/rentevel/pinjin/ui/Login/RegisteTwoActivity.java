/*
 * Second registration step: collects display name, password and sex, then registers the account
 * with the phone number and SMS code passed from RegisteOneActivity. The done button validates the
 * fields locally before sending anything. The radio buttons only change the sex value sent with
 * the request. A successful response closes the screen with a prompt to log in again, and failures
 * map server descriptions to messages.
 */
package cn.rentevel.pinjin.ui.Login;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

public class RegisteTwoActivity extends BaseActivity implements View.OnClickListener, IRequestCallBack {
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Button btnRegiste;
    private EditText etName;
    private EditText etPwd;
    private EditText etPwdAgain;
    private RadioButton radio_nan;
    private RadioButton radio_nv;
    /**
     * Sex code sent on registration: 1 by default and for radio_nan, 2 for radio_nv.
     */
    private String sex="1";
    /**
     * SMS code already verified in step one, sent again with the registration request.
     */
    private String code;
    private String phoneNum;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_two);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btnRegiste = getViewById(R.id.btn_done);
        etName = getViewById(R.id.et_name);
        etPwd = getViewById(R.id.et_pwd);
        etPwdAgain = getViewById(R.id.et_pwd_again);
        radio_nan = getViewById(R.id.radio_nan);
        radio_nv = getViewById(R.id.radio_nv);
        // Assumes the activity was started with extras: getExtras() is null otherwise, and this
        // line throws.
        code = getIntent().getExtras().getString("code");
        phoneNum = getIntent().getExtras().getString("phoneNum");
    }

    @Override
    protected void setListener() {
        btnRegiste.setOnClickListener(this);
        radio_nan.setOnClickListener(this);
        radio_nv.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("注册2/2");
        setSupportActionBar(toolbar);
        CommonUtil.setNavigationBarColor(RegisteTwoActivity.this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setStatusBarColor(RegisteTwoActivity.this, getResources().getColor(R.color.status_bar_color));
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:

                // Name, password and confirmation must each be non-empty, checked in that order,
                // and the two passwords must be equal; e.g. abc and abd stop at the mismatch
                // message and no request is sent.
                if (!TextUtils.isEmpty(etName.getText().toString())) {
                    if (!TextUtils.isEmpty(etPwd.getText().toString())) {
                        if (!TextUtils.isEmpty(etPwdAgain.getText().toString())) {
                            if (etPwdAgain.getText().toString().equals(etPwd.getText().toString())) {

                                BaseApi.registerUser(this, phoneNum, etPwd.getText().toString(), code, etName.getText().toString(), sex, this);
                            } else {
                                ToastUtil.shortToast("两次密码不一致");
                            }

                        } else {
                            ToastUtil.shortToast("请输入确认密码");
                        }
                    } else {
                        ToastUtil.shortToast("请输入密码");
                    }
                } else {
                    ToastUtil.shortToast("请输入名称");
                }
                break;
            case R.id.radio_nan:

                // Checks the button explicitly and records its code; sex changes only through
                // these two clicks.
                radio_nan.setChecked(true);
                sex="1";

                break;
            case R.id.radio_nv:
                radio_nv.setChecked(true);
                sex="2";


                break;
        }
    }

    @Override
    public void success(Object result, String requestType) {
        // Any success finishes this screen; since step one already finished itself, the user
        // returns to the screen below it in the back stack.
        ToastUtil.shortToast("注册成功，请重新登录");
        finish();


    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Maps server descriptions to messages for missing parameters, an already registered
        // number, a wrong code or a missing broker, with a generic message otherwise. A null
        // description would make equals throw.
        if (error.getDesc().equals("invalid_parameters")) {
            ToastUtil.shortToast("参数缺失");
        }else if (error.getDesc().equals("user_already_exist")) {
            ToastUtil.shortToast("此用户手机号已经注册过");
        } else if (error.getDesc().equals("verifycode_invalid")) {
            ToastUtil.shortToast("验证码不正确");

        } else if (error.getDesc().equals("broker_not_exist")) {
            ToastUtil.shortToast("经纪人不存在");

        } else {
            ToastUtil.shortToast("未知的错误，请稍后再试");
        }

    }

}
