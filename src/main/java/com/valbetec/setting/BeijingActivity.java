/*
 * Shows a grid of background images fetched from a server and lets the user pick one, saving the
 * choice in the "beijing" preferences. onCreate sets up image options and preferences, starts the
 * POST request, then attaches GridAdapter to the grid and marks the saved position. The response
 * callback replaces myArrayList, which GridAdapter reads for its count and cells. A tap stores the
 * item's image URL and index, then closes the screen. Page start and end are reported to analytics
 * on resume and pause.
 */
package com.valbetec.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.been.MyBeijing;
import com.valbetec.dcc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class BeijingActivity extends Activity implements View.OnClickListener {

	HashMap<Integer, Boolean> stateMap = new HashMap<Integer, Boolean>();

	private ArrayList<MyBeijing> myArrayList;
	private GridAdapter adapter;
	private DisplayImageOptions options;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beijing);
		mContext=this;

		// The same icon shows while loading, for an empty URI and on failure, and loaded images
		// are kept in memory and disc caches.
		options=new DisplayImageOptions
				.Builder()
				.showStubImage(R.drawable.icon_1)
				.showImageForEmptyUri(R.drawable.icon_1)
				.showImageOnFail(R.drawable.icon_1)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		// Starts empty so getCount returns 0 until the response arrives, since the grid is laid
		// out before any data exists.
		myArrayList=new ArrayList<MyBeijing>();

		// Must run before the saved position is read below, or sp would still be null.
		initSp();
		voll();
		findViewById(R.id.beijing_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gridView=(GridView) findViewById(R.id.beijing_grid);
		adapter=new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ItemClickListener());

		// Index from the last tap, 0 if none was saved; it is set before the data loads, so it
		// marks whichever item lands at that index in the fetched list.
		int pos=sp.getInt("pos",0);
		adapter.setSelectItem(pos);
	}


	private void initSp() {
		sp=getSharedPreferences("beijing", 0);

	}

	private void voll() {
		RequestQueue requestQueue=Volley.newRequestQueue(getBaseContext());
		String url="http://api.backend.example/YOUR_APP_KEY/app/api?method=get.background.list";
		StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("", response);
				Gson gson=new Gson();
				// The TypeToken keeps the generic element type, so Gson builds MyBeijing objects
				// rather than maps.
				Type type=new TypeToken<ArrayList<MyBeijing>>(){}.getType();
				myArrayList=gson.fromJson(response, type);
				// Gson yields null for an empty body; falling back to an empty list keeps getCount
				// from failing.
				if (myArrayList == null) {//空的回复
					myArrayList=new ArrayList<MyBeijing>();
				}
				// The adapter has no copy of the list, so this makes it re-read the replaced
				// myArrayList.
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			// Errors are ignored, so a failed load leaves the grid as it was, empty on first open.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		requestQueue.add(stringRequest);
	}




	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			adapter.setSelectItem(position);
			adapter.notifyDataSetChanged();

			SharedPreferences.Editor edit=sp.edit();
			// Writes the tapped item's image URL under "image" and its index under "pos"; commit
			// writes synchronously, so both are stored before finish closes the screen.
			edit.putString("image", myArrayList.get(position).abi_imgurl);
			edit.putInt("pos", position);
			edit.commit();
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(BeijingActivity.this, "更改成功...", 0).show();
			finish();
		}

	}

	class GridAdapter extends BaseAdapter {
		/**
		 * -1 matches no position, so no check mark shows until setSelectItem is called.
		 */
		private int selectItem=-1;	//选中item
		private ViewHolder holder;		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return myArrayList.size();
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			// Inflates only when no recycled view is offered; otherwise the holder saved in its
			// tag saves repeated findViewById calls.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.beijing_item, null);

				holder=new ViewHolder();
				holder.image=(ImageView) convertView.findViewById(R.id.grid_image);
				holder.gouxuan=(ImageView) convertView.findViewById(R.id.grid_gouxuan);
				holder.text=(TextView) convertView.findViewById(R.id.grid_text);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			// The position comes from the grid and is below getCount, so it indexes the current
			// list.
			MyBeijing myBeijing=myArrayList.get(position);
			ImageLoader.getInstance().displayImage(myBeijing.abi_imgurl, holder.image, options);
			holder.text.setText(myBeijing.abi_name);


			// Recycled views may still show a check mark, so the else branch must hide it on every
			// other cell.
			if(position==selectItem){
				holder.gouxuan.setVisibility(View.VISIBLE);
			}else{
				holder.gouxuan.setVisibility(View.GONE);
			}

			return convertView;
		}


	}

	public static class ViewHolder{
		ImageView image;
		ImageView gouxuan;
		TextView text;
	}




	private final String mPageName = "AnalyticsHome";
/**
 * Set in onCreate and passed to the analytics calls on resume and pause.
 */
private Context mContext;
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






	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.beijing, menu);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}





	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beijing_back:
			finish();
			break;


		default:
			break;
		}		
	}






}
