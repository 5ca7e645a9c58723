/*
 * Drives the home screen reached after registering and signing in: the ad banner and its dots, the
 * more-function icons and dialer, the hotline, the balance query, card recharge, and the settings
 * tab with sign-out. Each test uses its own phone number. Answers that arrive later are polled
 * with waitFor, and the static helpers read results back from the dot backgrounds, the queue of
 * started intents and the query fragment's text.
 */
package com.beldevel.tang.set.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevel.AppTest;
import com.beldevel.LinphoneActivity;
import com.beldevel.R;
import com.beldevel.WebViewofguanggao;
import com.beldevel.setup.SetupActivity;
import com.beldevel.stubs.BizServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {
	/**
	 * Robolectric's drawable shadow records the resource a background was created from, so the
	 * focused dot is the first one built from page_indicator_focused; -1 means that no dot is
	 * focused.
	 */
	static int focusedDot(ViewGroup dots) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.page_indicator_focused) return i;
		}
		return -1;
	}

	/**
	 * Each call pops one intent from the activity's queue of started intents. It gives null when
	 * none is queued, action and data for an intent without a component, as for the dialer, and
	 * otherwise the url extra of the page it opens.
	 */
	static String opened(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() == null ? intent.getAction() + " " + intent.getData() : intent.getStringExtra("url");
	}

	@Test
	public void bannerShowsTheAdsAndOpensTheirLinks() throws Exception {
		LinphoneActivity home = registeredAndSignedIn("13900000041", "secret1");
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null && pager.findViewWithTag(1) != null
				&& ((ImageView) pager.findViewWithTag(1)).getDrawable() != null);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertEquals(0, focusedDot(dots));
		// Four seconds on the main looper's clock move the banner from page 0 to page 1, and the
		// focused dot follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, focusedDot(dots));
		pager.findViewWithTag(0).performClick();
		assertEquals("http://www.biz.example/news.html", opened(home));
		pager.findViewWithTag(1).performClick();
		// The call above already consumed page 0's intent, so null here means that the click on
		// page 1 started nothing.
		assertNull(opened(home));
		click(home, R.id.set);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void moreFunctionIconsOpenTheirPageOrTheDialer() throws Exception {
		LinphoneActivity home = registeredAndSignedIn("13900000042", "secret1");
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.new_list);
		waitFor(() -> rows.getChildCount() == 2 && !LinphoneActivity.isfirst);
		ViewGroup first = (ViewGroup) rows.getChildAt(0), last = (ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
		// The icons come out as a row of four and a row of one.
		assertEquals(4, first.getChildCount());
		assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
		ViewGroup icon = (ViewGroup) ((ViewGroup) first.getChildAt(0)).getChildAt(0);
		assertEquals("商城", ((TextView) icon.getChildAt(1)).getText().toString());
		waitFor(() -> ((ImageView) icon.getChildAt(0)).getDrawable() != null);
		first.getChildAt(0).performClick();
		assertEquals("http://biz.example/shop.html", opened(home));
		// The last icon switches to the dialer tab with the hotline number filled in instead of
		// opening a page; the switch shows only after the main looper is idled.
		last.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4008001234", ((TextView) home.findViewById(R.id.dialer_number)).getText().toString());
		assertTrue(home.findViewById(R.id.dialer).isSelected());
		click(home, R.id.dialer_call);
		assertEquals(Intent.ACTION_DIAL + " tel:4008001234", opened(home));
		click(home, R.id.history);
		assertTrue(home.findViewById(R.id.history).isSelected());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.new_list)).getChildCount());
		ActivityController<LinphoneActivity> left = Robolectric.buildActivity(LinphoneActivity.class);
		// BizServer.answer is static synchronized, so holding its class lock stalls the server's
		// replies until this second activity has been destroyed. The sleep and idle then let any
		// stalled reply reach the main looper afterwards.
		synchronized (BizServer.class) {
			left.setup().pause().stop().destroy();
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hotlineButtonSaysAndDialsTheNumber() throws Exception {
		LinphoneActivity home = registeredAndSignedIn("13900000043", "secret1");
		click(home, R.id.xiugai_bt);
		assertEquals("易通客服热线是 :4008001234", toast());
		assertEquals(Intent.ACTION_DIAL + " tel:4008001234", opened(home));
	}

	static String balance(LinphoneActivity home) throws Exception {
		click(home, R.id.chaxun_bt);
		Fragment query = home.getSupportFragmentManager().findFragmentByTag("numquery");
		TextView text = (TextView) ((ViewGroup) query.getView()).getChildAt(0);
		// While the text starts with 正在 the query is still pending, so polling until it changes
		// returns the final text.
		waitFor(() -> !text.getText().toString().startsWith("正在"));
		return text.getText().toString();
	}

	@Test
	public void balanceQueryShowsTheServersBalance() throws Exception {
		LinphoneActivity home = registeredAndSignedIn("13900000044", "secret1");
		assertEquals("13900000044 的余额：0.00元", balance(home));
	}

	@Test
	public void rechargeTakesOnlyAKnownCard() throws Exception {
		LinphoneActivity home = registeredAndSignedIn("13900000045", "secret1");
		click(home, R.id.chonzhi_bt);
		click(home, R.id.charge_commit);
		assertEquals("请输入充值卡号和密码", toast());
		type(home, R.id.charge_card, "8888");
		type(home, R.id.charge_cardpwd, "1234");
		TextView result = (TextView) home.findViewById(R.id.charge_result);
		click(home, R.id.charge_commit);
		waitFor(() -> result.getText().toString().equals("充值卡无效或已使用"));
		// Only now is the card known, so the same number and password that were refused a moment
		// ago are accepted; the new balance, 0.00 plus 50, shows as 50.00.
		BizServer.addCard("8888", "1234", "50");
		click(home, R.id.charge_commit);
		waitFor(() -> result.getText().toString().equals("充值成功，当前余额：50.00元"));
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(home.findViewById(R.id.chaxun_bt));
		assertEquals("13900000045 的余额：50.00元", balance(home));
	}

	@Test
	public void settingsShowTheAccountAndSignOutLeadsToTheWelcomeScreen() throws Exception {
		LinphoneActivity home = registeredAndSignedIn("13900000046", "secret1");
		click(home, R.id.set);
		TextView type = (TextView) home.findViewById(R.id.settings_type);
		assertEquals("手机号码：13900000046", ((TextView) home.findViewById(R.id.settings_phone)).getText().toString());
		assertEquals("用户类型：普通用户", type.getText().toString());
		click(home, R.id.settings_logout);
		assertTrue(home.isFinishing());
		assertTrue(start() instanceof SetupActivity);
		// A second start also gives the welcome screen, so the sign-out lasts beyond the first
		// restart.
		assertTrue(start() instanceof SetupActivity);
	}
}
