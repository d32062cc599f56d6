/*
 * Shows one open position fetched by its order id and lets the user step the stop-loss and
 * take-profit limits, save them, or close the position. Responses to getOrderDetial arrive in
 * success, which parses positionBean again each time. Only the first response fills the static
 * order fields and both limits; every response refreshes the current price and profit through
 * updateData. upValue and downValue are shared by that first fill, the four step buttons and the
 * save request. Each TestEventFirst posted on the EventBus triggers another detail request, and a
 * successful close posts EventRefreshPositionList before finishing.
 */
package cn.rentevel.pinjin.ui.deal;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.bean.PositionGoodsBean;
import cn.rentevel.pinjin.kit.EventRefreshPositionList;
import cn.rentevel.pinjin.kit.TestEventFirst;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionDetialActivity extends BaseActivity implements IRequestCallBack{

	private Toolbar toolbar;
	private TextView tvToolBar,tv_order1,tv_order2,tv_order3,tv_order4,tv_order5,tv_order6,tv_order7,tv_order8,tv_order9,tv_order10,tv_order11,tv_order12,tv_down_value,tv_up_value;
	private ActionBar actionBar;
	private Button btn_down_down,btn_down_up,btn_up_down,btn_up_up,btn_sell,btn_save;
	/**
	 * firstHttp stays "1" until the first detail response has filled the order fields and both
	 * limit values.
	 */
	private String firstHttp="1",access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
	/**
	 * Limits held as whole numbers, sent as they are by the save button. The step buttons move
	 * them by ten, reset anything at or below 0 to 0 and show the none text for it, and stop
	 * raising only at exactly 90 and 200.
	 */
	private int upValue,downValue;
	/**
	 * Taken from the launching intent and used by the detail, save-limit and close requests.
	 */
	private String orderId;
	/**
	 * Replaced by a freshly parsed bean on every detail response; updateData then writes the
	 * matched latest price into it.
	 */
	private PositionGoodsBean positionBean;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_position_detial);
		
		toolbar = getViewById(R.id.toolbar);
		tvToolBar = getViewById(R.id.tv_toolbar_title);
		
		tv_order1 = getViewById(R.id.tv_order1);
		tv_order2 = getViewById(R.id.tv_order2);
		tv_order3 = getViewById(R.id.tv_order3);
		tv_order4 = getViewById(R.id.tv_order4);
		tv_order5 = getViewById(R.id.tv_order5);
		tv_order6 = getViewById(R.id.tv_order6);
		tv_order7 = getViewById(R.id.tv_order7);
		tv_order8 = getViewById(R.id.tv_order8);
		tv_order9 = getViewById(R.id.tv_order9);
		tv_order10 = getViewById(R.id.tv_order10);
		tv_order11 = getViewById(R.id.tv_order11);
		tv_order12 = getViewById(R.id.tv_order12);
		
		tv_down_value = getViewById(R.id.tv_down_value);
		tv_up_value = getViewById(R.id.tv_up_value);
		btn_down_down = getViewById(R.id.btn_down_down);
		btn_down_up = getViewById(R.id.btn_down_up);
		btn_up_down = getViewById(R.id.btn_up_down);
		btn_up_up = getViewById(R.id.btn_up_up);
		btn_sell = getViewById(R.id.btn_sell);
		btn_save = getViewById(R.id.btn_save);
		
		// Paired with the unregister in onDestroy; while registered, each posted TestEventFirst
		// leads to a new detail request.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void setListener() {
		// Needs the intent to carry extras. The detail request is sent as soon as the id is read,
		// and its answer comes back through success under GET_ORDER_DETIAL.
		orderId = getIntent().getExtras().getString("orderId");
		BaseApi.getOrderDetial(this, orderId, access_token, this);
		btn_down_down.setOnClickListener(this);
		btn_down_up.setOnClickListener(this);
		btn_up_down.setOnClickListener(this);
		btn_up_up.setOnClickListener(this);
		btn_sell.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_down_down:
			// Example: from 10 one press gives 0 and shows the none text; from 0 it would reach
			// -10, so it is reset to 0.
			downValue-=10;
			if(downValue<=0){
				tv_down_value.setText("无");
				downValue=0;
			}else{
				tv_down_value.setText(downValue+"");
			}
			break;
		case R.id.btn_down_up:
			// Only an exact 90 stops the raise: 80 becomes 90, and further presses leave it at 90.
			if(downValue==90){
				tv_down_value.setText("90");
			}else{
				downValue+=10;
				tv_down_value.setText(downValue+"");
			}
			break;
		case R.id.btn_up_down:
			upValue-=10;
			if(upValue<=0){
				tv_up_value.setText("无");
				upValue=0;
			}else{
				tv_up_value.setText(upValue+"");
			}
			break;
		case R.id.btn_up_up:
			// Same rule as the stop-loss raise, with 200 as the value that stops further
			// increases.
			if(upValue==200){
				tv_up_value.setText("200");
			}else{
				upValue+=10;
				tv_up_value.setText(upValue+"");
			}
			break;
		case R.id.btn_sell:
			// Its success is handled in the LIQUIDATE branch of success, which closes this screen.
			BaseApi.liquidate(this,orderId, access_token, this);
			break;
		case R.id.btn_save:
			BaseApi.setPriceLimit(this,orderId, access_token, upValue, downValue, this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		tvToolBar.setText("持仓详情");
		setSupportActionBar(toolbar);
		  //getSupportActionBar必须在setSupportActionBar方法后面使用
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // 处理toolbar的导航点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        CommonUtil.setStatusBarColor(this,this.getResources().getColor(R.color.status_bar_color));
		CommonUtil.setNavigationBarColor(this,this.getResources().getColor(R.color.status_bar_color));
	}

	@Override
	public void success(Object result, String requestType) throws JSONException {
		// Types are matched with contains, so if one type string contained more than one of these
		// constants, the first branch in this order would win.
		if(requestType.contains(RequestType.GET_ORDER_DETIAL)){
			
			JSONObject object = new JSONObject(result.toString());
			positionBean = JsonUtil.toBean(object.toString(), new TypeToken<PositionGoodsBean>(){}.getType());
			
			// Later responses skip this, so limits the user has stepped but not yet saved are not
			// overwritten by a re-fetch.
			if(firstHttp.equals("1")){
				setTextViewData();
				firstHttp="2";
			}
			updateData();
			
		}else if(requestType.contains(RequestType.SET_PRICE_LIMIT)){
			ToastUtil.shortToast("保存成功");
		}else if(requestType.contains(RequestType.LIQUIDATE)){
			ToastUtil.shortToast("平仓成功");
			// Lets subscribers reload their position list before this screen closes.
			EventBus.getDefault().post(new EventRefreshPositionList("你是"));
			finish();
		}
		
	}

	@Override
	public void fail(VolleyTaskError error, String requestType) {
		// Every failed request, whatever its type, only shows the error description; nothing is
		// retried.
		ToastUtil.shortToast(error.getDesc());
	}
	
	private void setTextViewData(){
		tv_order1.setText(positionBean.getOrderNo());
		tv_order2.setText(positionBean.getProductName()+positionBean.getPunitprice()+positionBean.getPunit());
		tv_order3.setText(positionBean.getAmount()+"手");
		// A tradeType of 1 shows the long-side text; any other value shows the short-side text.
		if(positionBean.getTradeType()==1){
			tv_order4.setText("多");
		}else{
			tv_order4.setText("空");
		}
		
		tv_order5.setText(positionBean.getTradeDeposit()+"");
		tv_order6.setText(positionBean.getTradeFee());
		
		// The text here depends only on whether the deposit equals 2000; any other deposit shows
		// 0.00.
		if(positionBean.getTradeDeposit()==2000){
			tv_order7.setText("15.00");
		}else{
			tv_order7.setText("0.00");
		}
		
		if(positionBean.getUseTicket()==1){
			tv_order8.setText("赢家券支付");
		}else{
			tv_order8.setText("余额支付");
		}
		
		tv_order9.setText(positionBean.getBuildPositionPrice());
		// Only the first ten characters of the build time reach CommonUtil.times, so that string
		// must have at least ten characters.
		tv_order12.setText(CommonUtil.times(positionBean.getBuildPositionTime().substring(0, 10)));
		
		if(positionBean.getStopLoss()==0){
			tv_down_value.setText("无");
		}else{
			// The int cast drops any fraction, e.g. a stopLoss of 0.3 gives 30. A zero stopLoss
			// leaves downValue at its current value.
			downValue =(int)( positionBean.getStopLoss()*100);
			tv_down_value.setText(downValue+"");
		}
		if(positionBean.getTargetProfit()==0){
			tv_up_value.setText("无");
		}else{
			upValue = (int)(positionBean.getTargetProfit()*100);
			tv_up_value.setText(upValue+"");
		}
		
	}
	
	private void updateData(){
		List<DealGoodsBean> dealGoodsList = BaseApp.getInstance().getGoodsPriceList();
		// Every entry whose contract matches overwrites the current price, so the last match wins.
		// With no match, tv_order10 keeps its earlier text.
		for(int i=0;i<dealGoodsList.size();i++){
			DealGoodsBean bean = dealGoodsList.get(i);
			if(positionBean.getProductNo().equals(bean.getProductContract())){
				positionBean.setCurrentPrice(bean.getLatestPrice());
				tv_order10.setText(positionBean.getCurrentPrice()+"");
			}
			
		}
		// A profit of exactly zero takes the down color.
		if(positionBean.getProfitOrLoss()>0){
			tv_order11.setTextColor(this.getResources().getColor(R.color.up));
		}else{
			tv_order11.setTextColor(this.getResources().getColor(R.color.down));
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		// The percentage is profit divided by deposit times 100, always with two decimals, e.g.
		// 500 over 250 gives 200.00.
		tv_order11.setText(positionBean.getProfitOrLoss()+"元("+fnum.format(positionBean.getProfitOrLoss()/positionBean.getTradeDeposit()*100)+"%)");
	}
	
	   // Called when a TestEventFirst event is posted; reloads the order detail
    @Subscribe
    public void onEventMainThread(TestEventFirst event){
    	Log.d("evt_user", "onEventMainThread收到了消息："+event.getMsg());
    	// Re-fetches the detail. Once the fields are filled, this response refreshes only price and
    	// profit.
    	BaseApi.getOrderDetial(this, orderId, access_token, this);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register in initView so the bus stops delivering events to this finished
		// screen.
		EventBus.getDefault().unregister(this);
	}
}
