/*
 * Robolectric tests that show the details widget in HostActivity against a stub server, then check
 * what it renders and what it calls on its host. Each test starts signed out, shows one profile by
 * uid and status, clicks views by id, and waits for host calls by name and count. stub.stop() cuts
 * the server off to produce a missing answer. Host calls are recorded in order as strings of name
 * and argument, so assertions can check positions by index.
 */
package com.app.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.example.HostActivity;
import com.app.example.HostTest;
import com.example.detailswidget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsWidgetTest extends HostTest {

	@Before
	public void signOut() {
		// The user controller is a process-wide singleton, so a signed-in user left by one test
		// would change the contact rules in the next; every test therefore starts signed out.
		ControllerFactory.getUserController().setCurrentLocalUser(null);
	}

	private void show(String uid, boolean status) throws InterruptedException {
		// The count passed along is 0 for a null uid, matching that no request starts then.
		show(new Intent().putExtra("uid", uid).putExtra("status", status), uid == null ? 0 : 1);
	}

	private void click(int id) {
		host.findViewById(id).performClick();
	}

	@Test
	public void showsProfile() throws Exception {
		show("1001", false);
		assertEquals("陈阿杰", host.getTitle());
		assertEquals("喜欢爬山和做饭。", text(R.id.txt_molog));
		assertEquals("31岁 178cm 70kg", text(R.id.details_age) + " " + text(R.id.details_height) + " " + text(R.id.details_weight));
		ListView list = (ListView) host.findViewById(R.id.listview_user_detaile);
		// Profile 1001 yields 13 detail rows. A positive layout height means the list was given a
		// fixed pixel height, since the wrap and match constants are negative.
		assertEquals(13, list.getAdapter().getCount());
		assertTrue(list.getLayoutParams().height > 0);
		// A signed-out viewer is not VIP, so both contacts show the members-only text instead of
		// their values.
		assertEquals("QQ：开通会员可见", text(R.id.txt_details_contact_qq));
		assertEquals("手机：开通会员可见\n", text(R.id.txt_details_contact_phone));
		assertEquals("居住地：浙江 杭州", text(R.id.txt_details_condiitions_place));
		assertEquals("年龄：24-30", text(R.id.txt_details_condiitions_age));
		// Profile 1001 has two album photos, giving two pages and one dot per page.
		assertEquals(2, ((ViewPager) host.findViewById(R.id.vp_photo_page)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) host.findViewById(R.id.layout_round_bg)).getChildCount());
		// status false keeps Next visible.
		assertEquals(View.VISIBLE, host.findViewById(R.id.btn_detail_next).getVisibility());
		assertTrue(host.findViewById(R.id.btn_detail_greet).isEnabled());
		assertEquals("关注", text(R.id.btn_detail_follow));
	}

	@Test
	public void loadingRules() throws Exception {
		show(null, false);
		// With no uid nothing is requested, and the gift button does nothing.
		assertEquals(0, host.count("startRequestData"));
		click(R.id.btn_still_gift);
		assertEquals(0, host.count("goGiftShop"));
		show("1001", true);
		// status true hides Next.
		assertEquals(View.GONE, host.findViewById(R.id.btn_detail_next).getVisibility());
		show("9999", false);
		// An unknown uid answers with a server error, and its reason reaches requestDataFail as
		// the third recorded host call.
		assertEquals("requestDataFail 用户不存在", host.calls.get(2));
		// With the server stopped no answer comes back: the net prompt shows once and no nickname
		// is set.
		stub.stop();
		show("1001", false);
		assertEquals(1, host.count("netUnablePrompt"));
		assertEquals(0, host.count("nickName"));
	}

	@Test
	public void nextShowsFollowingProfile() throws Exception {
		show("1001", false);
		click(R.id.btn_detail_next);
		// The second nickName call marks the arrival of the profile after 1001.
		await("nickName", 2);
		assertEquals("王晓晓", host.getTitle());
		assertEquals("在等一个认真的人。", text(R.id.txt_molog));
	}

	@Test
	public void greetKeepsGreetedUser() throws Exception {
		show("1003", false);
		click(R.id.btn_detail_greet);
		// The greet button disables as soon as it is clicked, before any answer arrives.
		assertFalse(host.findViewById(R.id.btn_detail_greet).isEnabled());
		await("greetSuccess", 1);
		// A second greet to the same user is refused by the server with a reason, but the label
		// stays greeted.
		click(R.id.btn_detail_greet);
		await("greetFail", 1);
		assertEquals("greetFail 已经打过招呼了", host.calls.get(4));
		assertEquals("已打招呼", text(R.id.btn_detail_greet));
		// Reloading from the same intent keeps the button greeted and disabled, since the
		// controller's greeted set outlives the reload.
		controller.newIntent(host.getIntent());
		await("requestDataFinish", 2);
		assertEquals("已打招呼", text(R.id.btn_detail_greet));
		assertFalse(host.findViewById(R.id.btn_detail_greet).isEnabled());
	}

	@Test
	public void failedGreetRestoresButton() throws Exception {
		show("1002", false);
		// Stopping the server before greeting gives a null answer: greetFail follows the net
		// prompt, and the button returns to its first label and is enabled again.
		stub.stop();
		click(R.id.btn_detail_greet);
		await("greetFail", 1);
		assertEquals(1, host.count("netUnablePrompt"));
		assertEquals("打招呼", text(R.id.btn_detail_greet));
		assertTrue(host.findViewById(R.id.btn_detail_greet).isEnabled());
	}

	@Test
	public void followShowsFollowed() throws Exception {
		show("1001", false);
		click(R.id.btn_detail_follow);
		await("followSuccess", 1);
		click(R.id.btn_detail_follow);
		await("followFail", 1);
		// A reload after following shows the button as followed and disabled.
		controller.newIntent(host.getIntent());
		await("requestDataFinish", 2);
		assertEquals("已关注", text(R.id.btn_detail_follow));
		assertFalse(host.findViewById(R.id.btn_detail_follow).isEnabled());
	}

	@Test
	public void blackLabelsUntilNextProfile() throws Exception {
		show("1001", false);
		// The black label holds only for the shown profile and returns to its default once Next
		// loads another.
		click(R.id.btn_details_black);
		await("blackSuccess", 1);
		assertEquals("已加黑", text(R.id.btn_details_black));
		click(R.id.btn_details_black);
		await("blackFail", 1);
		click(R.id.btn_detail_next);
		await("nickName", 2);
		assertEquals("加黑", text(R.id.btn_details_black));
	}

	@Test
	public void reportAndGiftGoToHost() throws Exception {
		show("1001", false);
		click(R.id.btn_details_report);
		click(R.id.btn_still_gift);
		// Report and gift both hand the shown uid to the host, recorded right after the calls that
		// loading made.
		assertEquals("[report 1001, goGiftShop 1001]", host.calls.subList(3, 5).toString());
	}

	@Test
	public void contactOfNonVipLeadsToVip() throws Exception {
		show("1003", false);
		// A non-VIP viewer who taps the contacts area is routed to the VIP description.
		click(R.id.layout_details_contact);
		assertEquals(1, host.count("vipMemberDes"));
	}

	@Test
	public void vipViewerSeesSecretPlaceholders() throws Exception {
		final IUserController users = ControllerFactory.getUserController();
		// Loads the signed-in user through the empty uid and stores it; the wait makes sure it is
		// set before the profile shows, and the checks below expect that user to be VIP.
		users.getUserDetails("", user -> users.setCurrentLocalUser(user));
		HostActivity.await(() -> users.getCurrentLocalUser() != null);
		show("1003", false);
		// A VIP viewer sees the profile's own contact values, here placeholders, and tapping
		// contacts no longer routes to the VIP page.
		assertEquals("QQ：已保密", text(R.id.txt_details_contact_qq));
		assertEquals("手机：\n", text(R.id.txt_details_contact_phone));
		click(R.id.layout_details_contact);
		assertEquals(0, host.count("vipMemberDes"));
	}

	@Test
	public void photosMoveDotAndOpen() throws Exception {
		show("1001", false);
		ViewPager pager = (ViewPager) host.findViewById(R.id.vp_photo_page);
		ViewGroup dots = (ViewGroup) host.findViewById(R.id.layout_round_bg);
		// Moving to page 1 selects the second dot; tapping that page opens the photos with uid and
		// position recorded as 1001#1.
		pager.setCurrentItem(1);
		assertEquals("@details_round @details_round_s", host.describe(dots.getChildAt(0)) + " " + host.describe(dots.getChildAt(1)));
		pager.getChildAt(1).performClick();
		assertEquals(1, host.count("toMorePhotos"));
		assertTrue(host.calls.contains("toMorePhotos 1001#1"));
	}

	@Test
	public void noAlbumsShowsDefaultBackground() throws Exception {
		show("1002", false);
		// Profile 1002 has no photos, so the pager and dots hide and the top image falls back to
		// the default background.
		assertEquals(View.GONE, host.findViewById(R.id.vp_photo_page).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.layout_round_bg).getVisibility());
		assertEquals("@details_top_bg", host.describe(host.findViewById(R.id.iv_top_glass)));
	}

	@Test
	public void backFinishes() throws Exception {
		show("1001", false);
		click(R.id.btn_detail_back);
		((DetailsWidget) host.widget).back();
		// Both the back button and the widget's back() finish the host, so finish is counted
		// twice.
		assertEquals(2, host.count("finish"));
		assertTrue(host.isFinishing());
	}

	@Test
	public void newIntentLoadsHostsForm() throws Exception {
		show("1001", false);
		// A new intent with another uid reloads from the host's updated form.
		controller.newIntent(new Intent().putExtra("uid", "1003"));
		await("nickName", 2);
		assertEquals("赵一鸣", host.getTitle());
	}

	@Test
	public void netAvailableFollowsConnectivity() throws Exception {
		show("1001", false);
		DetailsWidget widget = (DetailsWidget) host.widget;
		assertTrue(widget.isNetAvailable());
		// Clearing the shadowed active network makes getActiveNetworkInfo return null, so
		// isNetAvailable turns false.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(widget.isNetAvailable());
	}
}
