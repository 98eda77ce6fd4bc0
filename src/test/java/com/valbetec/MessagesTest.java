/*
 * Checks the message list and the profile, personal-centre and service screens. row asks the
 * adapter for a fresh view at a position and reads one text field, so values are checked without
 * depending on rows already being laid out.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetec.dcc.R;
import com.valbetec.main.MeansActivity;
import com.valbetec.main.PersonActivity;
import com.valbetec.main.ServiceActivity;
import com.valbetec.xiaoxi.XiaoxiActivity;

import org.junit.Test;

public class MessagesTest extends AppTestBase {
	private static String row(ListView list, int i, int id) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void messagesListLastMessageDateAndUnreadPerType() throws Exception {
		loggedInWithShop();
		XiaoxiActivity xiaoxi = start(XiaoxiActivity.class);
		final ListView list = (ListView) xiaoxi.findViewById(R.id.xiaoxi_list);
		// The list fills when the backend answers; user 1001 gets one row per message type, two in
		// all.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("系统通知", row(list, 0, R.id.xiaoxi_type));
		assertEquals("店铺已审核通过", row(list, 0, R.id.xiaoxi_msg));
		assertEquals("2026-12-03", row(list, 0, R.id.xiaoxi_date));
		// The count column holds the unread messages of each type: 1 for notices and 0 for trade.
		assertEquals("1", row(list, 0, R.id.xiaoxi_count));
		assertEquals("交易消息", row(list, 1, R.id.xiaoxi_type));
		assertEquals("您有一笔新订单", row(list, 1, R.id.xiaoxi_msg));
		assertEquals("0", row(list, 1, R.id.xiaoxi_count));
	}

	@Test
	public void userWithoutNoticesSeesAnEmptyList() throws Exception {
		prefs("Login", "phone", "13800000003");
		prefs("dianpu", "mi_id", "1003");
		final XiaoxiActivity xiaoxi = start(XiaoxiActivity.class);
		ListAdapter adapter = ((ListView) xiaoxi.findViewById(R.id.xiaoxi_list)).getAdapter();
		// An empty list gives nothing to wait for, so the test sleeps to let the answer arrive,
		// then idles the looper once through a condition that is always true.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(0, adapter.getCount());
		click(xiaoxi, R.id.xiaoxi_back);
		assertTrue(xiaoxi.isFinishing());
	}

	@Test
	public void profilePersonalCentreAndServiceShowTheirContent() throws Exception {
		loggedInWithShop();
		MeansActivity means = start(MeansActivity.class);
		assertEquals("张三", ((TextView) means.findViewById(R.id.means_name)).getText().toString());
		assertEquals("13800000001", ((TextView) means.findViewById(R.id.means_phone)).getText().toString());
		final ImageView avatar = (ImageView) means.findViewById(R.id.means_image);
		// The avatar is fetched from the stored headerurl and counts as loaded once the default
		// header drawable is replaced.
		waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.header);

		PersonActivity person = start(PersonActivity.class);
		// The personal centre opens the stored person address unchanged.
		assertEquals("http://m201.shop.example/vshop/center.html?sid=201",
				lastUrl((WebView) person.findViewById(R.id.web_view)));
		ServiceActivity service = start(ServiceActivity.class);
		// The service page uses the same appIndex url shape as the code screens, with refType
		// service.
		assertEquals("http://m201.shop.example/ssCarousel?action=appIndex&Mid=501&refType=service&vsid=201"
				+ "&platFormType=dianchuangchuang", lastUrl((WebView) service.findViewById(R.id.web_view)));
		click(service, R.id.web_back);
		assertTrue(service.isFinishing());
	}
}
