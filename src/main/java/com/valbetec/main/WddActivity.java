/*
 * Acts as the launch screen: it configures and briefly runs the Baidu location client, then after
 * about 2 seconds moves to the welcome, main or shop-setup screen. The target depends on three
 * preference values: the "fristload" flag in "check", the saved nickname in "Login" and the "Flag"
 * in "dianpu". firstloadjudge chooses the route, and delaytowel and delaytomain post the delayed
 * jumps.
 */
package com.valbetec.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.baidudemo.Location;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.dcc.R;
import com.valbetec.setting.DianpuActivity;
import com.valbetec.setting.HelloActivity;

public class WddActivity extends Activity {
	public LocationClient mLocClient;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private SharedPreferences preferences;
	private final String mPageName = "AnalyticsHome";
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_wdd);
		MobclickAgent.setDebugMode(true);
		// Casting assumes the application class is Location, which owns the shared location
		// client.
		mLocClient = ((Location)getApplication()).mLocationClient;    //获取定位客户端
		sharedPreferences = getSharedPreferences("check", MODE_PRIVATE);
		sp =  getSharedPreferences("Login", MODE_PRIVATE);
		preferences = getSharedPreferences("dianpu", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Options must be applied before start so the client runs with them.
		setLocationOption();  //设置定位参数
		mLocClient.start();//开启百度定位
		mLocClient.requestLocation();//请求定位数据
		mLocClient.stop();	//关闭定位
		Intent it = new Intent(this,HelloActivity.class);
		Intent ittomain = new Intent(this,MainActivity.class);
		firstloadjudge(it,ittomain);//判断是否第一次加载该客户端软件
		
	}
	
	/**
	 * 百度地图 设置定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// Requests bd09ll coordinates, full address data and a 3000 ms scan span, with
		// network-first positioning and no cached fixes.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all"); // 设置地址信息
		option.setScanSpan(3000);//设置定位时间
		option.setPriority(LocationClientOption.NetWorkFirst);// 设置网络优先
		option.disableCache(true); // 禁止启用缓存定位
		mLocClient.setLocOption(option);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	/**
	 * 判断是否第一次加载该客户端软件
	 * @param it 主界面跳转欢迎界面
	 * @param ittomain 跳转至应用主界面
	 */
	public void firstloadjudge(Intent it, Intent ittomain){
		// This defaults to true when the key is absent, as on a fresh install. The branches then
		// run as follows: not first load and no nickname goes to main or shop setup depending on
		// "Flag"; first load with no nickname goes to welcome; a nickname goes to main if "Flag"
		// is set, otherwise to shop setup.
		boolean fristload = sharedPreferences.getBoolean("fristload", true);//是否第一次登录
		String name = sp.getString("nickname","");//获取本地登录名
		boolean dianpu = preferences.getBoolean("Flag", false);//店铺信息是否存在
		if(fristload == false && name.equals("")){//非第一次加载且未登录
			if(dianpu == true){//已添加过店铺
				delaytomain(ittomain);
				finish();
			}else {//若未添加店铺执行
				new Handler().postDelayed(new Runnable() {
					public void run() {
						startActivity(new Intent(WddActivity.this,DianpuActivity.class));//跳转到添加店铺界面
						finish();
					}
				}, 2000);
			}
		}else if(name.equals("")){//若未登录过定义编辑器做登录过一次标记
			// The first-load flag is cleared only on this route and the logged-in-with-shop route.
			editor.putBoolean("fristload", false);
			editor.commit();//提交记录
			delaytowel(it);//跳转欢迎界面

		}else if(dianpu == true){//如有登录过判断是已否添加过店铺
			editor.putBoolean("fristload", false);
			delaytomain(ittomain);
			editor.commit();//提交记录
		}else {//若未添加店铺执行
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startActivity(new Intent(WddActivity.this,DianpuActivity.class));//跳转到添加店铺界面
					finish();
				}
			}, 2000);
		}
	}

	/**
	 * 延时跳转到欢迎界面
	 * @param it 主界面跳转欢迎界面
	 */
	public void delaytowel(final Intent it){
		// The welcome screen starts after 2000 ms on the main thread, and then this activity
		// finishes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(it);//跳转到欢迎界面
				finish();//finish当前页面
			}
		}, 2000);
	}
	
	/**
	 * 延时跳转到应用主界面
	 * @param ittomain 跳转至应用主界面
	 */
	public void delaytomain(final Intent ittomain){
		new Handler().postDelayed(new Runnable() {
	     public void run() {
	    	 startActivity(ittomain);//跳转到应用主界面
	         finish();//finish当前页面
	         }
	     }, 2000);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wdd, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
