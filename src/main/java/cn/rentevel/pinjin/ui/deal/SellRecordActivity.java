/*
 * Lists closed positions between a start and an end date, 20 per page, with pull-to-refresh and
 * load-more through BGARefreshLayout. The two date labels hold the query range as yyyy-MM-dd and
 * are read by every request. loadNewData resets pageno to 1 and replaces sellList. loadMoreData
 * requests the current pageno and appends to sellList, and each successful load advances pageno.
 * Tapping a row opens SellRecordDetialActivity with that row's bean.
 */
package cn.rentevel.pinjin.ui.deal;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.adapter.SellGoodsAdapter;
import cn.rentevel.pinjin.base.BaseActivity;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.PositionGoodsBean;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.JsonUtil;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.ThreadUtil;
import cn.rentevel.pinjin.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 平仓列表页面
 */
public class SellRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
	private Toolbar toolbar;
	/**
	 * tv_startdate and tv_enddate are both the display and the only store of the chosen range;
	 * requests read their text directly.
	 */
	private TextView tvToolBar,tv_startdate,tv_enddate,tv_search,tv_count,tv_total;
	/**
	 * Captured once in setListener, so both pickers open at that moment's date rather than at the
	 * date shown in the label.
	 */
	private Calendar calendar;
	private Dialog dialog;
	private ListView lv_sell;
	private BGARefreshLayout mRefreshLayout;
	/**
	 * The list the adapter shows and item clicks read. loadNewData swaps in a new list and hands
	 * it over with setData, which keeps click positions in step with the rows.
	 */
	private List<PositionGoodsBean> sellList = new ArrayList<PositionGoodsBean>();
	private SellGoodsAdapter adapter;
	private String  access_token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
	/**
	 * Next page number to request: 1 after a reset, increased only after a successful load.
	 */
	private int pageno =1;
	private ActionBar actionBar;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sell_record);
		
		toolbar = getViewById(R.id.toolbar);
		tvToolBar = getViewById(R.id.tv_toolbar_title);
		
		tv_startdate = getViewById(R.id.tv_startdate);
		tv_enddate = getViewById(R.id.tv_enddate);
		tv_search = getViewById(R.id.tv_search);
		tv_count = getViewById(R.id.tv_count);
		tv_total = getViewById(R.id.tv_total);
		mRefreshLayout = getViewById(R.id.rl_normalview_refresh);
		lv_sell = getViewById(R.id.lv_sell);
	}

	@Override
	protected void setListener() {
		calendar=Calendar.getInstance();
		mRefreshLayout.setDelegate(this);
		
		tv_startdate.setOnClickListener(this);
		tv_enddate.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		adapter = new SellGoodsAdapter(this, sellList);
		lv_sell.setAdapter(adapter);
		// Default range runs from CommonUtil.getLastMonth to today, formatted the same way as the
		// picker output.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		String date = sdf.format(new Date());
		tv_startdate.setText(CommonUtil.getLastMonth());
		tv_enddate.setText(date);
		
		lv_sell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SellRecordActivity.this,
						SellRecordDetialActivity.class);
				Bundle bundle = new Bundle();
				// The bean travels as a Serializable under the key order, inside a bundle stored
				// under the key bundle.
				bundle.putSerializable("order", sellList.get(position));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_startdate:
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									   
									String tmpMonth;
									// monthOfYear counts from zero, so one is added before
									// padding; e.g. month index 2 and day 5 become 03 and 05.
									int month = monthOfYear+1;
									if(month<10){
										tmpMonth = "0"+month;
									}else{
										tmpMonth = ""+month;
									}
									String tmpDay;
									if(dayOfMonth<10){
										tmpDay = "0"+dayOfMonth;
									}else{
										tmpDay = ""+dayOfMonth;
									}
									tv_startdate.setText(year+"-"+tmpMonth+"-"+tmpDay);
	
								}
							},
							calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			break;
		case R.id.tv_enddate:
			// Same formatting as the start picker but writes the end label; a new date takes
			// effect only on the next search or refresh.
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									   
									String tmpMonth;
									int month = monthOfYear+1;
									if(month<10){
										tmpMonth = "0"+month;
									}else{
										tmpMonth = ""+month;
									}
									String tmpDay;
									if(dayOfMonth<10){
										tmpDay = "0"+dayOfMonth;
									}else{
										tmpDay = ""+dayOfMonth;
									}
									tv_enddate.setText(year+"-"+tmpMonth+"-"+tmpDay);
	
								}
							},
							calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			   break;
			   
		case R.id.tv_search:
			// A search always restarts at page 1 with the current labels.
			loadNewData();
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		tvToolBar.setText("平仓记录");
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
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // This first load reads the date labels, so it relies on setListener having filled them
        // with the default range.
        loadNewData();
        CommonUtil.setStatusBarColor(this,this.getResources().getColor(R.color.status_bar_color));
		CommonUtil.setNavigationBarColor(this,this.getResources().getColor(R.color.status_bar_color));
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// loadNewData is handed to ThreadUtil.runInUIThread along with 1000; the refresh header
		// stays until endRefreshing runs in either callback.
		ThreadUtil.runInUIThread(new Runnable() {
			
			@Override
			public void run() {
				loadNewData();
			}
		}, 1000);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		boolean isOK =false;
		// More than 19 rows means at least one full page of 20 arrived. With 15 rows the user gets
		// a toast, no request goes out and false is returned; with 20 or 40 the next page is
		// requested.
		if(sellList.size()>19){
			loadMoreData();
			isOK= true;
		}else{
			ToastUtil.shortToast("暂无更多数据");
			isOK= false;
		}
		return isOK;
	}

	private void loadNewData(){
		// Resetting here makes a refresh or search always fetch page 1, whatever was loaded
		// before.
		pageno=1;
		BaseApi.historyOrder(this,pageno,"20", access_token,tv_startdate.getText().toString() ,tv_enddate.getText().toString(),  new IRequestCallBack() {
			
			@Override
			public void success(Object result, String requestType)
					throws JSONException {
				mRefreshLayout.endRefreshing();
				JSONObject object = new JSONObject(result.toString());
				// Replaces the whole list. The totals come from the total object's count and
				// totalprofitLoss fields, not from the rows on this page.
				sellList = JsonUtil.toBean(object.optString("list"), new TypeToken<List<PositionGoodsBean>>(){}.getType());
				tv_count.setText("总笔数："+object.optJSONObject("total").optString("count")+"笔");
				tv_total.setText("总盈亏："+object.optJSONObject("total").optString("totalprofitLoss")+"元");
				adapter.setData(sellList);
				// After the first page pageno becomes 2, so the next loadMoreData asks for page 2.
				pageno++;
			}
			
			@Override
			public void fail(VolleyTaskError error, String requestType) {
				// A failure leaves the list and pageno as they were; it only closes the refresh
				// header.
				mRefreshLayout.endRefreshing();
				ToastUtil.shortToast(error.getDesc());
			}
		});
	}
	
	 private void loadMoreData() {
		 BaseApi.historyOrder(this,pageno,"20", access_token,tv_startdate.getText().toString() ,tv_enddate.getText().toString(),  new IRequestCallBack() {
			
			@Override
			public void success(Object result, String requestType)
					throws JSONException {
				mRefreshLayout.endLoadingMore();
				
				JSONObject object = new JSONObject(result.toString());
				List<PositionGoodsBean> resultList = JsonUtil.toBean(object.optString("list"), new TypeToken<List<PositionGoodsBean>>(){}.getType());
				// Appends to the list already shown, e.g. 20 rows plus a second page of 20 give
				// 40.
				sellList.addAll(resultList);
				adapter.setData(sellList);
				
				// Advanced only on success, so a page that failed is requested again on the next
				// load-more.
				pageno++;
			}
			
			@Override
			public void fail(VolleyTaskError error, String requestType) {
				// Ends the loading state the layout entered when the load-more delegate returned
				// true.
				mRefreshLayout.endLoadingMore();
				ToastUtil.shortToast(error.getDesc());
			}
		});
	    }
}
