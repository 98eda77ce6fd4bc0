/*
 * An activity laid out from share_dialog lets the user share a QR-style image and link to WeChat
 * chat, WeChat Moments, QQ, QZone or Weibo, save the image to the gallery, copy the link, or
 * reload the page that opened it. onStart reads the image URL, title, link and a page key from the
 * "sharecode" SharedPreferences, so the caller must write them before this screen opens. Network
 * work runs off the main thread: Task fills the bitmap field and handler1 saves it, while
 * BitmapTask fills the static thumbnail btp and handler then calls wechatShare. ShareSDK results
 * come back through onComplete, onError or onCancel. Each posts a message with arg1 set to 1, 2 or
 * 3 to handleMessage, which shows a toast.
 */
package com.valbetec.code;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valbetec.dcc.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * The class handles its own button clicks and ShareSDK result callbacks, and receives the messages
 * that UIHandler re-posts through Handler.Callback.
 */
public class SelectCodePopupWindow extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback{
	
	private RelativeLayout weixin,wxfriends, qq, kongjian, weibo, save, link, refresh;
	public SelectCodePopupWindow codePopupWindow;
	private Bundle bundle;
	/**
	 * Replaced every time onCreate runs; wechatShare sends its request through whichever instance
	 * was created last.
	 */
	public static IWXAPI api;
	private SharedPreferences sp;
	/**
	 * name only matters to the refresh row, which uses it to pick the page to reload.
	 */
	private String sharesrc,sharetitle,shareurl,name;//分享图片，标题，地址
	/**
	 * Written by Task on a background thread and read by handler1 on the main thread, after
	 * onPostExecute has posted message 291.
	 */
	private Bitmap bitmap;
	/**
	 * Thumbnail written by BitmapTask on its worker thread before it signals handler. It stays set
	 * from an earlier share until the next download replaces it.
	 */
	private  static Bitmap btp;
	public static boolean isWXshare = false;
	/**
	 * handler receives bitmapDownload with the share type boxed in obj, or bitmapFailed with no
	 * payload.
	 */
	static final int bitmapDownload = 101;
	static final int bitmapFailed = 102;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//布局
		ShareSDK.initSDK(this);
		setContentView(R.layout.share_dialog);
		// Self reference used by SaveImage for the content resolver and the broadcast.
		codePopupWindow = this;
		//微信api
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		//初始化
		bundle = getIntent().getExtras();
		
		// 设置对话窗口布局
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度

		weixin = (RelativeLayout) findViewById(R.id.codemore_weixin);
		wxfriends = (RelativeLayout) findViewById(R.id.codemore_wxfriends);
		qq = (RelativeLayout) findViewById(R.id.codemore_QQ);
		kongjian = (RelativeLayout) findViewById(R.id.codemore_kongjian);
		weibo = (RelativeLayout) findViewById(R.id.codemore_weibo);
		save = (RelativeLayout) findViewById(R.id.codemore_save);
		link = (RelativeLayout) findViewById(R.id.codemore_link);
		refresh = (RelativeLayout) findViewById(R.id.codemore_refresh);
		
		findViewById(R.id.codemore_cancel).setOnClickListener(this);
		// Giving pop_layout a click listener makes it consume taps inside the panel, so those taps
		// never reach onTouchEvent and do not close the activity.
		findViewById(R.id.pop_layout).setOnClickListener(
				new View.OnClickListener() {
					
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
		save.setOnClickListener(this);
		link.setOnClickListener(this);
		refresh.setOnClickListener(this);
	}
	
	/**
	 * 获取变量
	 */
	protected void onStart() {
		// The values are re-read on every onStart. A missing key becomes an empty string: an empty
		// sharesrc makes the save fail with "保存失败", and an empty name makes refresh just close.
		sp = getSharedPreferences("sharecode", MODE_PRIVATE);
		sharesrc = sp.getString("sharesrc", "");
		sharetitle = sp.getString("sharetitle", "");
		shareurl = sp.getString("shareurl", "");
		name = sp.getString("name", "");//dianpu,tuiguang,huiyuan,kaidian
		super.onStart();
	}
	
	/**
	 * 标记事件，点击则关闭页面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed, such as taps outside the
		// panel. Every such event, the initial press included, closes the screen.
		finish();
		return true;
	}
	
	/**
	 * 根据URL下载图片
	 * @param srcPath
	 * @return 下载的图片，失败时为null
	 */
	private Bitmap GetImageInputStream(String srcPath){
		URL url;
		Bitmap bitmap=null;
		// Any failure (bad URL, the 6-second connect timeout, I/O) is logged and leaves bitmap
		// null, and so does a body that BitmapFactory cannot decode. handler1 treats null as a
		// failed save.
		try {
			url = new URL(srcPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream inputstream =conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputstream);
			inputstream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} 
		return bitmap;
	}
	
	/**
	 * 保存到本地相册
	 * @param bitmap
	 * @param filepath
	 */
	public void SaveImage(Bitmap bitmap, String filepath) {
        File file = new File(filepath);
        // mkdir creates only the last path level. The caller passes the external storage root,
        // which normally already exists.
        if (!file.exists()) {
            file.mkdir();
        }

        // The name is the current time in milliseconds, for example 1500000000000.jpg.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        File file1 = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file1);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // JPEG at quality 80. If writing throws, the error is logged and the method still goes
            // on to the MediaStore insert and the broadcast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Registers the image in the MediaStore, using the file name as its title. A
            // FileNotFoundException here is logged and the broadcast below still goes out.
            MediaStore.Images.Media.insertImage(codePopupWindow.getContentResolver(), file1.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 保存图片后发送广播通知更新数据库
        Uri uri = Uri.fromFile(file1);
        // Asks the media scanner to index the file written above.
        codePopupWindow.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
	
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.codemore_cancel) {
			// 关闭
			finish();
		} else if (id == R.id.codemore_save) {
			// The download runs first; handler1 saves it and its toast tells whether that worked.
			new Task().execute(sharesrc);
		} else if (id == R.id.codemore_link) {
			// 拷贝链接
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(shareurl);
			Toast.makeText(this, getString(R.string.im_copy_success), Toast.LENGTH_LONG).show();
		} else if (id == R.id.codemore_refresh) {
			// Each of the four keys calls reloadPage on a static reference held by the matching
			// activity. Any other value, including the empty default, skips the reload and only
			// closes.
			if (name.equals("dianpu")) {
				DianpucodeActivity.Dianpucode.reloadPage();
			} else if (name.equals("tuiguang")) {
				TuiguangcodeActivity.Tuiguangcode.reloadPage();
			} else if (name.equals("huiyuan")) {
				HuiyuancodeActivity.Huiyuancode.reloadPage();
			} else if (name.equals("kaidian")) {
				KaidiancodeActivity.Kaidiancode.reloadPage();
			}
			finish();
		} else if (id == R.id.codemore_weixin) {
			Toast.makeText(this, "正在启动微信", Toast.LENGTH_SHORT).show();
			// Type 0 makes wechatShare pick WXSceneSession, a chat share. The thumbnail must be
			// downloaded first, so the share starts from handler.
			new Thread(new BitmapTask(sharesrc,handler,0)).start();
		} else if (id == R.id.codemore_wxfriends) {
			Toast.makeText(this, "正在启动朋友圈", Toast.LENGTH_SHORT).show();
			// This local sp shadows the SharedPreferences field. With iswm true, showShare sets
			// the title and image URL and clears the text and link, and the share type is then
			// forced to image.
			Platform.ShareParams sp = new WechatMoments.ShareParams();
			showShare(sp,false,false,true);	
			sp.setShareType(Platform.SHARE_IMAGE);
			Platform wxms = ShareSDK.getPlatform(WechatMoments.NAME);
			wxms.setPlatformActionListener(this);// 设置分享事件回调
			wxms.share(sp);
		} else if (id == R.id.codemore_QQ) {
			Toast.makeText(this, "正在启动QQ", Toast.LENGTH_SHORT).show();
			Platform.ShareParams qsp = new QQ.ShareParams();
			// All three flags are false, so QQ and QZone get a cleared title, title link and text,
			// and only the image URL.
			showShare(qsp,false,false,false);	
			Platform qzone = ShareSDK.getPlatform(QQ.NAME);
			qzone.setPlatformActionListener(this);// 设置分享事件回调
			qzone.share(qsp);
		} else if (id == R.id.codemore_kongjian) {
			Toast.makeText(this, "正在启动QQ空间", Toast.LENGTH_SHORT).show();
			Platform.ShareParams osp = new QZone.ShareParams();
			showShare(osp,false,false,false);	
			Platform ou = ShareSDK.getPlatform(QZone.NAME);
			ou.setPlatformActionListener(this);// 设置分享事件回调
			ou.share(osp);
		} else if (id == R.id.codemore_weibo) {
			Toast.makeText(this, "正在启动微博", Toast.LENGTH_SHORT).show();
			Platform.ShareParams isp = new SinaWeibo.ShareParams();
			// iswm is true, so Weibo gets the same fields as Moments. The issw branch is not
			// reached because iswm is tested before it.
			showShare(isp,false,false,true);
			
			Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			// Any stored Weibo authorization is removed before every share.
			if(sinaWeibo.isValid()){
				sinaWeibo.removeAccount();
			}
			sinaWeibo.SSOSetting(false);
			sinaWeibo.setPlatformActionListener(this);// 设置分享事件回调
			sinaWeibo.share(isp);
		}
		
	}
	
	//监听微信分享
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case bitmapDownload:
				int type = (Integer) msg.obj;
				wechatShare(type);
				break;
			case bitmapFailed:
				Toast.makeText(SelectCodePopupWindow.this, "分享失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 微信分享
	 * @param type
	 */
	private void wechatShare(int type) {
		// Sends a webpage card: link, title, fixed description and the 100×100 btp thumbnail. A
		// time-based transaction string identifies the request. Type 0 gives a chat share and any
		// other value a timeline share.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = sharetitle;
        msg.description ="长按识别二维码";
        msg.setThumbImage(btp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession :  SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
	}
	
	/**
	 * Rebuilds a GetMessageFromWX request from the launch extras and returns its transaction id.
	 */
	private String getTransaction() {  
        final GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);  
        return req.transaction;
    } 
	
	/**设置分享属性*/
	public void showShare(Platform.ShareParams sp ,boolean iswx,boolean issw,boolean iswm) {
		if (iswx) {
			// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
			// 人人网、QQ空间和学信网使用，否则可以不提供
			sp.setText("长按识别二维码");
			sp.setTitle(sharetitle);
			// titleUrl是标题的网络链接，仅在人人网，QQ空间，微信，Linked-in使用
			sp.setUrl(shareurl);
			sp.setTitleUrl(shareurl);
			sp.setImageUrl(sharesrc);
		}else if (iswm) {
			// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
			// 人人网、QQ空间和学信网使用，否则可以不提供
			sp.setText("");
			sp.setTitle(sharetitle);
			// titleUrl是标题的网络链接，仅在人人网，QQ空间，微信，Linked-in使用
			sp.setUrl("");
			sp.setTitleUrl("");
			sp.setImageUrl(sharesrc);
		}else if (issw) {
			sp.setText("长按分享 " + sharetitle);
			sp.setImageUrl(sharesrc);
		}else {
			sp.setTitle(null);
			sp.setTitleUrl(null);
			sp.setText(null);
			sp.setImageUrl(sharesrc);
		}
	}
	/**
	 * 执行带参的异步任务，Integer：进度条，Void：返回值
	 *
	 */
	class Task extends AsyncTask<String, Integer, Void>{

		/**
		 * 执行一个异步任务时候会创造一个线程，主要用于处理后台任务，因此处理页面UI相关的操作，必须借助Handler类，实现主线程或别的线程的通信
		 * 这里的参数是根据任务类设置的泛型参数自动生成，并默认只有一个参数
		 * 显然，后台任务在这里执行
		 */
		@Override
		protected Void doInBackground(String... params) {
			// Writes the activity's bitmap field, not a local, so handler1 can read it afterwards.
			bitmap = GetImageInputStream(params[0]);//网络传过的字符串
			return null;	//表示已完成
		}
		
		/**
		 * 在doInBackground方法之后执行，为UI线程，不可执行后台任务，可进行一些UI解相关的操作
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Message message = new Message();
			// 291 has to match the only case handled in handler1.
			message.what = 291;
			handler1.sendMessage(message);
		}
	}
	
	/**
	 * Handler，保存图片信息，数据交互信息
	 */
	Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 291:
				// A null bitmap means the download or decode failed. The failure toast is shown
				// and nothing is written.
				if (bitmap == null) {
					Toast.makeText(SelectCodePopupWindow.this, "保存失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// SaveImage catches its own I/O errors, so the success toast follows whenever a
				// bitmap was downloaded.
				SaveImage(bitmap, Environment.getExternalStorageDirectory().toString()+"/");
				Toast.makeText(SelectCodePopupWindow.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 分享图片压缩
	 */
	static class BitmapTask implements Runnable{
		String sharesrc;
		Handler mainHandler;
		int type;
		
		public BitmapTask(String sharesrc, Handler mainHandler, int type) {
			super();
			this.sharesrc = sharesrc;
			this.mainHandler = mainHandler;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				InputStream in = new URL(sharesrc).openStream();
				Bitmap bmp = BitmapFactory.decodeStream(in);
				in.close();
				// An undecodable body becomes an IOException, so it takes the same bitmapFailed
				// path as a network error.
				if (bmp == null) {
					throw new IOException("not an image: " + sharesrc);
				}
				float width = bmp.getWidth();
				float height = bmp.getHeight();
				Matrix matrix = new Matrix();
				// Each side is scaled independently to 100 pixels. For example, a 400×300 image
				// gives factors 0.25 and 0.333, which produce a 100×100 thumbnail whose aspect
				// ratio is not kept.
				float scaleWidth = (float) 100 / width;
				float scaleHeight = (float) 100 / height;
				matrix.postScale(scaleWidth, scaleHeight);
				// btp is assigned before the message is sent, so handler reads the new thumbnail.
				btp = Bitmap.createBitmap(bmp,0, 0,(int)width, (int)height,matrix,true);
				Message msg = Message.obtain();
				msg.what = bitmapDownload;
				msg.obj = type;
				mainHandler.sendMessage(msg);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mainHandler.sendEmptyMessage(bitmapFailed);
			} catch (IOException e) {
				e.printStackTrace();
				mainHandler.sendEmptyMessage(bitmapFailed);
			}
		}
		
	}
//////下面的的是过程监听	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		// UIHandler hands the message to this activity's handleMessage. arg1 holds the outcome (1
		// success, 2 error, 3 cancel), arg2 the action, and obj the platform or the Throwable.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		
		t.getMessage();
		ShareSDK.logDemoEvent(4, platform);
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		
		ShareSDK.logDemoEvent(5, platform);
		
	}
	
	/**
	 * resOrName is first looked up as a string resource name. A positive id shows that resource;
	 * otherwise the text itself is shown.
	 */
	private void toast(final String resOrName) {
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				int resId = com.mob.tools.utils.R.getStringRes(SelectCodePopupWindow.this,
						resOrName);
				if (resId > 0) {
					Toast.makeText(SelectCodePopupWindow.this, resId, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(SelectCodePopupWindow.this, resOrName, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// arg1 carries the outcome code set by the three callbacks above.
		switch (msg.arg1) {
		case 1:{
			// 成功
			int resId = com.mob.tools.utils.R.getStringRes(this, "ssdk_oks_share_"
					+ "completed");
			 // If no resource named ssdk_oks_share_completed exists, no toast is shown.
			 if (resId > 0) {
				 toast(getString(resId));
			 }				 
		}
			break;
		case 2:{
			// 失败
			 String expName = msg.obj.getClass().getSimpleName();
			 if ("WechatClientNotExistException".equals(expName)
					 || "WechatTimelineNotSupportedException"
					 		.equals(expName)
					 		|| "WechatFavoriteNotSupportedException"
					 .equals(expName)) {
				 toast("分享失败");
			 }else if ("QQClientNotExistException".equals(expName)) {
				toast("分享失败");
			}else {
				toast("分享失败");
			}
		}
			break;
		case 3:{
			//取消
			 toast("取消分享");
		}
			break;

		default:
			break;
		}
		
		// Returning false tells the Handler the message was not fully handled, so its own
		// handleMessage may still run after this callback.
		return false;
	}
	
}
