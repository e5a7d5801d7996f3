/*
 * Renders one user's profile screen and turns button taps into calls on DetailsPresenter. Results
 * and navigation are passed on to the IDetailsWidgetView host. Views are bound once in
 * onCreateContent. On each dataChange the widget refills the header fields, a photo pager with dot
 * indicators, a detail list, the contact lines and the partner conditions. detailsPresenter stays
 * null until getPresenter runs, and iview stays null until setWidgetView runs, so every method
 * that touches either one depends on those two calls coming first.
 */
package com.app.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.form.PhotoForm;
import com.app.model.form.UIDForm;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.ui.BaseWidget;
import com.app.ui.IView;
import com.app.widget.CircleImageView;
import com.example.detailswidget.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as both the IDetailsView the presenter reports to and the click listener for most of the
 * buttons.
 */
public class DetailsWidget extends BaseWidget implements IDetailsView,
        View.OnClickListener {

    /**
     * Created lazily in getPresenter; onAfterCreate, onClick, dataChange and back dereference it
     * without a null check.
     */
    private DetailsPresenter detailsPresenter = null;
    /**
     * Built together with detailsPresenter, using the default avatar drawable as its placeholder.
     */
    private ImagePresenter imagePresenter = null;
    /**
     * Host that receives navigation and result callbacks; setWidgetView casts to this type, so a
     * host of another IView type fails with ClassCastException.
     */
    private IDetailsWidgetView iview = null;

    private Button btnNext = null;
    private Button btnGreet = null;
    private Button btnFollow = null;
    private Button btnChat = null;
    private Button btnGift = null;
    private Button btnBack = null;

    private Button btnBlack = null;
    private Button btnReport = null;

    private CircleImageView imgAvatar = null;

    private TextView txtMonologue = null;

    private ListView listView = null;

    private TextView txtConnectWay = null;
    private TextView txtConnectQQ = null;
    private TextView txtConnectPhone = null;

    private TextView txtConditionsPlace = null;
    private TextView txtConditionsHeight = null;
    private TextView txtConditionsIncome = null;
    private TextView txtConditionsAge = null;
    private TextView txtConditionsEdu = null;

    private View viewContact = null;

    private ScrollView scrollView = null;
    boolean isBlack = true;
    private ViewPager vp_pager;
    private ViewPagerAdapter adapter;
    private ImageView imgview_bg;
    private TextView txtAge, txtWeight, txtHeight;
    private LinearLayout layout_round;
    /**
     * One dot per album photo, rebuilt by initPhotos; index i corresponds to pager page i.
     */
    private ImageView[] tips;
    List<AlbumPhotoB> list;
    /**
     * Header block whose height initTopbg sets to half the screen height.
     */
    private View top_bg;

    public DetailsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsWidget(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContent() {
        // Inflates the layout first, because every findViewById below looks up ids from it.
        loadLayout(R.layout.details_widget);
        btnNext = (Button) findViewById(R.id.btn_detail_next);
        btnGreet = (Button) findViewById(R.id.btn_detail_greet);
        btnBack = (Button) findViewById(R.id.btn_detail_back);
        btnFollow = (Button) findViewById(R.id.btn_detail_follow);
        btnBlack = (Button) findViewById(R.id.btn_details_black);
        btnReport = (Button) findViewById(R.id.btn_details_report);
        imgview_bg = (ImageView) findViewById(R.id.iv_top_glass);
        vp_pager = (ViewPager) findViewById(R.id.vp_photo_page);
        txtAge = (TextView) findViewById(R.id.details_age);
        txtWeight = (TextView) findViewById(R.id.details_weight);
        txtHeight = (TextView) findViewById(R.id.details_height);

        btnGift = (Button) findViewById(R.id.btn_still_gift);
        // The gift button gets its own listener here rather than in addViewAction; it does nothing
        // while the presenter has no current user.
        btnGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailsPresenter.getCurrUser() != null)
                    goGiftShop(detailsPresenter.getCurrUser().getUid());
            }
        });

        txtMonologue = (TextView) findViewById(R.id.txt_molog);

        listView = (ListView) findViewById(R.id.listview_user_detaile);
        // Keeps the list from taking focus, so it does not pull the surrounding ScrollView to
        // itself when the list is filled.
        listView.setFocusable(false);
        // 联系方式
        txtConnectQQ = (TextView) findViewById(R.id.txt_details_contact_qq);
        txtConnectPhone = (TextView) findViewById(R.id.txt_details_contact_phone);
        // 约会条件
        txtConditionsPlace = (TextView) findViewById(R.id.txt_details_condiitions_place);
        txtConditionsHeight = (TextView) findViewById(R.id.txt_details_condiitions_height);
        txtConditionsIncome = (TextView) findViewById(R.id.txt_details_condiitions_income);
        txtConditionsAge = (TextView) findViewById(R.id.txt_details_condiitions_age);
        txtConditionsEdu = (TextView) findViewById(R.id.txt_details_condiitions_edu);

        viewContact = findViewById(R.id.layout_details_contact);
        scrollView = (ScrollView) findViewById(R.id.scrollview_details);
        scrollView.smoothScrollTo(0, 10);
        layout_round = (LinearLayout) findViewById(R.id.layout_round_bg);
        top_bg = findViewById(R.id.layout_top_bg);
        initTopbg();
    }

    /**
     * Reads the display size through the context cast to Activity, so this widget must be inflated
     * with an Activity context.
     */
    private void initTopbg() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.5));
        top_bg.setLayoutParams(lp);
    }

    @Override
    public void setWidgetView(IView iview) {
        this.iview = (IDetailsWidgetView) iview;
    }

    public boolean isNetAvailable() {
        return detailsPresenter.isNetAvailable();
    }

    @Override
    protected void onAfterCreate() {
        // The form comes from iview, so setWidgetView must already have run; with a null form
        // nothing loads and Next stays visible.
        UIDForm form = getParamForm();
        if (null != form) {
            // A true status hides Next, so only the shown user can be browsed.
            if (form.isStatus()) {
                btnNext.setVisibility(View.GONE);
            }
            detailsPresenter.getData();
        }
    }

    @Override
    protected void addViewAction() {
        // viewContact is registered separately in initContactWay, only while contacts are hidden,
        // and the gift button already has its listener from onCreateContent.
        btnNext.setOnClickListener(this);
        btnGreet.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        btnBlack.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Greet and follow disable their buttons at once, before the server answers; greetFail may
        // re-enable greet, while followFail leaves follow as it is.
        if (v.getId() == R.id.btn_detail_next) {
            detailsPresenter.next();
        } else if (v.getId() == R.id.btn_detail_greet) {
            detailsPresenter.greet();
            changeGreetButtonStatus(true);
        } else if (v.getId() == R.id.btn_detail_follow) {
            detailsPresenter.follow();
            changeFollowButtonStatus(true);
        } else if (v.getId() == R.id.btn_details_black) {
            detailsPresenter.black();
        } else if (v.getId() == R.id.btn_details_report) {
            detailsPresenter.report();
        } else if (v.getId() == R.id.btn_detail_back) {
            iview.finish();
        } else if (v.getId() == R.id.layout_details_contact) {
            detailsPresenter.getAppController().getFunctionRouter()
                    .vipMemberDes();
        }
    }

    /**
     * Sizes the ListView to the sum of its rows plus the dividers between them, so all rows show
     * inside the outer ScrollView; e.g. 13 rows of 40 px with a 1 px divider give 520 + 12 = 532.
     */
    private void resetListViewHeight() {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    // Resolves <img src='...'> values as drawable resource ids.
    Html.ImageGetter imageGetterDrawable = new Html.ImageGetter() {
        // Expects source to hold a decimal resource id, as addHtmlImg writes it; any other text
        // makes parseInt throw NumberFormatException.
        @Override
        public Drawable getDrawable(String source) {

            int rId = Integer.parseInt(source);

            Drawable drawable = getContext().getResources().getDrawable(rId);
            // Html needs explicit bounds on the drawable, so they are set to its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    public Presenter getPresenter() {
        // Creates both presenters once; later calls return the same instance.
        if (detailsPresenter == null) {
            detailsPresenter = new DetailsPresenter(this);
            imagePresenter = new ImagePresenter(R.drawable.avatar_default);
        }
        return detailsPresenter;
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

    @Override
    public void report(String uid) {
        iview.report(uid);
    }

    @Override
    public void dataChange(UserDetailP user) {
        // Clears the previous user's dots before initPhotos adds new ones; without this, dots
        // would pile up each time Next loads another user.
        layout_round.removeAllViewsInLayout();
        // Reset for every user, because blackSuccess changes this label.
        btnBlack.setText("加黑");
        // Greet state comes from the presenter's record for this uid; follow state comes from the
        // payload.
        if (detailsPresenter.isGreeted(user.getUid())) {
            changeGreetButtonStatus(true);
        } else {
            changeGreetButtonStatus(false);
        }
        changeFollowButtonStatus(user.isFollowed());
        // initDetail must set the adapter before resetListViewHeight measures it, and the scroll
        // to the top comes last, once the content height has changed.
        initInfo(user);
        initPhotos(user);
        initDetail(user);
        initContactWay(user);
        initConditions(user);
        resetListViewHeight();
        scrollView.scrollTo(0, 0);
    }

    /**
     * Builds an age label with the localized suffix, height with "cm" and weight with "kg", e.g.
     * height 170 shows "170cm".
     */
    private void initInfo(UserDetailP user) {
        StringBuffer sb = new StringBuffer();
        sb.append("<big><font color='#535353'>");
        sb.append(user.getNickname());
        sb.append("</font></big>");
        sb.append("  ");

        txtMonologue.setText(user.getMonologue());
        txtAge.setText(user.getAge()
                + getString(R.string.details_widget_age));
        txtHeight.setText(user.getHeight() + "cm");
        txtWeight.setText(user.getWeight() + "kg");
    }

    private void initDetail(UserDetailP user) {
        // Entry 0 is an empty string and entries 1 to 12 each pair a label with a grey value; the
        // index decides the row order in DetailDetailAdapter, and a null value concatenates as the
        // text "null".
        String[] sps = new String[13];
        String spdHtml = "";
        sps[0] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_constellation)
                + "<font color='#535353'>" + user.getConstellation()
                + "</font>";
        sps[1] = spdHtml;
        spdHtml = getString(R.string.detaisl_widget_user_city)
                + "<font color='#535353'>" + user.getProvince() + "</font>";
        sps[2] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_blood)
                + "<font color='#535353'>" + user.getBlood_type() + "</font>";
        sps[3] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_occupation)
                + "<font color='#535353'>" + user.getOccupation() + "</font>";
        sps[4] = spdHtml;
        spdHtml = getString(R.string.details_widget_income)
                + "<font color='#535353'>" + user.getIncome() + "</font>";
        sps[5] = spdHtml;
        spdHtml = getString(R.string.details_widget_education)
                + "<font color='#535353'>" + user.getEducation() + "</font>";
        sps[6] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_house)
                + "<font color='#535353'>" + user.getHouse() + "</font>";
        sps[7] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_will_child)
                + "<font color='#535353'>" + user.getWill_child() + "</font>";
        sps[8] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_personalities)
                + "<font color='#535353'>" + user.getPersonalities()
                + "</font>";
        sps[9] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_interests)
                + "<font color='#535353'>" + user.getInterests() + "</font>";
        sps[10] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_will_long_distance)
                + "<font color='#535353'>" + user.getWill_long_distance() + "</font>";
        sps[11] = spdHtml;
        spdHtml = getString(R.string.details_widget_user_love_type)
                + "<font color='#535353'>" + user.getLove_type() + "</font>";
        sps[12] = spdHtml;
        DetailDetailAdapter adapter = new DetailDetailAdapter(getContext(), sps, user);
        listView.setAdapter(adapter);
    }

    /**
     * Puts a placeholder in place of any non-empty QQ or mobile value, either way, and writes it
     * back into the user object, so the original values are no longer on that object afterwards;
     * empty values stay empty.
     */
    private void initContactWay(UserDetailP user) {
        StringBuffer sb = new StringBuffer();

        // 保存隐藏
        if (detailsPresenter.isCanViewContact()) {
            if (!TextUtils.isEmpty(user.getQq())) {
                user.setQq(getString(R.string.details_widget_user_secret));
            }
            if (!TextUtils.isEmpty(user.getMobile())) {
                user.setMobile(getString(R.string.details_widget_user_secret));
            }
        } else {
            if (!TextUtils.isEmpty(user.getQq())) {
                user.setQq(getString(R.string.details_widget_user_hidden));
            }
            if (!TextUtils.isEmpty(user.getMobile())) {
                user.setMobile(getString(R.string.details_widget_user_hidden));
            }

            viewContact.setOnClickListener(this);
        }
        sb.append(getString(R.string.details_widget_user_qq));
        sb.append(user.getQq());
        // fromHtml interprets the markup in both the label string and the value.
        Spanned spdHtml = Html.fromHtml(sb.toString());
        txtConnectQQ.setText(spdHtml);

        sb.setLength(0);
        sb.append(getString(R.string.details_widget_user_mobile));
        sb.append(user.getMobile());
        // The trailing break adds an empty line after the mobile line.
        sb.append("<br/>");
        spdHtml = Html.fromHtml(sb.toString());
        txtConnectPhone.setText(spdHtml);

        scrollView.scrollTo(0, 0);
    }

    /**
     * Each condition line is a label plus a grey value; ranges join min and max with "-", e.g.
     * heights 160 and 175 give "160-175", and province and city are joined with a space.
     */
    private void initConditions(UserDetailP user) {
        StringBuffer sb = new StringBuffer();

        sb.append(getString(R.string.details_widget_dwell));
        sb.append("<font color='#535353'>" + user.getRe_province());
        sb.append(" ");
        sb.append(user.getRe_city() + "</font>");
        Spanned spdHtml = Html.fromHtml(sb.toString());
        txtConditionsPlace.setText(spdHtml);

        // setLength(0) empties the shared buffer so each line starts fresh.
        sb.setLength(0);
        sb.append(getString(R.string.details_widget_height));
        sb.append("<font color='#535353'>" + user.getRe_min_height());
        sb.append("-");
        sb.append(user.getRe_max_height() + "</font>");
        spdHtml = Html.fromHtml(sb.toString());
        txtConditionsHeight.setText(spdHtml);

        sb.setLength(0);
        sb.append(getString(R.string.details_widget_income));
        sb.append("<font color='#535353'>" + user.getRe_income() + "</font>");
        spdHtml = Html.fromHtml(sb.toString());
        txtConditionsIncome.setText(spdHtml);

        sb.setLength(0);
        sb.append(getString(R.string.details_widget_age_range));
        sb.append("<font color='#535353'>" + user.getRe_min_age());
        sb.append("-");
        sb.append(user.getRe_max_age() + "</font>");
        spdHtml = Html.fromHtml(sb.toString());
        txtConditionsAge.setText(spdHtml);

        sb.setLength(0);
        sb.append(getString(R.string.details_widget_education));
        sb.append("<font color='#535353'>" + user.getRe_education() + "</font>");
        spdHtml = Html.fromHtml(sb.toString());
        txtConditionsEdu.setText(spdHtml);

        sb.setLength(0);
    }

    /**
     * Appends an img tag whose src is the resource id in decimal, followed by a space;
     * imageGetterDrawable parses that id back.
     */
    private void addHtmlImg(StringBuffer sb, int imgResId) {
        sb.append("<img src='");
        sb.append(imgResId);
        sb.append("'/> ");
    }

    private void initPhotos(UserDetailP user) {
        // The branch follows total_albums, but the adapter and the dot count use the size of the
        // albums list.
        if (user.getTotal_albums() > 0) {
            imgview_bg.setVisibility(View.GONE);
            vp_pager.setVisibility(View.VISIBLE);
            layout_round.setVisibility(View.VISIBLE);          
            adapter = new ViewPagerAdapter(getContext(),
            		detailsPresenter, user.getAlbums());
            vp_pager.setAdapter(adapter);

            list = user.getAlbums();
            // Creates one dot per photo, so there are as many dots as pager pages.
            tips = new ImageView[list.size()];
            for (int i = 0; i < tips.length; i++) {
                ImageView img = new ImageView(getContext());
                // The dot is 30 by 30 and the padding is 5; these are raw pixels, not dp.
                img.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
                img.setPadding(5, 0, 5, 0);
                tips[i] = img;
                // Dot 0 is set to selected and each later dot to unselected inside this same
                // branch, so dot 0 only gets a drawable when there are at least two photos.
                if (i != 0) {
                    tips[0].setImageResource(R.drawable.details_round_s);
                    tips[i].setImageResource(R.drawable.details_round);
                }
                layout_round.addView(img);
            }
            vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					for (int i = 0; i < tips.length; i++) {
		                tips[i].setImageResource(R.drawable.details_round_s);
		                if (position != i) {
		                    tips[i].setImageResource(R.drawable.details_round);
		                }
		            }
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
            
        } else {
            // With no albums, the static background image replaces the pager and the dots.
            imgview_bg.setVisibility(View.VISIBLE);
            layout_round.setVisibility(View.GONE);
            imgview_bg.setImageResource(R.drawable.details_top_bg);
            vp_pager.setVisibility(View.GONE);
        }
    }

    /**
     * A greeted state disables the button so the same user cannot be greeted twice.
     */
    private void changeGreetButtonStatus(boolean isGreet) {
        if (isGreet) {
            btnGreet.setText(R.string.details_widget_greeted);
            btnGreet.setEnabled(false);
        } else {
            btnGreet.setText(R.string.details_widget_greet);
            btnGreet.setEnabled(true);
        }
    }

    /**
     * Same pattern as greet: a followed user's button is disabled.
     */
    private void changeFollowButtonStatus(boolean isFollow) {
        if (isFollow) {
            btnFollow.setText(R.string.details_widget_followed);
            btnFollow.setEnabled(false);
        } else {
            btnFollow.setText(R.string.details_widget_follow);
            btnFollow.setEnabled(true);
        }
    }

    @Override
    public void requestDataFail(String msg) {
        iview.requestDataFail(msg);
    }

    @Override
    public void nickName(String name) {
        iview.nickName(name);
    }

    @Override
	public void toMorePhotos(PhotoForm form) {
		iview.toMorePhotos(form);
	}
    
    @Override
    public void greetSuccess(String msg) {
        iview.greetSuccess(msg);
    }

    @Override
    public void greetFail(String msg) {
        // Re-enables greet only if the presenter's parameterless isGreeted reports that no
        // greeting was recorded.
        iview.greetFail(msg);
        if (!detailsPresenter.isGreeted()) {
            changeGreetButtonStatus(false);
        }
    }

    @Override
    public void followSuccess(String msg) {
        iview.followSuccess(msg);
    }

    @Override
    public void followFail(String msg) {
        iview.followFail(msg);
    }

    @Override
    public void blackSuccess(String msg) {
        // Only the label changes on success; dataChange sets it back for the next user.
        btnBlack.setText("已加黑");
        iview.blackSuccess(msg);
    }

    @Override
    public void blackFail(String msg) {
        iview.blackFail(msg);
    }

    @Override
    public void requestDataFinish() {
        // Scrolls to the top before telling the host that loading has finished.
        scrollView.scrollTo(0, 0);
        iview.requestDataFinish();
    }

    @Override
    public UIDForm getParamForm() {
        return iview.getParamForm();
    }

    public void back() {
        detailsPresenter.back();
    }

    @Override
    public void addVipListener() {
    }

    @Override
    public void finish() {
        iview.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        detailsPresenter.getData();
    }

    @Override
    public void lookAvatar(UserDetailP userDetailP) {
        iview.lookAvatar(userDetailP);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void goGiftShop(String uid) {
        // Records an analytics event before the host opens the gift shop.
        MobclickAgent
                .onEvent(getContext(), "10021");
        iview.goGiftShop(uid);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pager's page views and all dots when the widget is destroyed.
		vp_pager.removeAllViews();
		layout_round.removeAllViews();
	}
}
