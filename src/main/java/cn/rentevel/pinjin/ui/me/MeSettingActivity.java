/*
 * Lets the user edit their profile. The avatar row opens a single-photo gallery pick; the picked
 * file is uploaded through BaseApi, and the success callback stores the returned imgUrl. The
 * nickname row round-trips through ModifyUserInfoActivity and its result code. Both paths then
 * start networkTask on a new thread, which posts photo and nickname to the update endpoint and
 * hands the raw reply to the main-thread handler. On state 200 the handler writes both values onto
 * BaseApp's current user and posts EventUpdateUserInfo so FragmentMe redraws. The logout button
 * blanks the stored credentials and opens LoginActivity.
 */
package cn.rentevel.pinjin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.kit.EventUpdateUserInfo;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.ui.Login.FindPwdActivity;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;
import cn.rentevel.pinjin.utils.XMGTools;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MeSettingActivity extends BaseActivity implements
        IRequestCallBack {
    private SimpleDraweeView sdv_photo;
    private TextView tv_name;
    private LinearLayout ll_setting1;
    private LinearLayout ll_setting2;
    private LinearLayout ll_setting3;
    private LinearLayout ll_setting4;
    /**
     * Captured once when the activity object is created, and used only to fill the views in
     * initView.
     */
    private UserBean user = BaseApp.getInstance().getCurrentUser();
    private TextView tv_sex;
    private Button btn_off;
    /**
     * Set only by an upload response. While it stays null, networkTask sends the current user's
     * existing photo.
     */
    private String imgUrl;
    private ActionBar actionBar;
    private TextView tvToolBar;
    private Toolbar toolbar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_me_setting);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        sdv_photo = getViewById(R.id.sdv_photo);
        tv_name = getViewById(R.id.tv_name);
        tv_sex = getViewById(R.id.tv_sex);
        btn_off = getViewById(R.id.btn_off);
        ll_setting1 = getViewById(R.id.ll_setting1);
        ll_setting2 = getViewById(R.id.ll_setting2);
        ll_setting3 = getViewById(R.id.ll_setting3);
        ll_setting4 = getViewById(R.id.ll_setting4);
        if (user != null) {
            sdv_photo.setImageURI(user.getUserPhoto());
            tv_name.setText(user.getNickname());
            // A null sex, or the value "1", shows the first label; any other value shows the
            // second.
            if (user.getSex() == null) {
                tv_sex.setText("男");
            } else {
                if (user.getSex().equals("1")) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
            }
        }
    }

    @Override
    protected void setListener() {
        ll_setting1.setOnClickListener(this);
        ll_setting2.setOnClickListener(this);
        ll_setting3.setOnClickListener(this);
        ll_setting4.setOnClickListener(this);
        btn_off.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("修改用户信息");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CommonUtil.setStatusBarColor(this,
                getResources().getColor(R.color.status_bar_color));
        CommonUtil.setNavigationBarColor(this,
                getResources().getColor(R.color.status_bar_color));

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_setting1: {
                // Request code 1002 is the value the gallery callback checks before using the
                // picked photo.
                GalleryFinal.openGallerySingle(1002, BaseApp.getFunctionConfig(), mOnHanlderResultCallback);
            }
            break;
            case R.id.ll_setting2: {
                intent = new Intent(this, ModifyUserInfoActivity.class);
                intent.putExtra("title", "修改昵称");
                // The current nickname is passed so the edit screen can prefill it. The title
                // extra comes back unchanged and is how onActivityResult recognises the nickname
                // edit.
                intent.putExtra("name", tv_name.getText().toString());
                startActivityForResult(intent, 100);
            }
            break;
            case R.id.ll_setting4: {
                intent = new Intent(this, SelectSexActivity.class);
                // The shown sex label goes to the selection screen as the current choice.
                intent.putExtra("sex", tv_sex.getText());
                startActivityForResult(intent, 102);
            }
            break;
            case R.id.ll_setting3: {
                intent = new Intent(this, FindPwdActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_off: {
                ConfigKit configKit = BaseApp.getInstance().getConfigKit();
                // Logout writes empty strings over every stored credential and the token time,
                // committing each, before showing the login screen.
                configKit.putString("password", "").commit();
                configKit.putString("nickname", "").commit();
                configKit.putString("userName", "").commit();
                configKit.putString("access_token", "").commit();
                configKit.putString("access_token_time", "").commit();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The branch is chosen by the result code the child set, not by the request code.
                // ModifyUserInfoActivity answers with 100; a result code of 102 is taken as a new
                // sex label.
                if (resultCode == 100) {
                    String title = bundle.getString("title").trim();
                    // Both extras are trimmed, so the caller must always send title and name; a
                    // missing one would end in a NullPointerException here.
                    String name = bundle.getString("name").trim();

                    if (title.equals("修改昵称")) {
                        tv_name.setText(name);
                        // 开启线程修改用户信息
                        new Thread(networkTask).start();
                    }
                } else if (resultCode == 102) {
                    // Only the label changes here; no request is sent for the new sex.
                    tv_sex.setText(bundle.getString("sex"));
                }
            }
        }
    }

    private void getRequestImg(String logoStr) {
        // Passing this activity as the callback routes the upload reply to success or fail below.
        BaseApi.getHeaderUrl(this, logoStr, this);
    }

    @Override
    public void success(Object result, String requestType) throws JSONException {
        JSONObject object = new JSONObject(result.toString());
        // optString gives an empty string, not null, when imgUrl is absent, so networkTask's
        // fallback to the current photo does not apply in that case.
        imgUrl = object.optString("imgUrl");

        // 开启线程修改用户信息
        new Thread(networkTask).start();
    }

    @Override
    public void fail(VolleyTaskError error, String requestType) {
        // Upload errors only show a toast; the local preview set in the gallery callback stays on
        // screen.
        ToastUtil.shortToast("修改失败");
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode,
                                     List<PhotoInfo> resultList) {
            if (resultList != null && reqeustCode == 1002) {
                try {
                    // 上传头像
                    getRequestImg(CommonUtil.readStream(resultList.get(0)
                            .getPhotoPath()));
                    ImageLoader.getInstance().displayImage(
                            "file://" + resultList.get(0).getPhotoPath(),
                            sdv_photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.shortToast(errorMsg);
        }
    };

    /**
     * 修改个人信息线程
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // A nickname-only change keeps the existing avatar by reusing the current user's photo
            // URL.
            if (imgUrl == null) {
                imgUrl = BaseApp.getInstance().getCurrentUser().getUserPhoto();
            }
            String access_token = BaseApp.getInstance().getConfigKit()
                    .getString("access_token", "");
            // The access token goes in the query string, read from the config value that logout
            // blanks.
            String url = RequestType.UPDATE_USER_INFO + "?access_token="
                    + access_token;
            // JSONObject.quote escapes the values. For example, imgUrl a.png and nickname Bob give
            // {"userPhoto":"a.png","nickName":"Bob"}.
            String jsonParam = "{\"userPhoto\":" + JSONObject.quote(imgUrl);
            jsonParam = jsonParam + ",\"nickName\":"
                    + JSONObject.quote(tv_name.getText().toString()) + "}";
            // The blocking request runs on this worker thread. Its reply string travels to the
            // handler in the message bundle under the key value.
            String fanhua = XMGTools.updateUserInfo(url, jsonParam);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("value", fanhua);
            msg.setData(bundle);

            handler.sendMessage(msg);
        }
    };

    /**
     * 处理修改结果的handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                Bundle bundle = msg.getData();
                JSONObject object = new JSONObject(bundle.getString("value"));
                // Only state 200 and 500 produce a toast; any other state is ignored silently, and
                // a reply that is not JSON is only printed.
                if (object.optString("state").equals("200")) {
                    ToastUtil.shortToast("修改成功");
                    // The nickname is taken from the text view, and the photo from imgUrl as sent.
                    // The event posted afterwards makes FragmentMe redraw from these stored
                    // values.
                    BaseApp.getInstance().getCurrentUser()
                            .setNickname(tv_name.getText().toString());
                    BaseApp.getInstance().getCurrentUser().setUserPhoto(imgUrl);
                    EventBus.getDefault().post(new EventUpdateUserInfo("你是"));
                } else if (object.optString("state").equals("500")) {
                    ToastUtil.shortToast("修改失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
