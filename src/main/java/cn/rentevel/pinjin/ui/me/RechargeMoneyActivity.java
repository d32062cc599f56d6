/*
 * Lets the user choose a recharge amount, either from six preset buttons or by typing one, and
 * then pay by card in a web page or open a weixin dialog. rechargeNum holds the chosen amount as a
 * string. Preset clicks and the amount field's text watcher both write it and set the buttons'
 * selected states, so at most one preset shows as selected. The card button builds a recharge URL
 * from the amount, the card number and the stored access token, then opens WebViewUseActivity with
 * "title" and "url" extras. The weixin dialog only shows its layout, and its confirm button closes
 * it.
 */
package cn.rentevel.pinjin.ui.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

/**
 * 充值
 */

public class RechargeMoneyActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvToolBar;
    private ActionBar actionBar;
    /**
     * Read once at construction; initView shows its nickname and total money.
     */
    private UserBean user = BaseApp.getInstance().getCurrentUser();
    private TextView tv_name;
    private TextView tv_total;
    private Button btn_5000;
    private Button btn_2000;
    private Button btn_1000;
    private Button btn_500;
    private Button btn_200;
    private Button btn_100;
    private EditText et_money;
    private TextView tv_weixin;
    private LinearLayout layout_main;
    // 默认选中 5000
    private String rechargeNum = "5000";
    private EditText et_card;
    private Button btn_card;
    private AlertDialog weixinPayDialog;
    /**
     * Pre-selects btn_5000 to match rechargeNum's starting value of "5000".
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_money);
        toolbar = getViewById(R.id.toolbar);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        tv_name = getViewById(R.id.tv_name1);
        tv_total = getViewById(R.id.tv_total);
        et_money = getViewById(R.id.et_money);
        et_card = getViewById(R.id.et_card);
        btn_5000 = getViewById(R.id.btn_5000);
        btn_2000 = getViewById(R.id.btn_2000);
        btn_1000 = getViewById(R.id.btn_1000);
        btn_500 = getViewById(R.id.btn_500);
        btn_200 = getViewById(R.id.btn_200);
        btn_100 = getViewById(R.id.btn_100);
        tv_weixin = getViewById(R.id.tv_weixin);
        btn_card = getViewById(R.id.btn_card);
        layout_main = getViewById(R.id.layout_main);
        btn_5000.setSelected(true);
        tv_name.setText(user.getNickname());
        tv_total.setText(user.getTotalMoney());
    }

    /**
     * Every preset button, the weixin text, the card button and the background share this
     * activity's onClick. et_money gets its own watcher.
     */
    @Override
    protected void setListener() {
        btn_5000.setOnClickListener(this);
        btn_2000.setOnClickListener(this);
        btn_1000.setOnClickListener(this);
        btn_500.setOnClickListener(this);
        btn_200.setOnClickListener(this);
        btn_100.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        btn_card.setOnClickListener(this);
        layout_main.setOnClickListener(this);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any non-empty text becomes the amount exactly as typed and clears every preset;
            // typing 3 then 0 leaves rechargeNum at "30". Emptying the field goes back to "5000"
            // with its button selected. A later preset tap changes rechargeNum without clearing
            // et_money, so whichever happened last decides the amount.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    rechargeNum = et_money.getText().toString();
                    btn_5000.setSelected(false);
                    btn_2000.setSelected(false);
                    btn_1000.setSelected(false);
                    btn_500.setSelected(false);
                    btn_200.setSelected(false);
                    btn_100.setSelected(false);
                } else {
                    rechargeNum = "5000";
                    btn_5000.setSelected(true);
                    btn_2000.setSelected(false);
                    btn_1000.setSelected(false);
                    btn_500.setSelected(false);
                    btn_200.setSelected(false);
                    btn_100.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same toolbar setup as the other screens: blank ActionBar title, with tv_toolbar_title as the
     * visible title and a back arrow that finishes.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tvToolBar.setText("充值");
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
                // Tapping the background hides the soft keyboard for the tapped view's window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            // Each preset case sets rechargeNum to its button's amount and selects only that
            // button; the five cases below follow the same pattern.
            case R.id.btn_5000:
                rechargeNum = "5000";
                btn_5000.setSelected(true);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_2000:
                rechargeNum = "2000";
                btn_5000.setSelected(false);
                btn_2000.setSelected(true);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_1000:
                rechargeNum = "1000";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(true);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_500:
                rechargeNum = "500";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(true);
                btn_200.setSelected(false);
                btn_100.setSelected(false);
                break;
            case R.id.btn_200:
                rechargeNum = "200";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(true);
                btn_100.setSelected(false);
                break;
            case R.id.btn_100:
                rechargeNum = "100";
                btn_5000.setSelected(false);
                btn_2000.setSelected(false);
                btn_1000.setSelected(false);
                btn_500.setSelected(false);
                btn_200.setSelected(false);
                btn_100.setSelected(true);
                break;
            case R.id.btn_card:
                // Only the card number is checked here. The amount comes from rechargeNum, which
                // is never empty because clearing et_money resets it to "5000".
                if (TextUtils.isEmpty(et_card.getText().toString())) {
                    ToastUtil.shortToast("请输入银行卡号");
                    return;
                }
                Intent intent = new Intent(this, WebViewUseActivity.class);
                // Uri.encode escapes each path segment, so spaces or slashes in the typed text
                // cannot add segments. With amount "500" and card "123" the path ends in
                // /create/500/android/123. The token is read at click time and appended without
                // encoding.
                String url = RequestType.XMGHOST + "/api/recharge/Unionpay/create/" + Uri.encode(rechargeNum) + "/android/" + Uri.encode(et_card.getText().toString());
                url += "?access_token=" + BaseApp.getInstance().getConfigKit().getString("access_token", "");
                intent.putExtra("title", "充值");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.tv_weixin:
                showWeixinPayDialog();
                break;
            // This id lives in the dialog layout and reaches this switch because showWeixinPayDialog
            // sets this activity as its listener. weixinPayDialog is therefore already set when this
            // case runs.
            case R.id.btn_comfire:
                weixinPayDialog.dismiss();
                break;
        }
    }

    /**
     * Each call builds a new dialog, and weixinPayDialog keeps only the latest one.
     */
    private void showWeixinPayDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_weixin_pay, null);
        weixinPayDialog = new AlertDialog.Builder(this).create();
        weixinPayDialog.show();
        weixinPayDialog.setContentView(layout);
        Button btnComfire = (Button) layout.findViewById(R.id.btn_comfire);
        btnComfire.setOnClickListener(this);
    }
}
