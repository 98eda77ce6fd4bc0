/*
 * Shows one of four guide images as a single pager page. The host must call setImage with an index
 * of 0 to 3 before the view is created. Only the last page makes its image clickable, and tapping
 * it finishes the host activity. It also reports the page start and end to analytics under
 * mPageName.
 */
package com.valbetec.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.valbetec.dcc.R;

public class GuideFragment extends Fragment implements View.OnClickListener{
	/**
	 * 判断当到指定的Fragment时  执行相应的事件
	 */
	private int pos;
	private String mPageName;
	private int[] imageList = {R.drawable.slider1,R.drawable.slider2,R.drawable.slider3,R.drawable.slider4};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.guideimage);
		// A pos outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
		imageView.setBackgroundResource(imageList[pos]);
		// length-1 is 3, so only the fourth image closes the guide.
		if (pos == imageList.length-1) {
			imageView.setOnClickListener(this);//最后一张图片时添加点击事件
		}
		return view;
	}
	/**
	 * Takes effect only if called before onCreateView, because the image is chosen there.
	 */
	public void setImage(int position){
		pos = position;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guideimage:
			// Ends the whole guide activity, not just this page.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
