/*
 * Loads the shop lists for the signed-in member, lets the user pick one shop, saves that shop as
 * the active one and opens MainActivity. onCreate reads uid and phone from the "Login"
 * preferences, then Voll posts them; its response fills recommendshopsList and myshopsList and
 * chooses which grid to show. When the member has shops, initView wires the search box so typing
 * filters myshopsList into searchList, which search_list displays. The grid and the search list
 * share ItemClickListener, which writes the chosen shop's fields and derived URLs into the
 * "dianpu" preferences. The adapters read the list fields directly, so those fields must be
 * assigned before notifyDataSetChanged runs.
 */
package com.valbetec.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.been.DianpuResponse;
import com.valbetec.been.Recommendshops;
import com.valbetec.dcc.R;
import com.valbetec.icon.GsonTool;
import com.valbetec.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DianpuActivity extends Activity implements View.OnClickListener{
	/**
	 * Assigned in Voll's response to one of two GridViews, depending on whether myshopsList is
	 * empty; it stays null until the first response arrives.
	 */
	private GridView tuijiandianpu;
	/**
	 * Looked up only when the member has shops; in recommended mode it stays null and never takes
	 * clicks.
	 */
	private ListView search_list;
	private Context mContext;

	private EditText esearch;
	//声明各种值
	private TuijianAdapter tuijianAdapter;
	private MySearchAdapter mySearchAdapter;
	/**
	 * uid and phone are filled by initSp before any request and default to "" when no login is
	 * stored.
	 */
	private String uid;
	private String phone;
	/**
	 * Snapshot of the search text taken once in initView and sent by KeyVoll; later typing does
	 * not update it.
	 */
	private String key;
	/**
	 * name and head come from the login preferences and are copied into the "dianpu" preferences
	 * on every selection.
	 */
	private String name;
	private String head;
	private SharedPreferences sp;
	/**
	 * Every logo shows icon_1 while loading, for an empty URI and on failure; images are cached in
	 * memory and on disk, with corners rounded to radius 15.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_1)
		.showImageForEmptyUri(R.drawable.icon_1)
		.showImageOnFail(R.drawable.icon_1)
		.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(15)).cacheOnDisc(true)
		.build();//异步加载图片
	//创建Recommendshops类型的集合用来存放集合中的元素
	private ArrayList<Recommendshops> recommendshopsList = new ArrayList<Recommendshops>();
	/**
	 * Its emptiness selects the mode everywhere: empty means the recommended grid, otherwise the
	 * member's grid plus search.
	 */
	private ArrayList<Recommendshops> myshopsList = new ArrayList<Recommendshops>();
	/**
	 * Backs MySearchAdapter; it is cleared and refilled on each text change.
	 */
	private ArrayList<Recommendshops> searchList = new ArrayList<Recommendshops>();
	//GridView当前显示的店铺
	private Recommendshops shops;
	//创建boolean型，默认值为false
	public boolean Flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_dianpu);
		// Must run before Voll, because getParams reads uid and phone when Volley builds the
		// request body.
		initSp();//初始化SharedPreferences
		findViewById(R.id.dianpu_back).setOnClickListener(this);
		findViewById(R.id.tuijian_back).setOnClickListener(this);
		// Returns at once; the grid is filled later, on the main thread, when the response
		// arrives.
		Voll();//网络连接并解析数据
		
	}
	/**
	 * 我的店铺不为空时初始化搜索栏
	 */
	private void initView(){
		// Read right after the views are looked up, so it holds whatever text is in the box at
		// that moment.
		key = esearch.getText().toString().trim();
		mySearchAdapter = new MySearchAdapter();//将搜索的结果显示到listview
		search_list.setAdapter(mySearchAdapter);//listview为EdiText下方的搜索结果，他下方的GridView中显示全部的店铺
		esearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String keys = s.toString();
				// Clearing and notifying first keeps old matches from showing; for example, going
				// from "a" to "ab" drops every shop that matched only "a".
				searchList.clear();
				mySearchAdapter.notifyDataSetChanged();
				// Blank text hides the results list instead of listing everything.
				if("".equals(keys)){
					search_list.setVisibility(View.GONE);
				}else{
					//在我的店铺中筛选名字包含关键字的店铺
					search_list.setVisibility(View.VISIBLE);
					for (int i = 0; i < myshopsList.size(); i++) {
						Recommendshops myshop = myshopsList.get(i);
						// Case-sensitive substring match: "Tea" matches "Green Tea Shop" but not
						// "green tea".
						if (myshop.vs_name.contains(keys)) {
							searchList.add(myshop);
							mySearchAdapter.notifyDataSetChanged();
						}
					}
					 
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Replaces the grid's click listener with a fresh ItemClickListener after each
				// edit.
				tuijiandianpu.setOnItemClickListener(new ItemClickListener());
			}
			
		});
		KeyVoll();
		// Search rows share the grid's listener; the listener tells them apart by comparing parent
		// with search_list.
		search_list.setOnItemClickListener(new ItemClickListener());
	}
	/**
	 * 依据EditText输入内容进行模糊搜索
	 */
	private void KeyVoll(){
		// Creates a new request queue on every call.
		RequestQueue queue = Volley.newRequestQueue(this.getBaseContext());
		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, 
				"http://api.shop.example/YOUR_APP_KEY/app/api?method=get.my.shops&ResultType=JSON", 
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DianpuResponse dianpuResponse = 
					 GsonTool.getGsonData(response, DianpuResponse.class);
					 // Replaces the searchList reference with the server's myshops;
					 // MySearchAdapter reads the field when it draws, so it shows this list on its
					 // next refresh.
					 searchList = dianpuResponse.myshops;
					  
				}
		},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
		}) {
            // Volley calls this when building the body, so the values of uid, phone and key at
            // that time are sent.
            @Override
            public Map<String, String> getParams()   
            {
                Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("phone", phone);
				map.put("key",key);
                return map;
            };
        } ;
        queue.add(stringRequest);
	}
	//刷新监听
	@Override
	public void onResume(){
		super.onResume();
		// Paired with onPause so analytics records the time this screen is visible under
		// mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	private void Voll() {
		RequestQueue queue = Volley.newRequestQueue(this.getBaseContext());
			StringRequest stringRequest = new StringRequest(
					StringRequest.Method.POST,"http://api.shop.example/YOUR_APP_KEY/app/api?method=get.my.shops&ResultType=JSON", 
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
						    
							DianpuResponse dianpuResponse = GsonTool.getGsonData(response, DianpuResponse.class);
							// The parsed lists are adopted by reference, not copied.
							recommendshopsList = dianpuResponse.recommendshops;//数据解析
							myshopsList = dianpuResponse.myshops;
							//当所数据为空时显示推荐店铺
							if (myshopsList.size() == 0) {
								RelativeLayout tuijian_layout = (RelativeLayout) findViewById(R.id.dianpu_layout);
								tuijian_layout.setVisibility(View.VISIBLE);
								tuijiandianpu = (GridView) findViewById(R.id.dianpu_tuijian);
								searchList = dianpuResponse.recommendshops;//搜索结果显示全部店铺

							}else{
								tuijiandianpu = (GridView) findViewById(R.id.dianpu_mydianpugrid);
								tuijiandianpu.setVisibility(View.VISIBLE);//显示我的店铺
								searchList = new ArrayList<Recommendshops>(dianpuResponse.myshops);//搜索结果不与我的店铺共用一个集合
								// The search views are looked up here because initView uses them
								// immediately.
								esearch = (EditText) findViewById(R.id.dianpu_search);
								search_list = (ListView) findViewById(R.id.search_list);
								initView();
							}
							// Built after the lists are assigned, so getCount returns the new
							// sizes.
							tuijianAdapter = new TuijianAdapter();
							tuijiandianpu.setAdapter(tuijianAdapter);
							tuijiandianpu.setOnItemClickListener(new ItemClickListener());//GridView的你Item监听
							tuijianAdapter.notifyDataSetChanged();//更新数据
							}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					}
			){
		        @Override
		        public Map<String, String> getParams()   
		        {
		            // Only uid and phone are sent; the filtered request in KeyVoll also adds key.
		            Map<String, String> map = new HashMap<String, String>();
					map.put("uid",uid);//调用接口需要的变量名以及对应的值
					map.put("phone",phone);
		            return map;
		        };
			};
			queue.add(stringRequest);		
		}
	private void initSp() {
		// Missing values become "", so the requests still send every parameter.
		sp = this.getSharedPreferences("Login", Context.MODE_PRIVATE);
		uid = sp.getString("memberid", "");
		phone = sp.getString("phone", "");
		name = sp.getString("nickname", "");
		head = sp.getString("headerurl", "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dianpu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		// Both back buttons close this screen.
		switch (v.getId()) {
		case R.id.dianpu_back:
			finish();
			break;
		case R.id.tuijian_back:
			finish();
		default:
			break;
		}
	}
	//GridView的Adapter
	public class TuijianAdapter extends BaseAdapter{

		/**
		 * TuijianAdapter draws the grid from whichever list is active; getCount uses the same
		 * emptiness test as getView, so with no shops and 6 recommended ones the grid has 6 cells.
		 */
		@Override
		public int getCount() {
			//判断当集合为空时显示推荐店铺，反之显示我的店铺
			return myshopsList.size()==0?recommendshopsList.size():myshopsList.size();
		}
		@Override
		public Object getItem(int position) {
			// getItem and getItemId are stubs; the click listener looks shops up by position only.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is ignored, which is why the
			// lint warning is suppressed.
			View view = DianpuActivity.this.getLayoutInflater().inflate(R.layout.dianpu_grid_item, null);
			//获取店铺Logo，店铺名字控件  设置店铺Logo和店铺名字
			ImageView iShopImg = (ImageView) view.findViewById(R.id.dianpu_image);
			TextView tShopName = (TextView) view.findViewById(R.id.dianpu_name);
			if (myshopsList.size()==0) {
				// The shops field is overwritten for each cell, so it holds the last drawn shop,
				// not the selected one.
				shops = recommendshopsList.get(position);
			} else {
				shops = myshopsList.get(position);
			}
			// Loads the logo asynchronously with the shared placeholder and rounding options.
			ImageLoader.getInstance().displayImage(shops.ss_logo, iShopImg, options);
			tShopName.setText(shops.vs_name);
			return view;

		}

	}
	//GridView的点击监听...添加事件  监听item点击事件
	class ItemClickListener implements AdapterView.OnItemClickListener{

		/**
		 * Picks the source list: with no own shops it uses recommendshopsList; for a click from
		 * search_list with a non-empty searchList it uses searchList; otherwise it uses
		 * myshopsList. The position indexes the list that the clicked view's adapter was showing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			// Reassigns the sp field to the "dianpu" preferences, so it no longer refers to
			// "Login".
			sp = DianpuActivity.this.getSharedPreferences("dianpu", MODE_PRIVATE);//保存一些键值对，当数据发生变化，可以快速取回，
			SharedPreferences.Editor edit = sp.edit();
			//当数据为空时获取推荐店铺
			if (myshopsList.size() == 0) {
				Recommendshops recommend = recommendshopsList.get(position);
				edit.putString("link", recommend.autologinurl+"http://"+recommend.wxdomain
						+"/ssCarousel?action=appIndex%26Mid="+recommend.mid+"%26vsid="+recommend.vs_id);
				edit.putString("autologinurl", recommend.autologinurl);
				edit.putString("vs_id", recommend.vs_id);
				edit.putString("apidomain", recommend.apidomain);
				edit.putString("at_token", recommend.at_token);
				edit.putString("mid", recommend.mid);
				edit.putString("wxdomain", recommend.wxdomain);
				edit.putString("membercode", recommend.membercode);
				edit.putString("mi_id", recommend.mi_id);
				edit.putString("logo", recommend.ss_logo);
				edit.putString("logouturl", recommend.logouturl);
				// Same shape as link, prefixed with logouturl instead.
				edit.putString("exit", recommend.logouturl+"http://"+recommend.wxdomain
						+"/ssCarousel?action=appIndex%26Mid="+recommend.mid+"%26vsid="+recommend.vs_id);
				// banben and guanyu are direct URLs with plain & separators; they differ only in
				// refType (version or about) and their fixed ver value.
				edit.putString("banben", "http://"+recommend.wxdomain
						+"/ssCarousel?action=appIndex&Mid="+recommend.mid+"&refType=version&vsid="+recommend.vs_id+"&ver="+"\ufffd\u6c7e\u02f5\ufffd\ufffd"+"&platFormType="+"dianchuangchuang");
				edit.putString("guanyu", "http://"+recommend.wxdomain
						+"/ssCarousel?action=appIndex&Mid="+recommend.mid+"&refType=about&vsid="+recommend.vs_id+"&ver="+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+"&platFormType="+"dianchuangchuang");
				// The shop's center page: autologinurl followed by "/vshop/center.html?sid=" and
				// vs_id.
				edit.putString("person", recommend.autologinurl
						+"/vshop/center.html?sid="+recommend.vs_id);
				// The login nickname and header URL are copied so the "dianpu" preferences carry
				// them as well.
				edit.putString("nickname", name);
				edit.putString("headerurl", head);
				Flag = true;
				edit.putBoolean("Flag", Flag);
			}//当点击搜索结果时
			else if(parent == search_list && searchList.size() > 0){
				Recommendshops searchshops = searchList.get(position);
				edit.putString("link", searchshops.autologinurl+"http://"+searchshops.wxdomain
						+"/ssCarousel?action=appIndex%26Mid="+searchshops.mid+"%26vsid="+searchshops.vs_id);
				edit.putString("exit", searchshops.logouturl+"http://"+searchshops.wxdomain
						+"/ssCarousel?action=appIndex%26Mid="+searchshops.mid+"%26vsid="+searchshops.vs_id);
				edit.putString("vs_id", searchshops.vs_id);
				edit.putString("logouturl", searchshops.logouturl);
				edit.putString("apidomain", searchshops.apidomain);
				edit.putString("at_token", searchshops.at_token);
				edit.putString("vs_id", searchshops.vs_id);
				edit.putString("mid", searchshops.mid);
				edit.putString("wxdomain", searchshops.wxdomain);
				edit.putString("membercode", searchshops.membercode);
				edit.putString("mi_id", searchshops.mi_id);
				edit.putString("logo", searchshops.ss_logo);
				edit.putString("autologinurl", searchshops.autologinurl);
				edit.putString("banben", "http://"+searchshops.wxdomain
						+"/ssCarousel?action=appIndex&Mid="+searchshops.mid+"&refType=version&vsid="+searchshops.vs_id+"&ver="+"\ufffd\u6c7e\u02f5\ufffd\ufffd"+"&platFormType="+"dianchuangchuang");
				edit.putString("guanyu", "http://"+searchshops.wxdomain
						+"/ssCarousel?action=appIndex&Mid="+searchshops.mid+"&refType=about&vsid="+searchshops.vs_id+"&ver="+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+"&platFormType="+"dianchuangchuang");
				edit.putString("person", searchshops.autologinurl
						+"/vshop/center.html?sid="+searchshops.vs_id);
				edit.putString("nickname", name);
				edit.putString("headerurl", head);
				Flag = true;
				edit.putBoolean("Flag", Flag);
			}else {
				// Own-shop grid click, taken by position from myshopsList.
				Recommendshops myshops = myshopsList.get(position);
				edit.putString("link", myshops.autologinurl+"http://"+myshops.wxdomain
						+"/ssCarousel?action=appIndex%26Mid="+myshops.mid+"%26vsid="+myshops.vs_id);
				edit.putString("exit", myshops.logouturl+"http://"+myshops.wxdomain
						+"/ssCarousel?action=appIndex%26Mid="+myshops.mid+"%26vsid="+myshops.vs_id);
				edit.putString("vs_id", myshops.vs_id);
				edit.putString("mid", myshops.mid);
				edit.putString("apidomain", myshops.apidomain);
				edit.putString("at_token", myshops.at_token);
				edit.putString("wxdomain", myshops.wxdomain);
				edit.putString("membercode", myshops.membercode);
				edit.putString("mi_id", myshops.mi_id);
				edit.putString("logouturl", myshops.logouturl);
				edit.putString("logo", myshops.ss_logo);
				edit.putString("autologinurl", myshops.autologinurl);
				edit.putString("banben", "http://"+myshops.wxdomain
						+"/ssCarousel?action=appIndex&Mid="+myshops.mid+"&refType=version&vsid="+myshops.vs_id+"&ver="+"\ufffd\u6c7e\u02f5\ufffd\ufffd"+"&platFormType="+"dianchuangchuang");
				edit.putString("guanyu", "http://"+myshops.wxdomain
						+"/ssCarousel?action=appIndex&Mid="+myshops.mid+"&refType=about&vsid="+myshops.vs_id+"&ver="+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+"&platFormType="+"dianchuangchuang");
				edit.putString("person", myshops.autologinurl
						+"/vshop/center.html?sid="+myshops.vs_id);
				edit.putString("nickname", name);
				edit.putString("headerurl", head);
				Flag = true;
				edit.putBoolean("Flag", Flag);//保存boolean值
			}
			// commit writes synchronously, so the values are stored before MainActivity is
			// started.
			edit.commit();
			startActivity(new Intent(DianpuActivity.this, MainActivity.class));
			// Finishing removes the picker, so Back from MainActivity does not return here.
			finish();
		}
		
	}
	//搜索内容的Adapter
	class MySearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Follows whatever list searchList currently refers to, including a list replaced by
			// KeyVoll or Voll.
			return searchList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// As in the grid adapter, a new row is inflated for every position.
			View view = DianpuActivity.this.getLayoutInflater().inflate(R.layout.search_list_item, null);
			TextView shopname = (TextView) view.findViewById(R.id.search_name);
			ImageView shopimage = (ImageView) view.findViewById(R.id.search_image);
			Recommendshops searchshop = searchList.get(position);
			String name = searchshop.vs_name;
			shopname.setText(name);
			ImageLoader.getInstance().displayImage(searchshop.ss_logo, shopimage, options);
			return view;
		}
		
	}
	/**
	 * Label under which onResume and onPause report this screen; as an instance field it is set
	 * before onCreate runs.
	 */
	private final String mPageName = "AnalyticsHome";
	int position = 0;
}
