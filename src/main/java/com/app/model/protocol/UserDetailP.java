/*
 * Profile answer that Gson fills straight from the server's JSON by field name, so these field
 * names must match the JSON keys. Besides the common error fields, it carries the profile itself,
 * the partner requirements in the re_ fields, album photos, visitors, follow counts and avatar
 * state. Only qq, mobile and avatar_auth can be changed after decoding.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.protocol.bean.GuestB;

import java.util.List;

/**
 * A user's profile as the server sends it; vip tells whether the user may view contacts.
 */
public class UserDetailP extends BaseProtocol {

	/**
	 * Avatar review states by their server values; any avatar_auth value other than 1 or 2 has no
	 * constant here.
	 */
	public enum AVATAR_AUTH {
		AvatarWait(1), AvatarFail(2);

		private final int value;

		AVATAR_AUTH(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Identifies the user for every action and for Next; the presenter passes it to the controller
	 * unchanged.
	 */
	private String uid;
	private String nickname;
	private String monologue;
	private int age;
	private int height;
	private int weight;
	private String constellation;
	private String province;
	private String blood_type;
	private String occupation;
	private String income;
	private String education;
	private String house;
	private String will_child;
	private String personalities;
	private String interests;
	private String will_long_distance;
	private String love_type;
	private String qq;
	private String mobile;
	private String re_province;
	private String re_city;
	/**
	 * Partner age and height ranges come as separate min and max values; the tests expect
	 * re_min_age 24 and re_max_age 30 to show as 24-30.
	 */
	private int re_min_height;
	private int re_max_height;
	private String re_income;
	private int re_min_age;
	private int re_max_age;
	private String re_education;
	/**
	 * A count kept apart from the albums list itself; nothing here keeps the two in step.
	 */
	private int total_albums;
	/**
	 * Gson leaves this null when the JSON has no albums, so readers must handle both null and
	 * empty.
	 */
	private List<AlbumPhotoB> albums;
	private boolean followed;
	private List<GuestB> visitors;
	private boolean hasAvatar;
	private String big_avatar;
	private int total_followers;
	private int total_follows;
	private int total_visitors;
	private String discount_text;
	/**
	 * Compared with the AVATAR_AUTH values. Its setter lets the app update it after an upload
	 * without reloading the profile.
	 */
	private int avatar_auth;
	/**
	 * isCanViewContact reads this on the signed-in user's own profile to decide whether others'
	 * contacts show.
	 */
	private boolean vip;

	public String getUid() { return uid; }
	public String getNickname() { return nickname; }
	public String getMonologue() { return monologue; }
	public int getAge() { return age; }
	public int getHeight() { return height; }
	public int getWeight() { return weight; }
	public String getConstellation() { return constellation; }
	public String getProvince() { return province; }
	public String getBlood_type() { return blood_type; }
	public String getOccupation() { return occupation; }
	public String getIncome() { return income; }
	public String getEducation() { return education; }
	public String getHouse() { return house; }
	public String getWill_child() { return will_child; }
	public String getPersonalities() { return personalities; }
	public String getInterests() { return interests; }
	public String getWill_long_distance() { return will_long_distance; }
	public String getLove_type() { return love_type; }
	public String getQq() { return qq; }
	/**
	 * qq and mobile have setters, so they can be replaced after decoding.
	 */
	public void setQq(String qq) { this.qq = qq; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getRe_province() { return re_province; }
	public String getRe_city() { return re_city; }
	public int getRe_min_height() { return re_min_height; }
	public int getRe_max_height() { return re_max_height; }
	public String getRe_income() { return re_income; }
	public int getRe_min_age() { return re_min_age; }
	public int getRe_max_age() { return re_max_age; }
	public String getRe_education() { return re_education; }
	public int getTotal_albums() { return total_albums; }
	public List<AlbumPhotoB> getAlbums() { return albums; }
	public boolean isFollowed() { return followed; }
	public List<GuestB> getVisitors() { return visitors; }
	public boolean isHasAvatar() { return hasAvatar; }
	public String getBig_avatar() { return big_avatar; }
	public int getTotal_followers() { return total_followers; }
	public int getTotal_follows() { return total_follows; }
	public int getTotal_visitors() { return total_visitors; }
	public String getDiscount_text() { return discount_text; }
	public void setAvatar_auth(int avatar_auth) { this.avatar_auth = avatar_auth; }
	public boolean isVip() { return vip; }
}
