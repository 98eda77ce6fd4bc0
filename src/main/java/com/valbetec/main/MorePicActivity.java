/*
 * Builds shareable poster images from a list of product pictures. The picture URLs and share text
 * are read from the "pic" preferences, and each URL gets a thumbnail with a selection marker. The
 * full-size pictures are downloaded one at a time into ls on a background pool. On OK, the title
 * and link go to the clipboard and a QR code of the link is generated; every downloaded picture
 * that was not deselected is drawn with the QR code, title and price onto a 640x880 canvas, saved
 * as JPEG and registered with the media store. ls, chooseArray and the thumbnail tags share one
 * index per URL.
 */
package com.valbetec.main;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.dcc.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.maxwin.view.MyDialog;
import me.maxwin.view.UISwitchButton;

public class MorePicActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * One entry per URL in arrs. False, the initial value, means the picture at that index is
	 * saved on OK; true means its marker was tapped to leave it out.
	 */
	private boolean[] chooseArray;
	private String sharetitle, shareprice, shareimgsrc, sharelink, sharetext,
			sharename;
	private TextView link, title;
	private LinearLayout linear;
	private String[] arrs;
	private String[] imgArr;
	private String[] imgUrl;
	private ImageView xuanze;
	private int position;
	/**
	 * Root of external storage with a trailing slash; saved posters go directly into it.
	 */
	private final String FILEURL = Environment.getExternalStorageDirectory()
			.toString() + "/";
	private MorePicActivity context;
	/**
	 * Each task submits the next one only when it finishes, so downloads run one at a time even
	 * though there are three threads.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_launcher1)
			.showImageForEmptyUri(R.drawable.ic_launcher1)
			.showImageOnFail(R.drawable.ic_launcher1).cacheInMemory(true)
			.cacheOnDisc(true).build();
	/**
	 * Set by the third switch; when true, mergeBitmap draws the price badge.
	 */
	private boolean flag2 = true;
	/**
	 * Set by the second switch; when true, mergeBitmap draws the QR code, title and footer text.
	 * Both flags are also forwarded to PhotoActivity.
	 */
	private boolean flag1 = true;
	/**
	 * Holds the latest download result; it is written on a pool thread and then appended to ls.
	 */
	private Bitmap bitmap;
	public static IWXAPI api;
	/**
	 * Downloaded pictures in arrs order; entries are null for failed downloads.
	 */
	ArrayList<Bitmap> ls = new ArrayList<Bitmap>();
	/**
	 * Index into arrs of the picture being downloaded; only downloadImage advances it.
	 */
	private int positionNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_more_pic);
		context = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Must run before the split below and initView, which read shareimgsrc, sharelink and
		// sharetitle.
		Sp();
		// shareimgsrc holds comma-separated picture URLs; each element becomes one thumbnail and
		// one download.
		arrs = shareimgsrc.split(",");
		initView();
		initEven();

	}

	private void Sp() {
		// Every value falls back to the empty string when its key is missing, so none of these
		// fields is null afterwards.
		SharedPreferences sp = getSharedPreferences("pic", 0);
		shareimgsrc = sp.getString("shareimgsrc", "");
		Log.e("shareimgsrc", "shareimgsrc=" + shareimgsrc);
		sharetitle = sp.getString("sharetitle", "");
		sharelink = sp.getString("sharelink", "");
		sharename = sp.getString("sharename", "");
		sharetext = sp.getString("sharelink", "");
		shareprice = sp.getString("shareprice", "");
	}

	private void initEven() {
		findViewById(R.id.more_pic_Ok).setOnClickListener(this);
		findViewById(R.id.more_pic_back).setOnClickListener(this);
		UISwitchButton switchButton1 = (UISwitchButton) findViewById(R.id.more_pic_switch1);
		flag1 = true;
		switchButton1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// On, the link is shown and included in the clipboard text built on OK;
						// off, it is hidden and only the title is copied.
						if (isChecked == true) {
							link.setVisibility(View.VISIBLE);
							sharetext = sharelink;

						} else {
							link.setVisibility(View.INVISIBLE);
							sharetext = null;
						}

					}
				});
		UISwitchButton switchButton2 = (UISwitchButton) findViewById(R.id.more_pic_switch2);
		flag1 = true;
		switchButton2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							flag1 = true;
						} else {
							flag1 = false;
						}

					}
				});

		UISwitchButton switchButton3 = (UISwitchButton) findViewById(R.id.more_pic_switch3);
		switchButton3
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							flag2 = true;
						} else {
							flag2 = false;
						}

					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume to report page sessions to the analytics agent.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {

		link = (TextView) findViewById(R.id.more_pic_link);
		title = (TextView) findViewById(R.id.more_pic_title);
		linear = (LinearLayout) findViewById(R.id.more_pic_container);
		link.setText(sharelink);
		title.setText(sharetitle);
		initScrollView();

	}

	private void initScrollView() {
		ls.clear();
		// chooseArray starts all false, so every picture is selected for saving until its marker
		// is tapped.
		chooseArray = new boolean[arrs.length];
		for (int i = 0; i < arrs.length; i++) {
			View child = getLayoutInflater().inflate(R.layout.more_pic_item,
					null);
			ImageView image = (ImageView) child
					.findViewById(R.id.more_pic_item_image);
			// xuanze is reassigned for each item and ends up holding the last marker; each item's
			// own listener and tag are what onClick uses.
			xuanze = (ImageView) child.findViewById(R.id.more_pic_item_xuanze);
			image.setOnClickListener(this);
			xuanze.setOnClickListener(this);
			// The tag carries the item index back to onClick, where it selects the chooseArray
			// entry to flip.
			xuanze.setTag(i);
			ImageLoader.getInstance().displayImage(arrs[i], image, options);
			linear.addView(child);
		}
		// Starts the download chain at positionNum, which is 0 on creation; downloadImage fetches
		// the rest in order.
		imageDownload(arrs[positionNum]);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.more_pic, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private Bitmap qrcode;
	private Bitmap x;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.more_pic_back:
			finish();
			break;
		case R.id.more_pic_Ok:
			Toast.makeText(this, "正在保存图片", Toast.LENGTH_SHORT).show();
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies the title followed by the link when the first switch is on, or the title
			// alone when sharetext is null.
			cmb.setText(sharetitle + (sharetext != null ? sharetext : ""));
			try {
				// The same QR bitmap is reused for every poster in the loop below.
				qrcode = generateQRCode(sharelink);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			MyDialog myDialog = new MyDialog(MorePicActivity.this,
					R.layout.toast_item, R.style.DialogTheme,
					new MyDialog.LeaveMyDialogListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.toast_btn:
								Toast.makeText(MorePicActivity.this, "正在启动朋友圈",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								// Looks up the launch intent of the hard-coded package; it is null
								// when that app is not installed, and then nothing starts.
								Intent intent11 = getPackageManager()
										.getLaunchIntentForPackage(
												"com.tencent.mm");
								if (intent11 != null) {
									startActivity(intent11);
								}
								break;
							default:
								break;
							}

						}
					});
			myDialog.show();
			// ls holds only the pictures downloaded so far, so pictures still pending when OK is
			// pressed are not saved; null entries from failed downloads are skipped.
			for (int i = 0; i < ls.size(); i++) {
				Bitmap h = ls.get(i);
				if (h == null) {
				} else {

					if (chooseArray[i] == false) {
						x = mergeBitmap(h, qrcode);
						// 保存文件
						// 创建文件夹
						File dirFile = new File(FILEURL);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						// The long timestamp and the index are added as numbers before joining
						// with ".jpg": a timestamp of 1000 with i = 2 gives 1002.jpg.
						String myCaptureFile = System.currentTimeMillis() + i
								+ ".jpg";
						File file = new File(dirFile, myCaptureFile);
						try {
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(file));
							x.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
							bos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							// Copies the file into the media store. A failure here is only logged,
							// and the broadcast below still runs.
							MediaStore.Images.Media.insertImage(
									context.getContentResolver(),
									file.getAbsolutePath(), myCaptureFile, null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// 最后通知图库更新
						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + file.getAbsolutePath())));

					}
				}
			}

			break;
		case R.id.more_pic_item_image:
			// Passes the whole URL list and the current switch states, so the next screen sees the
			// same pictures and options.
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("info", shareimgsrc);
			intent.putExtra("sharetitle", sharetitle);
			intent.putExtra("sharename", sharename);
			intent.putExtra("sharelink", sharelink);
			intent.putExtra("flag1", flag1);
			intent.putExtra("flag2", flag2);
			intent.putExtra("shareprice", shareprice);
			startActivity(intent);
			break;

		case R.id.more_pic_item_xuanze:
			// The index comes from the tag set in initScrollView. Each tap flips the entry, so an
			// even number of taps leaves the picture selected.
			position = (Integer) v.getTag();
			if (chooseArray[position] == true) {
				v.setAlpha(50f);
				chooseArray[position] = false;
			} else {
				v.setAlpha(0f);
				chooseArray[position] = true;
			}
			break;
		}
	}

	private Bitmap generateQRCode(String content) throws WriterException {
		Bitmap bitmap;
		MultiFormatWriter writer = new MultiFormatWriter();
		// Requests a 300x300 matrix; width and height are then read back from the matrix rather
		// than assumed.
		BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 300,
				300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y) == true) {
					// Set modules become opaque black. The rest stay 0, which is fully
					// transparent, so they show the white poster background in mergeBitmap.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}

	private void imageDownload(String url) {
		ImageBatchDownload(url, FILEURL);
	}

	public void ImageBatchDownload(String url, final String albumPath) {
		// ImageTask only delegates to downloadImage, which then submits the next task from the
		// pool thread.
		threadPool.submit(new ImageTask(url, albumPath));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts running downloads and ends the chain, since the pool accepts no new tasks
		// after shutdown.
		threadPool.shutdownNow();
	}

	public class ImageTask implements Runnable {
		private String mUrl;
		private String mAlbumPath;

		public ImageTask(String url, String albumPath) {
			this.mUrl = url;
			this.mAlbumPath = albumPath;
		}

		@Override
		public void run() {
			try {
				downloadImage(mUrl, mAlbumPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void downloadImage(String url, String albumPath) throws IOException {
		try {
			URL imgUrl = new URL(url);
			InputStream in = imgUrl.openStream();
			// decodeStream returns null for data that is not a picture, and that null is stored
			// just like a failed download.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		// The bitmap is appended even when the download fails or decoding gives null, so ls keeps
		// one entry per URL in arrs order and ls index i matches chooseArray[i] and the thumbnail
		// tagged i, and the next image is still fetched.
		ls.add(bitmap);

		// 依次下载下一张图片
		if (positionNum < arrs.length - 1) {
			// Chains to the next URL so pictures arrive in arrs order; the chain stops after the
			// last index.
			positionNum++;
			imageDownload(arrs[positionNum]);
		}

	}

	public Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
		// The poster is a 640x880 canvas. The picture fills 600x600 at (20,20), leaving a 20-pixel
		// margin, and the area below y=620 holds the QR code and text.
		int width1 = 640;
		int height1 = 880;
		// 创建一个宽高是指定值的新位图
		Bitmap bitmap = Bitmap.createBitmap(width1, height1,
				Bitmap.Config.ARGB_8888);
		// 定义一个Canvas，指定将Canvas内所有像素用bitmap填充，即绘图的内容作用于bitmap
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Bitmap bitmap2 = zoomImg(firstBitmap, 600, 600);

		canvas.drawBitmap(bitmap2, 20, 20, null);
		if (flag1 == true) {
			// Scales the 300x300 QR code to 250x250 and places it at the left edge, just below the
			// picture.
			Bitmap b = zoomImg(secondBitmap, 250, 250);
			canvas.drawBitmap(b, 0, 636, null);
			Bitmap left = BitmapFactory.decodeResource(getResources(),
					R.drawable.left);
			canvas.drawBitmap(left, 243, 780, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(24);
			// The title is split over two lines of up to 14 characters each.
			int fontlen = 14;
			// Math.min keeps substring in range for titles shorter than 14 characters.
			canvas.drawText(sharetitle.substring(0, Math.min(fontlen, sharetitle.length())), 270, 690, paint);
			String t;
			// For example, a 20-character title draws characters 0-13 on the first line and 14-19
			// on the second, while a 30-character title draws characters 14-23 followed by an
			// ellipsis.
			if (sharetitle.length() > fontlen) {
				if (sharetitle.length() > 28) {
					t = sharetitle.substring(fontlen, 24) + "...";
				} else {
					t = sharetitle.substring(fontlen);
				}
				canvas.drawText(t, 250, 740, paint);
			}
			Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint1.setTextSize(22);
			paint1.setColor(Color.GRAY);
			canvas.drawText("扫描或长按二维码购买商品", 300, 810, paint1);
			canvas.drawText("From:" + sharename, 300, 850, paint1);

		}
		if (flag2 == true) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.GRAY);
			// A gray rounded badge spanning x 520-610 and y 570-610, over the lower right corner
			// of the picture, which ends at 620.
			RectF oval3 = new RectF(520, 570, 610, 610);
			canvas.drawRoundRect(oval3, 20, 15, p);
			Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint1.setTextSize(22);
			paint1.setColor(Color.WHITE);
			canvas.drawText(shareprice, 530f, 597f, paint1);
		}
		canvas.save();
		return bitmap;

	}

	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}
}
