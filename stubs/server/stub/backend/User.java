/*
 * One in-memory account record that the route handlers read and change field by field; logoUrl
 * gives the seed avatar when logo is empty.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.List;

/** A backend account (Store.users). Fields are read and written by the routes directly. */
final class User {
	String id;
	String openId = "";
	String userName = "";
	String password = "";
	String nickName = "";
	String logo = "";
	/** "1" male, "0" female (the account holder). */
	String sex = "1";
	/** "1" boy, "0" girl. */
	String babySex = "1";
	/** yyyy-MM-dd */
	String birthday = "2012-05-01";
	/** "0" Sina, "1" QQ, "2" phone/e-mail registration. */
	String from = "2";
	String isBind = "0";
	int score;
	int level = 1;
	/** medal names, each one of the seed list "medals" (R.array.badge_key), at most 7. */
	List<String> medals = new ArrayList<String>();
	int experience;
	String version = "";

	// shipping address (User/get_user_address)
	String address = "";
	String addressee = "";
	String phone = "";

	// sign-in game (User/get_sign, get_user_sign, userSign)
	/** bamboo level 0..7 */
	int flowerLevel;
	int signDay;
	String isGold = "0";
	/** day (yyyy-MM-dd) of the last watering / sunning / level step */
	String waterDay = "";
	String sunDay = "";
	String lastSignDay = "";

	/** user_logo_d: the avatar, or the seed default avatar. */
	String logoUrl() {
		return logo == null || logo.isEmpty() ? Store.picture("avatar") : logo;
	}
}
