/*
 * Splash screen that shows a server-provided image while it silently logs in with credentials
 * saved in ConfigKit. Both requests start in initView. A successful login stores the user in
 * BaseApp and saves the access token with the time it arrived. After a fixed two-second delay the
 * screen routes on the stored credentials alone, not on the login result: to MainActivity when
 * both are non-empty, otherwise to NavigationActivity.
 */
package cn.rentevel.pinjin.ui.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面，已保存账号时跳转主界面，否则跳转引导页
 */
public class WelecomActivity extends BaseActivity implements IRequestCallBack {
    private SimpleDraweeView sdv_header;
    /**
     * Shared config store from the application singleton; it is read for saved credentials and
     * written with the token.
     */
    private ConfigKit configKit = BaseApp.getInstance().getConfigKit();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welecom);
        sdv_header = getViewById(R.id.sdv_header);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        autoLogin();

        BaseApi.welComeImage(this, this);

    }

    private void autoLogin() {
        String userName = configKit.getString("userName", "");
        String passWord = configKit.getString("password", "");
        // Login is tried only when both stored values are non-empty; the empty default means
        // nothing was saved.
        if (userName != null && passWord != null && userName.length() > 0 && passWord.length() > 0) {
            BaseApi.login(this, userName, passWord, this);
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String userName = configKit.getString("userName", "");
                String passWord = configKit.getString("password", "");
                // Same test as autoLogin, re-read when the delay ends, so the route does not wait
                // for the login response.
                if (userName != null && passWord != null && userName.length() > 0 && passWord.length() > 0) {
                    Intent intent = new Intent(WelecomActivity.this, MainActivity.class);
                    // CLEAR_TOP reuses an existing MainActivity in the task and closes the
                    // activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(WelecomActivity.this, NavigationActivity.class);
                    startActivity(intent);
                    finish();

                }
            }

        };
        new Handler().postDelayed(runnable, 2000);// 打开定时器，2000ms后执行runnable操作
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        if (requestType.equals(RequestType.LOGIN)) {
            dismissLoadingDialog();
            // The login response text is parsed into a UserBean through a Gson type token.
            UserBean userBean = JsonUtil.toBean(result.toString(), new TypeToken<UserBean>() {
            }.getType());
            BaseApp.getInstance().setCurrentUser(userBean);
            configKit.putString("access_token", userBean.getAccess_token())
                    .commit();
            // Token and timestamp are committed separately; the time is stored as a millisecond
            // string.
            configKit.putString("access_token_time",
                    System.currentTimeMillis() + "").commit();
        } else if (requestType.equals(RequestType.WELCOME_IMAGE)) {
            JSONObject jsonObject=new JSONObject(result.toString());
            // optString yields an empty string when Images is missing, and that value is passed to
            // the image view as it is.
            String imgUrl=jsonObject.optString("Images");
            sdv_header.setImageURI(imgUrl);
        }


    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {

    }
}
