/*
 * Drives the UserMainWidget through HostActivity against the stub server. It checks what the page
 * shows, what is stored on the local user, and which router calls taps produce. Each test loads
 * the page with show, which waits for two finished requests, then changes stub state or the
 * lifecycle. It then waits again for the expected number of callbacks before asserting.
 */
package com.app.userwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.app.controller.ControllerFactory;
import com.app.example.HostActivity;
import com.app.example.HostTest;
import com.app.model.protocol.bean.GuestB;
import com.app.userchannelwidget.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserMainWidgetTest extends HostTest {

	private void show(String picture) throws InterruptedException {
		// A null picture is stored as a null extra, so takePicture falls back to its default
		// image.
		show(new Intent().putExtra("widget", "user").putExtra("picture", picture), 2);
	}

	/** The avatar and the four photo slots, once none shows the loading image. */
	private String photos() throws InterruptedException {
		final int[] ids = { R.id.img_usermain_bigavatar, R.id.img_usermain_photo1, R.id.img_usermain_photo2,
				R.id.img_usermain_photo3, R.id.img_usermain_photo4 };
		final StringBuilder shown = new StringBuilder();
		// The text is rebuilt each round; if the loading image never goes away, the last state is
		// returned after the timeout and the assertion shows it.
		HostActivity.await(() -> {
			shown.setLength(0);
			for (int id : ids) {
				shown.append(host.describe(host.findViewById(id))).append(' ');
			}
			return !shown.toString().contains("@avatar_default");
		});
		return shown.toString().trim();
	}

	@Test
	public void showsOwnPage() throws Exception {
		show(null);
		assertEquals(View.GONE, host.findViewById(R.id.pgb_user_main_widget_load).getVisibility());
		assertEquals("喜欢我的：12 我关注的：5 看过我的：4 本周会员八折", text(R.id.txt_usermain_likeme) + " "
				+ text(R.id.txt_usermain_ilike) + " " + text(R.id.txt_usermain_lookme) + " " + text(R.id.txt_server_log));
		assertEquals("image 40x40 image 32x32 image 32x32 image 32x32 image 32x32", photos());
		StringBuilder visitors = new StringBuilder();
		// The visitors are read from the controller's local user, not from the page.
		for (GuestB guest : ControllerFactory.getUserController().getCurrentLocalUser().getVisitors()) {
			visitors.append(guest.getUid()).append(' ');
		}
		assertEquals("1001 1002 ", visitors.toString());
	}

	@Test
	public void userWithoutAvatarOrAlbumsShowsPlaceholders() throws Exception {
		// Set before show, so the very first load already asks for this user.
		stub.me = "1002";
		show(null);
		assertEquals("@usermain_top_bg_drawale @usermain_upload_bg @usermain_upload_bg @usermain_upload_bg @usermain_upload_bg", photos());
		assertEquals(0, ControllerFactory.getUserController().getCurrentLocalUser().getVisitors().size());
	}

	@Test
	public void failedAnswerLeavesPage() throws Exception {
		show(null);
		stub.me = "nobody";
		// Each pause and resume makes the widget load again and adds two finished requests: 2,
		// then 4 against an unknown signed-in user, then 6 once the server is stopped.
		controller.pause().resume();
		await("requestDataFinish", 4);
		stub.stop();
		controller.pause().resume();
		await("requestDataFinish", 6);
		// Both failed loads leave the first answer on the page.
		assertEquals("喜欢我的：12", text(R.id.txt_usermain_likeme));
		assertEquals(View.GONE, host.findViewById(R.id.pgb_user_main_widget_load).getVisibility());
		assertEquals(0, host.count("requestDataFail"));
	}

	@Test
	public void tapsReachRouter() throws Exception {
		show(null);
		int[] ids = { R.id.img_usermain_photo1, R.id.img_usermain_photo4, R.id.img_usermain_morephoto, R.id.txt_usermain_likeme,
				R.id.txt_usermain_ilike, R.id.txt_usermain_lookme, R.id.layout_usermain_server, R.id.layout_usermain_level,
				R.id.layout_usermain_info, R.id.layout_usermain_condition, R.id.layout_usermain_custcenter, R.id.layout_usermain_setting };
		for (int id : ids) {
			host.findViewById(id).performClick();
		}
		// The first three entries come from loading the page, so the slice holds only the taps;
		// both photo slots and the more button open the album.
		assertEquals("[openUserAppAlbum , openUserAppAlbum , openUserAppAlbum , followedMe , toMyAttention , seeMeList , "
				+ "productPage , creditPage , profileEidt , conditionFriend , helper , systemSetting ]",
				host.calls.subList(3, host.calls.size()).toString());
	}

	@Test
	public void avatarTapUploadsPicture() throws Exception {
		show(null);
		host.findViewById(R.id.img_usermain_bigavatar).performClick();
		await("showToast", 1);
		assertEquals("showToast 头像已上传，等待审核", host.calls.get(3));
	}

	@Test
	public void avatarUploadRules() throws Exception {
		// From here on, Robolectric refuses data that is not a real image, which the missing
		// picture file relies on.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		show("stubs/img/missing.png");
		UserMainPresenter presenter = (UserMainPresenter) host.widget.getPresenter();
		host.findViewById(R.id.img_usermain_bigavatar).performClick();
		// an upload would first mark the local user as waiting for review
		assertFalse(new Gson().toJson(ControllerFactory.getUserController().getCurrentLocalUser()).contains("avatar_auth\":1"));
		// Called directly to skip picture taking: a JSON file is not an image and an empty temp
		// file has no bytes, which gives the two messages asserted below.
		presenter.uploadAva("stubs/users.json", null);
		await("showToast", 1);
		assertEquals("showToast 头像审核未通过：文件不是图片", host.calls.get(3));
		presenter.uploadAva(File.createTempFile("empty", ".png").getPath(), null);
		await("requestDataFail", 1);
		assertEquals("requestDataFail 没有收到图片", host.calls.get(4));
	}
}
