/*
 * Shows the user's own main screen: a large avatar, up to four album thumbnails, follower,
 * following and visitor counts, a server text line and a set of menu entries. It acts as
 * IUserMainView for a UserMainPresenter created lazily in getPresenter. It passes the generic
 * IView callbacks on to a host view set through setWidgetView. Each onResume asks the presenter
 * for fresh user data and shows a progress bar that requestDataFinish hides, and userDataChange
 * then fills the screen. Clicks go through the presenter's function router, except on the avatar,
 * which asks the host for a picture and uploads it.
 */
package com.app.userwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.ui.BaseWidget;
import com.app.ui.IView;
import com.app.userchannelwidget.R;
import com.app.util.MLog;

import java.util.List;

/**
 * 个人主界面
 */
public class UserMainWidget extends BaseWidget implements
		IUserMainView, View.OnClickListener {
			
	private TextView txt_server_log;
	private ScrollView scrollView;
	private ImageView img_usermain_bigavatar, img_usermain_photo1,
	img_usermain_photo2, img_usermain_photo3,
	img_usermain_photo4, img_usermain_morephoto;
	private LinearLayout layout_top;
	private TextView txt_usermain_likeme, txt_usermain_ilike,
	txt_usermain_lookme;
	private View layout_usermain_server, layout_usermain_level, layout_usermain_info,
				layout_usermain_condition, layout_usermain_custcenter, layout_usermain_setting;
	private ProgressBar pbar_wait;
	
	/**
	 * Assigned only in getPresenter, so refresh and the click handlers rely on getPresenter having
	 * run first.
	 */
	private UserMainPresenter presenter;
	/**
	 * Host view set by setWidgetView; the IView callbacks this widget receives are passed on to
	 * it.
	 */
	private IUserMainWidgetView iview;
	private ImagePresenter imgPresenter;
	
	/**
	 * Album list from the last userDataChange, kept after the thumbnails are drawn.
	 */
	List<AlbumPhotoB> list;

	public UserMainWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserMainWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserMainWidget(Context context) {
		super(context);
	}

	@Override
	public void netUnable() {
		iview.netUnable();
	}
    
	@Override
	public void netUnablePrompt() {
		iview.netUnablePrompt();
	}
    
	@Override
	public void startRequestData() {
		iview.startRequestData();
	}
    
	/**
	 * Besides telling the host, hides the progress bar that onResume makes visible.
	 */
	@Override
	public void requestDataFinish() {
		iview.requestDataFinish();
		pbar_wait.setVisibility(View.GONE);
	}
    
	@Override
	public void requestDataFail(String error_reason) {
		iview.requestDataFail(error_reason);
	}

	@Override
	protected void onCreateContent() {
		// The layout must be loaded first; every findViewById below depends on it.
		loadLayout(R.layout.user_main_layout);
		
		imgPresenter = new ImagePresenter(R.drawable.avatar_default);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		img_usermain_bigavatar = (ImageView) findViewById(R.id.img_usermain_bigavatar);
		img_usermain_photo1 = (ImageView) findViewById(R.id.img_usermain_photo1);
		img_usermain_photo2 = (ImageView) findViewById(R.id.img_usermain_photo2);
		img_usermain_photo3 = (ImageView) findViewById(R.id.img_usermain_photo3);
		img_usermain_photo4 =  (ImageView) findViewById(R.id.img_usermain_photo4);
		img_usermain_morephoto = (ImageView) findViewById(R.id.img_usermain_morephoto);
		
		txt_usermain_likeme = (TextView) findViewById(R.id.txt_usermain_likeme);
		txt_usermain_ilike = (TextView) findViewById(R.id.txt_usermain_ilike);
		txt_usermain_lookme = (TextView) findViewById(R.id.txt_usermain_lookme);
		
		layout_usermain_server = findViewById(R.id.layout_usermain_server);
		layout_usermain_level = findViewById(R.id.layout_usermain_level);
		layout_usermain_info = findViewById(R.id.layout_usermain_info);
		layout_usermain_condition = findViewById(R.id.layout_usermain_condition);
		layout_usermain_custcenter = findViewById(R.id.layout_usermain_custcenter);
		layout_usermain_setting = findViewById(R.id.layout_usermain_setting);
		
		pbar_wait = (ProgressBar) findViewById(R.id.pgb_user_main_widget_load);
		
		layout_top = (LinearLayout) findViewById(R.id.layout_top_bg);
		
		txt_server_log = (TextView) findViewById(R.id.txt_server_log);
		// initTop resizes layout_top, so it must run after the lookups above.
		initTop();
	}

	private void initTop() {
		// The widget's Context is cast to Activity to reach the window manager, so the widget must
		// be hosted by an Activity.
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Full width and 55% of the screen height; on a 1920-pixel-tall display that is (int)
		// (1920 * 0.55) = 1056 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (dm.heightPixels * 0.55));
		layout_top.setLayoutParams(params);
	}
	
	@Override
	public void setWidgetView(IView view) {
		// The view handed in must implement IUserMainWidgetView, or the cast throws.
		iview = (IUserMainWidgetView) view;

	}

	@Override
	protected void onAfterCreate() {

	}

	@Override
	protected void addViewAction() {
		// Every listed view uses this widget as its listener, and onClick tells them apart by view
		// id.
		img_usermain_bigavatar.setOnClickListener(this);
		img_usermain_photo1.setOnClickListener(this);
		img_usermain_photo2.setOnClickListener(this);
		img_usermain_photo3.setOnClickListener(this);
		img_usermain_photo4.setOnClickListener(this);
		img_usermain_morephoto.setOnClickListener(this);
		txt_usermain_likeme.setOnClickListener(this);
		txt_usermain_ilike.setOnClickListener(this);
		txt_usermain_lookme.setOnClickListener(this);
		layout_usermain_server.setOnClickListener(this);
		layout_usermain_level.setOnClickListener(this);
		layout_usermain_info.setOnClickListener(this);
		layout_usermain_condition.setOnClickListener(this);
		layout_usermain_custcenter.setOnClickListener(this);
		layout_usermain_setting.setOnClickListener(this);
	}

	@Override
	public Presenter getPresenter() {
		// Created on the first call and reused afterwards, with this widget as its view.
		if (presenter == null)
			presenter = new UserMainPresenter(this);
		return presenter;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The progress bar is made visible after getUserData has returned and is hidden by the
		// next requestDataFinish call; the scroll position is reset to the top on every resume.
		refresh();
		scrollView.scrollTo(0, 0);
		pbar_wait.setVisibility(View.VISIBLE);
	}

	private void refresh() {
		presenter.getUserData();
	}

	@Override
	public void userDataChange(UserDetailP currUser) {
		// A null user leaves the current screen content untouched.
		if (null == currUser) {
			return;
		}
		// setAvatar checks the presenter's cached user, which getUserData sets to this same object
		// just before calling here.
		setAvatar(currUser);
		setPhotoImages(currUser);
		MLog.i("sz", "currUser.getTotal_followers() == " + currUser.getTotal_followers());
		// Each label is its string resource followed directly by the count, with no separator
		// added here.
		txt_usermain_likeme.setText(getString(R.string.usermain_likeme_txt) + currUser.getTotal_followers());
		txt_usermain_ilike.setText(getString(R.string.usermain_ilike_txt) + currUser.getTotal_follows());
		txt_usermain_lookme.setText(getString(R.string.usermain_visitor_txt) + currUser.getTotal_visitors());
		txt_server_log.setText(currUser.getDiscount_text());
	}
	
	private void setAvatar(UserDetailP user) {

		// With no avatar the big image shows the top background drawable rather than loading a
		// URL.
		if (presenter.hasAvatar()) {
			imgPresenter.displayImageWithNoCache(user.getBig_avatar(), img_usermain_bigavatar);
		} else {
			img_usermain_bigavatar.setImageResource(R.drawable.usermain_top_bg_drawale);
		}
		
	}


	/**
	 * Fills four thumbnail slots from the album list in order and puts the upload placeholder in
	 * every empty slot. With 2 albums, slots 1 and 2 show their small images and slots 3 and 4 the
	 * placeholder; with 6 albums only the first four are shown. size() is called directly, so
	 * getAlbums must return a non-null list.
	 */
	private void setPhotoImages(UserDetailP user) {
		list = user.getAlbums();
		
		int size = list.size();
		
		// The empty case is a separate if; none of the branches below match size 0, so it is
		// handled only here.
		if (size == 0) {
			img_usermain_photo1.setImageResource(R.drawable.usermain_upload_bg);
			img_usermain_photo2.setImageResource(R.drawable.usermain_upload_bg);
			img_usermain_photo3.setImageResource(R.drawable.usermain_upload_bg);
			img_usermain_photo4.setImageResource(R.drawable.usermain_upload_bg);
			
		} 
		
		if (size == 1) {
			
			imgPresenter.displayImageWithNoCache(list.get(0).getSmall(), img_usermain_photo1);
			img_usermain_photo2.setImageResource(R.drawable.usermain_upload_bg);
			img_usermain_photo3.setImageResource(R.drawable.usermain_upload_bg);
			img_usermain_photo4.setImageResource(R.drawable.usermain_upload_bg);
			
		} else if (size == 2) {

			imgPresenter.displayImageWithNoCache(list.get(0).getSmall(), img_usermain_photo1);
			imgPresenter.displayImageWithNoCache(list.get(1).getSmall(), img_usermain_photo2);
			img_usermain_photo3.setImageResource(R.drawable.usermain_upload_bg);
			img_usermain_photo4.setImageResource(R.drawable.usermain_upload_bg);
			
		} else if (size == 3) {
			
			imgPresenter.displayImageWithNoCache(list.get(0).getSmall(), img_usermain_photo1);
			imgPresenter.displayImageWithNoCache(list.get(1).getSmall(), img_usermain_photo2);
			imgPresenter.displayImageWithNoCache(list.get(2).getSmall(), img_usermain_photo3);
			img_usermain_photo4.setImageResource(R.drawable.usermain_upload_bg);
			
		} else if (size == 4) {
			
			imgPresenter.displayImageWithNoCache(list.get(0).getSmall(), img_usermain_photo1);
			imgPresenter.displayImageWithNoCache(list.get(1).getSmall(), img_usermain_photo2);
			imgPresenter.displayImageWithNoCache(list.get(2).getSmall(), img_usermain_photo3);
			imgPresenter.displayImageWithNoCache(list.get(3).getSmall(), img_usermain_photo4);
			
		} else if (size > 4) {
			
			imgPresenter.displayImageWithNoCache(list.get(0).getSmall(), img_usermain_photo1);
			imgPresenter.displayImageWithNoCache(list.get(1).getSmall(), img_usermain_photo2);
			imgPresenter.displayImageWithNoCache(list.get(2).getSmall(), img_usermain_photo3);
			imgPresenter.displayImageWithNoCache(list.get(3).getSmall(), img_usermain_photo4);
		}

	}
	
	@Override
	public void onClick(View v) {

		// Photo slots, the more-photo image and each menu entry map to one router call; an id
		// matching none of them does nothing.
		int id = v.getId();
		
		if (id == R.id.img_usermain_morephoto 
				|| id == R.id.img_usermain_photo1
				|| id == R.id.img_usermain_photo2
				|| id == R.id.img_usermain_photo3 
				|| id == R.id.img_usermain_photo4) {//照片
			
			presenter.getFunctionRouter().openUserAppAlbum();
			
		} else if (id == R.id.txt_usermain_likeme) {//喜欢我的
			
			presenter.getFunctionRouter().followedMe();
			
		} else if (id == R.id.txt_usermain_ilike) {//我关注的
			
			presenter.getFunctionRouter().toMyAttention();
			
		} else if (id == R.id.txt_usermain_lookme) {//看过我的
			
			presenter.getFunctionRouter().seeMeList();
			
		} else if (id == R.id.layout_usermain_server) {//服务
			
			presenter.getFunctionRouter().productPage();
			
		} else if (id == R.id.layout_usermain_level) {//等级
			
			presenter.getFunctionRouter().creditPage();
			
		} else if (id == R.id.layout_usermain_info) {//个人信息
			
			presenter.getFunctionRouter().profileEidt();
			
		} else if (id == R.id.layout_usermain_condition) {//择友条件
			
			presenter.getFunctionRouter().conditionFriend();
			
		}else if (id == R.id.layout_usermain_custcenter) {//帮助中心
			
			presenter.getFunctionRouter().helper();
			
		}else if (id == R.id.layout_usermain_setting) {//设置
			
			presenter.getFunctionRouter().systemSetting();
			
		}  else if (id == R.id.img_usermain_bigavatar) {//头像
			// The host takes or picks the picture and returns its file path through the callback.
			iview.takePicture(new RequestDataCallback<String>() {
				
				@Override
				public void dataCallback(String path) {
					
					// The preview is set from the path before the file is checked, so it appears
					// even if decoding below fails.
					Uri uri = Uri.parse(path);
					img_usermain_bigavatar.setImageURI(uri);
					
					// Decoding the file only checks that it is a readable image; the bitmap is
					// recycled at once, and the upload is sent only when decoding succeeded.
					Bitmap bit = BitmapFactory.decodeFile(path);

					if (bit != null) {
						if (!bit.isRecycled()) {
							bit.recycle();
						}
						
						// No progress listener is passed, so upload progress is not reported to
						// this screen.
						presenter.uploadAva(path, null);
					}
					
				}
			});
		}
	}

	@Override
	public void takePicture(RequestDataCallback<String> requestDataCallback) {
		iview.takePicture(requestDataCallback);
	}

	/**
	 * Both review outcomes show the server's error_reason text as a toast through the host.
	 */
	@Override
	public void uploadAvatarWaitCheck(String error_reason) {
		showToast(error_reason);
	}

	@Override
	public void showToast(String error_reason) {
		iview.showToast(error_reason);
	}

	@Override
	public void uploadAvatarFail(String error_reason) {
		showToast(error_reason);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
