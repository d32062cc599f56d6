/*
 * Edits one text value for a caller. initIntent fills the toolbar title and edit field from the
 * title and name extras. A clear icon empties the field and is shown only while the field has
 * text. The done button returns the unchanged title and the typed text with result code 100, which
 * MeSettingActivity matches; blank input is refused with a toast and the screen stays open.
 */
package cn.rentevel.pinjin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

public class ModifyUserInfoActivity extends BaseActivity
{
    private ImageView delete_img;
    private EditText modify_et;
    private String title;
    private String name;
    private Button btn_done;
    private Toolbar toolbar;
    private TextView tvToolBar;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_modify_userinfo);
        toolbar = getViewById(R.id.toolbar);
        btn_done = getViewById(R.id.btn_toolbar_done);
        tvToolBar = getViewById(R.id.tv_toolbar_title);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setText("完成");
        modify_et = getViewById(R.id.modify_et);
        delete_img = getViewById(R.id.delete_img);
        // Must run after the views above are found, since it writes into the toolbar title and the
        // edit field.
        initIntent();
    }

    @Override
    protected void setListener()
    {
        delete_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                modify_et.setText("");
            }
        });
        modify_et.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Hides the clear icon once the field is empty and shows it again on the first
                // typed character.
                if (TextUtils.isEmpty(s))
                {
                    delete_img.setVisibility(View.GONE);
                }
                else
                {
                    delete_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("title", title);
                // The text is sent untrimmed; the caller trims it.
                intent.putExtra("name", modify_et.getText().toString());
                // The check trims first, so input of only spaces, such as three blanks, counts as
                // empty and the screen stays open.
                if (TextUtils.isEmpty(modify_et.getText().toString().trim()))
                {
                    ToastUtil.shortToast("输入不能为空");
                }
                else
                {
                    // Result code 100 is what MeSettingActivity's onActivityResult tests for; the
                    // unchanged title lets it tell which field was edited.
                    setResult(100, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState)
    {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
        {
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

    private void initIntent()
    {
        // The caller must supply extras; without them bundle is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        tvToolBar.setText(title);
        name = bundle.getString("name");
        modify_et.setText(name);
        // Puts the cursor after the prefilled text so typing appends to it.
        modify_et.setSelection(modify_et.length());
    }
}
