/*
 * Holds server addresses built from the dcc.update.server system property, a helper that POSTs
 * form parameters to the server script and returns the reply, and helpers that read this app's
 * version code and name from the package manager.
 */
package com.valbetec.setting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Common {
	  public static final String SERVER_IP = System.getProperty("dcc.update.server", "");//服务器IP地址，由设置 dcc.update.server 给出
	  public static final String SERVER_ADDRESS= SERVER_IP +"try_downloadFile_progress_server/index.php";//服务器地址

	  public static final String UPDATESOFTADDRESS=SERVER_IP+"try_downloadFile_progress_server/update_pakage/yingyongbao.apk";//下载服务器软件的地址

	/**
	 * Sends params form-encoded as UTF-8 and returns the body's lines joined with no separators,
	 * an empty builder if the response has no entity, and null on any exception; execute blocks
	 * until the reply is read.
	 */
	public static StringBuilder post_to_server(List<NameValuePair> params) {
		final DefaultHttpClient httpclient = new DefaultHttpClient();
		StringBuilder sb = null;
		try {
			HttpPost httpPost =new HttpPost(SERVER_ADDRESS);
	        sb=new StringBuilder();
			httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));

			HttpResponse httpResponse = httpclient.execute(httpPost);

			if(httpResponse.getEntity()!=null){
				BufferedReader b=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
				String line=b.readLine();
				while(line!=null){
					sb.append(line);
					line=b.readLine();
				}
			}
		} catch (Exception e) {
			// Null tells callers the request failed, unlike an empty builder for a reply without a
			// body.
			sb=null;
		}finally{
			try {
				// Runs on success and failure alike, so the client's connections are released
				// either way.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("msg", e.getMessage());
			}
		}
		return sb;
		
	}

	public static Double getVerCode(Context context) {    
		// 1.2 is returned only when the package lookup fails; otherwise the integer versionCode is
		// widened, so 7 becomes 7.0.
		Double verCode = 1.2;  
		try {    
			verCode= (double) context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionCode;          
		} catch (PackageManager.NameNotFoundException e) {      
		}   
		return verCode;   
	 } 

	 public static String getVername(Context context) {
		 // Stays empty when the package lookup fails.
		 String verName = "";
		 try {
			 verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		
		}
		 return verName;
	 }
}
