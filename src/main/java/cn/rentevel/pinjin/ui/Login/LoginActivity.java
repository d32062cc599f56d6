/*
 * Runs a login screen: it prefills the phone number and password saved in ConfigKit, checks both
 * fields, and sends them through BaseApi.login with this activity as the callback. initView must
 * run before setListener and processLogic, because those two use the views it looks up.
 * setListener ends by calling doLogin, so saved credentials start a login at once. A successful
 * response becomes a UserBean and the app's current user, the credentials and token are saved back
 * to ConfigKit, and MainActivity is shown. A failure shows a single error toast.
 */
package cn.rentevel.pinjin.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.utils.XMGTools;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IRequestCallBack {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Button btnRegiste;
    private Button btnLogin;
    private EditText etUsername;
    private EditText etPwd;
    private TextView tvFind;
    /**
     * Shared key-value store: initView reads "userName" and "password", and success writes those
     * plus "access_token" and "access_token_time".
     */
    private ConfigKit configKit = BaseApp.getInstance().getConfigKit();
    private LinearLayout layout_main;

    /**
     * Only used to prefill the fields; logins read the EditTexts instead.
     */
    private String userName;
    private String passWord;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Keeps the keyboard closed on entry, even though the fields already hold text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = (Toolbar) getViewById(R.id.toolbar);
        tvToolBar = (TextView) getViewById(R.id.tv_toolbar_title);
        btnRegiste = (Button) getViewById(R.id.btn_toolbar_done);
        btnLogin = (Button) getViewById(R.id.btn_login);
        etUsername = (EditText) getViewById(R.id.et_username);
        etPwd = (EditText) getViewById(R.id.et_pwd);
        tvFind = (TextView) getViewById(R.id.tv_find);
        layout_main = (LinearLayout) getViewById(R.id.layout_main);
        userName = configKit.getString("userName", "");
        passWord = configKit.getString("password", "");
        etUsername.setText(userName);
        // Puts the cursor after the prefilled number rather than at its start.
        etUsername.setSelection(etUsername.getText().length());
        etPwd.setText(passWord);
        btnRegiste.setText("注册");
        btnRegiste.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        btnRegiste.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        layout_main.setOnClickListener(this);
        // Tries to log in automatically. On first use both stored values default to "", so this
        // shows the phone-number toast instead of sending a request.
        doLogin();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("登录");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // If MainActivity is already in the task, the activities above it are cleared, so
                // the app returns to it instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        //修改状态栏颜色
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.status_bar_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_main:
                // A tap on the background layout closes the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            // The toolbar's done button, relabelled as register in initView.
            case R.id.btn_toolbar_done:
                Intent intent = new Intent(this, RegisteOneActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_find:
                Intent intent1 = new Intent(this, FindPwdActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void doLogin() {
        // Checks the phone field before the password, so each attempt shows at most one toast. The
        // network check comes last, so no request is sent while offline.
        if (TextUtils.isEmpty(etUsername.getText().toString())) {
            ToastUtil.shortToast("请输入手机号码");
        } else if (TextUtils.isEmpty(etPwd.getText().toString())) {
            ToastUtil.shortToast("请输入登录密码");
        } else {
            if (CommonUtil.isNetworkConnected(this)) {
                BaseApi.login(LoginActivity.this, etUsername.getText().toString(), etPwd.getText().toString(), this);
                // The dialog is closed again in success, for LOGIN responses, or in fail.
                showLoadingDialog("正在登录...");
            } else {
                ToastUtil.shortToast("请检查你的网络");
            }
        }
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        // Only login responses are handled here; other request types are ignored.
        if (requestType.equals(RequestType.LOGIN)) {
            dismissLoadingDialog();
            UserBean userBean = JsonUtil.toBean(result.toString(), new TypeToken<UserBean>() {
            }.getType());
            BaseApp.getInstance().setCurrentUser(userBean);
            // Saves what the fields hold when the response arrives. Each key is committed
            // separately.
            configKit.putString("userName", etUsername.getText().toString()).commit();
            configKit.putString("access_token", userBean.getAccess_token()).commit();
            // Login time is stored as a string of epoch milliseconds.
            configKit.putString("access_token_time", "" + System.currentTimeMillis()).commit();
            configKit.putString("password", etPwd.getText().toString()).commit();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            ToastUtil.shortToast("登录成功");
        }
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Runs for any request type and shows the same message whatever the cause of the error.
        dismissLoadingDialog();
        ToastUtil.shortToast("手机号或交易密码错误,或手机尚未注册");
    }


    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            // Builds a query URL from RequestType.LOGIN with the client fields, the grant type and
            // the typed phone number.
            String url = RequestType.LOGIN + "?client_id=app&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=" + etUsername.getText().toString();
            url = url + "&password=" + etPwd.getText().toString() + "&appId=017";
            // The fetch runs on whatever thread calls run; its result is handed to handler under
            // the key "value".
            String fanhua = XMGTools.getLoginData(url);

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", fanhua);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Created when the activity is built, so it is bound to that thread's looper and its messages
     * arrive there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Bundle data = msg.getData();
                // Parses the returned string as JSON; a parse error is only printed.
                new JSONObject(data.getString("value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
