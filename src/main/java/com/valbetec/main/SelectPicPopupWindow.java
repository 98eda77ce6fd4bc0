/*
 * Shows a full-width share sheet whose rows copy the current link, open an image-share screen,
 * reload the page, close the sheet, or send the link to WeChat chat or timeline, QQ, QZone or Sina
 * Weibo. onStart reloads the share fields from the "share" preferences each time the sheet becomes
 * visible, and every click handler reads those fields. The WeChat rows hand the image URL to a
 * background BitmapTask. BitmapTask shrinks the image into the static bitmap and posts back to
 * handler, and handler calls wechatShare to send the request. The QQ, QZone and Weibo rows fill
 * ShareSDK parameters through showShare, and the SDK result callbacks are routed through UIHandler
 * into handleMessage, which picks a toast by arg1.
 */
package com.valbetec.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.mob.tools.utils.UIHandler;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.dcc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener,PlatformActionListener,Handler.Callback {

	private final static int MMAlertSelect1 = 0;
	/**
	 * Created and registered in onCreate; wechatShare calls it, so onCreate must have run before
	 * any WeChat share.
	 */
	public static IWXAPI api;
	
	/**
	 * Static handle to the most recently created instance; it is overwritten in each onCreate.
	 */
	public static SelectPicPopupWindow popupWindow;

	public static boolean isWXshare = false;
	/**
	 * Values of Message.what that BitmapTask sends to handler; bitmapDownload carries the scene
	 * flag in obj.
	 */
	static final int bitmapDownload = 101;
	static final int bitmapFailed = 102;
	
	private String picName = "admin.jpg";
	private final String FILEURL = "/mnt/sdcard/";
	private final String mPageName = "AnalyticsHome";
	/**
	 * Static thumbnail written by BitmapTask on its worker thread and read by wechatShare on the
	 * main thread, only after the bitmapDownload message arrives.
	 */
	private static Bitmap bitmap;
	private String sharetitle;
	private String sharelink;
	private String shareprice;
	private String sharedesc;
	private String shareimages;
	private String shareimgsrc;
	private String sharename;
	private Context mContext;
	private CheckBox isTimelineCb;
	
	/**
	 * Built during construction on the main thread, so both cases run on the UI thread even though
	 * BitmapTask posts from a background thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case bitmapDownload:
					// BitmapTask boxes its int type into obj: 0 selects a chat-session share, and
					// any other value selects the timeline.
					int flag = (Integer) msg.obj;
					wechatShare(flag);
					break;
				case bitmapFailed:
					Toast.makeText(SelectPicPopupWindow.this, "分享失败", Toast.LENGTH_SHORT).show();
					break;
			}
			
		}
	};
	private RelativeLayout weixin;
	private RelativeLayout wxfriends;
	private RelativeLayout qq;
	private RelativeLayout weibo;
	private RelativeLayout share;
	private RelativeLayout kongjian;
	private RelativeLayout refresh;
	private RelativeLayout link;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ShareSDK.initSDK(this);
		setContentView(R.layout.alert_dialog);
		SelectPicPopupWindow.popupWindow = SelectPicPopupWindow.this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Kept only for getTransaction, which reads a WeChat request out of these extras.
		bundle =getIntent().getExtras();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
		// Multiplying by 1.0 leaves the value unchanged, so the dialog-style window spans the full
		// display width.
		p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕的1.0
		getWindow().setAttributes(p);     //设置生效

		weixin = (RelativeLayout) findViewById(R.id.more_weixin);
		wxfriends = (RelativeLayout) findViewById(R.id.more_wxfriends);
		qq = (RelativeLayout) findViewById(R.id.more_QQ);
		kongjian = (RelativeLayout) findViewById(R.id.more_kongjian);
		weibo = (RelativeLayout) findViewById(R.id.more_weibo);
		share = (RelativeLayout) findViewById(R.id.more_share);
		link = (RelativeLayout) findViewById(R.id.more_link);
		refresh = (RelativeLayout) findViewById(R.id.more_refresh);
		findViewById(R.id.more_cancel).setOnClickListener(this);
		// Taps on the panel itself are consumed here and only show a hint. Touches that no view
		// handles fall through to onTouchEvent, which closes the sheet.
		findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}

		});
		weixin.setOnClickListener(this);
		wxfriends.setOnClickListener(this);
		qq.setOnClickListener(this);
		kongjian.setOnClickListener(this);
		weibo.setOnClickListener(this);
		share.setOnClickListener(this);
		link.setOnClickListener(this);
		refresh.setOnClickListener(this);
		// Runs synchronously on the main thread on every creation and rewrites the icon file under
		// FILEURL.
		saveBitmap();
	}

	@Override
	protected void onStart() {
		// Read in onStart rather than onCreate, so a sheet that comes back into view picks up
		// newly saved values. Missing keys become "", so the equals("") checks below never see
		// null.
		SharedPreferences sp = getSharedPreferences("share",MODE_PRIVATE);
		sharetitle = sp.getString("sharetitle", "");
		sharelink = sp.getString("sharelink", "");
		shareimages = sp.getString("shareimages", "");
		sharedesc = sp.getString("sharedesc", "");
		shareimgsrc = sp.getString("shareimgsrc", "");
		sharename = sp.getString("sharename", "");
		shareprice = sp.getString("shareprice", "");
		super.onStart();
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

	public void saveBitmap() {  
		Bitmap bitmap=BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_launcher1);
		File tmpfile = new File(FILEURL, picName);
		   // The old file is deleted first, so each call writes a fresh copy.
		   if(tmpfile.exists()){
		    tmpfile.delete();
		   }
		   try {
		    FileOutputStream out = new FileOutputStream(tmpfile);
		    // PNG is lossless, so the quality value 90 has no effect on the output.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		    out.flush();
		    out.close();
		   } catch (FileNotFoundException e) {

			   // Failures are only printed; the activity keeps running whether or not the file was
			   // written.
			   e.printStackTrace();
		   } catch (IOException e) {
			   e.printStackTrace();
		   }
		  }
	/**
	 * 从网络获取图片，缩放为缩略图后通知主线程发起微信分享
	 */
	static class BitmapTask implements Runnable{
		/**
		 * Holds the image URL, the handler that receives the result, and the scene flag that is
		 * passed back unchanged in msg.obj.
		 */
		String shareimages ="";
		Handler mainHandler;
		int type;
		
		public BitmapTask(String url,Handler handler,int i){
			shareimages = url;
			mainHandler = handler;
			type =i;
		}
		
		@Override
		public void run() {
			try {
				URL url = new URL(shareimages);
				// 将图片转化为数据流
				InputStream in = url.openStream();
				// decodeStream returns null when the bytes are not a decodable image. The check
				// below turns that into an IOException, so it takes the same failure path as a
				// network error.
				Bitmap w_btp = BitmapFactory.decodeStream(in);
				in.close();
				if (w_btp == null) {
					throw new IOException("not an image: " + shareimages);
				}
				float width = w_btp.getWidth();
				float height = w_btp.getHeight();
				Matrix matrix = new Matrix();
				
				
				// Scales each axis independently to 100 pixels, without keeping the aspect ratio.
				// For example, 400x200 gives factors 0.25 and 0.5, and both produce a 100x100
				// thumbnail.
				float scalewidth = ((float) 100/ width);
				float scaleheight = ((float) 100/ height);
				matrix.postScale(scalewidth, scaleheight);
				// Stores the result in the outer class's static field rather than in the message;
				// wechatShare reads it from there.
				bitmap = Bitmap.createBitmap(w_btp, 0, 0, (int)width, (int)height, matrix, true);
				Message msg = Message.obtain();
				msg.what = bitmapDownload;
				msg.obj = type;
				// Sent only when download and scaling succeed; after a caught exception the failure
				// is posted instead and no WeChat request is made.
				mainHandler.sendMessage(msg);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// On a bad URL or a failed download, handler shows a failure toast and no WeChat
				// request is made.
				mainHandler.sendEmptyMessage(bitmapFailed);
			} catch (IOException e) {
				e.printStackTrace();
				mainHandler.sendEmptyMessage(bitmapFailed);
			}
		}
	} 


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, which means one no child view consumed, closes the
		// sheet. Returning true marks the event as handled.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.more_link) {
			// 拷贝链接
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever onStart loaded, which is "" when no link was saved.
			cmb.setText(sharelink);
			Toast.makeText(this, getString(R.string.im_copy_success), Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.more_share) {
			// An empty image source means nothing saved a product image, so the image share screen
			// is not opened.
			if (shareimgsrc.equals("")) {
				Toast.makeText(this, "请在商品详情页使用", Toast.LENGTH_LONG).show();
			} else {
				// 分享图片
				SharedPreferences sps = this.getSharedPreferences("pic",MODE_PRIVATE);
				SharedPreferences.Editor edit = sps.edit();
				edit.putString("sharetitle", sharetitle);
				edit.putString("sharelink", sharelink);
				edit.putString("shareimgsrc", shareimgsrc);
				edit.putString("sharename", sharename);
				edit.putString("shareprice", shareprice);
				// commit writes synchronously, so the "pic" preferences are stored before
				// MorePicActivity starts.
				edit.commit();
				startActivity(new Intent(SelectPicPopupWindow.this,MorePicActivity.class));
			}
		} else if (v.getId() == R.id.more_refresh) {
			// Reaches the page through ContentFragment's static instance, then closes the sheet.
			ContentFragment.conFragment.reloadPage();
			finish();
		} else if (v.getId() == R.id.more_cancel) {
			finish();
		} else if (v.getId() == R.id.more_weixin) {
			Toast.makeText(this, "正在启动微信", Toast.LENGTH_SHORT).show();
			// The download runs on a new thread because it is network I/O. The flag 0 later
			// selects the WeChat chat scene.
			new Thread(new BitmapTask(shareimages, handler,0)).start();
		} else if (v.getId() == R.id.more_wxfriends) {
			Toast.makeText(this, "正在启动朋友圈", Toast.LENGTH_SHORT).show();
			// The flag 1 makes wechatShare choose the timeline scene.
			new Thread(new BitmapTask(shareimages, handler,1)).start();
		} else if (v.getId() == R.id.more_QQ) {
			Toast.makeText(this, "正在启动QQ", Toast.LENGTH_SHORT).show();
			QQ.ShareParams sp = new QQ.ShareParams();
			// With all three flags false, showShare takes its QQ/QZone branch: title, title URL,
			// text and image URL.
			showShare(sp, false, false, false);
			Platform qzone = ShareSDK.getPlatform (QQ.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调**
			// 执行图文分享
			qzone.share(sp);
		} else if (v.getId() == R.id.more_kongjian) {
			Toast.makeText(this, "正在启动QQ空间", Toast.LENGTH_SHORT).show();
			QZone.ShareParams sp = new QZone.ShareParams();
			showShare(sp, false, false, false);
			Platform qzone = ShareSDK.getPlatform (QZone.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调**
			// 执行图文分享
			qzone.share(sp);
		} else if (v.getId() == R.id.more_weibo) {
			Toast.makeText(this, "正在启动微博", Toast.LENGTH_SHORT).show();
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			// Only isSinaWeibo is true, so the text becomes the description (or the title)
			// followed by the link.
			showShare(sp, false, true, false);
			Platform qzone = ShareSDK.getPlatform (SinaWeibo.NAME);
			// Any stored Weibo authorization is removed before sharing.
			if (qzone.isValid()) {
				qzone.removeAccount();
			}
			qzone.SSOSetting(false);
			qzone.setPlatformActionListener(this); // 设置分享事件回调**
			// 执行图文分享
			qzone.share(sp);
		}

	}
	
	/**
	 * 微信分享
	 */
	private void wechatShare(int flag) {

		// Called only from handler after a successful thumbnail download. It sends a webpage
		// message pointing at sharelink.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = sharelink;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = sharetitle;
		msg.description = sharedesc;
		// Falls back to the launcher icon when no thumbnail has been produced yet.
		if(bitmap==null){
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
			msg.setThumbImage(thumb);
		}else{
			msg.setThumbImage(bitmap);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// For example, flag 0 gives WXSceneSession and flag 1 gives WXSceneTimeline.
		req.scene = flag==0 ?  SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);

	}
	
	private String getTransaction() {
		// Rebuilds a WeChat GetMessageFromWX request from the intent extras captured in onCreate
		// and returns its transaction id.
		GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
		return req.transaction;
	}

	/**
	 * 设置各平台的分享参数
	 * 
	 * @param sp
	 *            分享参数
	 * @param isWechat
	 *            是否分享到微信
	 * @param isSinaWeibo
	 *            是否分享到新浪微博
	 * @param isWechatMoments
	 *            是否分享到朋友圈
	 */
	public void showShare(Platform.ShareParams sp, boolean isWechat, boolean isSinaWeibo, boolean isWechatMoments) {
		// The flags are tested in order (WeChat, then Moments, then Weibo), and QQ/QZone is the
		// fallback. In this activity, callers pass either only isSinaWeibo or no flag at all.
		if (isWechat) {
			sp.setText(sharedesc);
			sp.setTitle(sharetitle);
			sp.setUrl(sharelink);
			sp.setTitleUrl(sharelink);
			sp.setImageUrl(shareimages);
		} else {
			if (isWechatMoments) {
				sp.setText(sharedesc);
				sp.setTitle(sharetitle);
				sp.setUrl(sharelink);
				sp.setTitleUrl(sharelink);
				sp.setImageUrl(shareimages);
			} else {
				if (isSinaWeibo) {
					// Weibo gets a single text line. If the title is "Shoes", the description is
					// empty and the link is "L", the text becomes "Shoes L".
					if (sharedesc.equals("")) {
						sp.setText(sharetitle + " "+ sharelink);
						sp.setImageUrl(shareimages);
					}else{
						sp.setText(sharedesc+ " "+ sharelink);
						sp.setImageUrl(shareimages);
					}
				} else {
					//这里是QQ及QQ空间分享的处理
					sp.setTitle(sharetitle);
					sp.setTitleUrl(sharelink);
					sp.setText(sharedesc);
					sp.setImageUrl(shareimages);

				}
			}
		}
	}
	
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// ShareSDK results are forwarded through UIHandler to this activity's handleMessage. arg1
		// encodes the outcome (1 success, 2 error, 3 cancel) and arg2 carries the action.
		Message msg = new Message();

		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);

	}


	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();

		msg.arg1 = 2;
		msg.arg2 = action;
		// The Throwable itself travels in obj, so handleMessage can branch on its class name.
		msg.obj = t;
		Log.e("", "1111111"+t.getMessage());
		UIHandler.sendMessage(msg, this);
		t.getMessage();
		ShareSDK.logDemoEvent(4, plat);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(5, plat);
	}
	
	   // 弹出 Toast 消息
 	private void toast(final String resOrName) {
 		// Posts to UIHandler so the toast is shown from its callback. resOrName is first looked up
 		// as a string resource name; a positive id shows that resource, and otherwise the text is
 		// shown as given.
 		UIHandler.sendEmptyMessage(0, new Handler.Callback(){
 			@Override
 			public boolean handleMessage(Message msg) {
 				int resId = com.mob.tools.utils.R.getStringRes(SelectPicPopupWindow.this, resOrName);
 				if (resId > 0) {
 					Toast.makeText(SelectPicPopupWindow.this, resId, Toast.LENGTH_SHORT).show();
 				} else {
 					Toast.makeText(SelectPicPopupWindow.this, resOrName, Toast.LENGTH_SHORT).show();
 				}
 				return false;
 			}
 		});
 	}
	@Override
	public boolean handleMessage(Message msg) {
        Log.e("", "111111aaaaaaaaaaaaaaa+"+msg.arg1);
        // Dispatches on the arg1 outcome code that onComplete, onError and onCancel set.
        switch(msg.arg1) {
        case 1: 
        {
            // 成功
        	com.mob.tools.utils.R.getStringRes(this, "分享成功");
            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        } 
        break;
        case 2: 
        {
            // 失败
            String expName = msg.obj.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName)
                   || "WechatTimelineNotSupportedException".equals(expName)
                   || "WechatFavoriteNotSupportedException".equals(expName)) {
            	Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
				Log.e("", "111111111111111111+");
            	
            } else if ("QQClientNotExistException".equals(expName)) {
				Log.e("", "11111111111444444444444+");
            	Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            } else {
				Log.e("", "11111111111111333333333+");
            	Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } 
        break;
        case 3:
        {
            // 取消
        	Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
			Log.e("", "11111111111111333333333+");
        } 
        break;
        }
        return false;
	}
}
