/*
 * Holds only string constants: a base request address prefix and the key names used in network
 * data, grouped by feature area. Many constants in different groups share one string value, such
 * as the several that equal "count", "id", "img" or "user_id", so any of those aliases names the
 * same field. Editing one constant's value does not update its twins, and the keys are
 * case-sensitive, so each value must match the data's spelling exactly.
 */
package com.ralbetec.jalnoren.usercenter.common;

/**
 * 网络数据的键值对
 * 1.个人中心相关接口
 * 2.配置相关接口
 * 3.热门用户相关接口
 * 4.专题相关接口
 * 5.推荐相关接口
 * 6.宝贝宣言相关接口
 *
 */
public class HttpDataKeyValue {
	/**
	 * Ends in an open query parameter, so any route string concatenated onto it becomes that
	 * parameter's value; no separator is added here.
	 */
	public static final String IP_ADDRESS = "http://api.example/api.php?s=";
	
	/**
	 * Same value as MAIN_COUNT and EX_COUNT, so all three name one key.
	 */
	public static final String COUNT = "count";
	
	/**************************** 首页主界面 ********************************/
	public static final String MAIN_SHOW_COUNT = "show_count";
	/**
	 * Duplicates COUNT under the home screen group's prefix.
	 */
	public static final String MAIN_COUNT = "count";
	/**
	 * MAIN_COUNT_TOPIC and MAIN_COUNT_COMMENT hold the same strings as TOPIC or COUNT_TOPIC, and
	 * COMMENT or COUNT_COMMENT, respectively.
	 */
	public static final String MAIN_COUNT_TOPIC = "topic";
	public static final String MAIN_COUNT_COMMENT = "comment";
	
	
	
	/**************************** 系统配置  ********************************/
	public static final String SHOW_TYPE = "show_type";
	/**
	 * The POSTING_ keys come as plain, _one and _two variants for title and content; each is a
	 * distinct string, so none of them collide.
	 */
	public static final String POSTING_CONTENT = "posting_content";
	public static final String POSTING_TITLE = "posting_title";
	public static final String POSTING_FILE = "posting_file";
	public static final String POSTING_FILE_CONTENT = "posting_file_content";
	public static final String POSTING_CONTENT_ONE = "posting_content_one";
	public static final String POSTING_TITLE_ONE = "posting_title_one";
	public static final String POSTING_CONTENT_TWO = "posting_content_two";
	public static final String POSTING_TITLE_TWO = "posting_title_two";
	
	
	/**************************** 个人中心相关  ********************************/
	public static final String CHECK_NEW_FLAG = "checkNewflag";
	/**
	 * Shares its value with HOTUSER_USERID.
	 */
	public static final String USER_ID = "user_id";
	public static final String DATA = "data";
	public static final String COMMENT = "comment";
	//登陆相关
	public static final String LEVEL = "level";
	/**
	 * Same string as EX_SCORE in the virtual gift group.
	 */
	public static final String SCORE = "score";
	public static final String EXPERIENCE = "experience";
	/**
	 * MEDAL and MEDAL_NAME equal HOTUSER_MEDAL and HOTUSER_MEDAL_NAME, and LEVEL likewise equals
	 * HOTUSER_LEVEL.
	 */
	public static final String MEDAL = "medal";
	public static final String MEDAL_NAME = "medal_name";
	//用户信息相关
	public static final String IMAGE = "image";
	public static final String NICK_NAME = "nick_name";
	public static final String SEX = "sex";
	public static final String BIRTHADY = "birthday";
	public static final String BABY_SEX = "baby_sex";
	public static final String PRODUCT_TYPE = "product_type";
	public static final String ACC_FILE = "acc_file";
	public static final String PARENTING_TYPE = "parenting_type";
	//用户评论、消息、作品相关
	public static final String CONTENT = "content";
	public static final String CREATETIME = "createtime";
	/**
	 * Same value as EX_ID and NOTI_ID.
	 */
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String INFO = "info";
	public static final String TIME = "time";
	public static final String LASTUPDATE = "lastupdate";
	public static final String URL = "url";
	/**
	 * IMG is also the value of BANNER_IMG, RECOMMEND_IMG, EX_IMG and EX_INFO_IMG1.
	 */
	public static final String IMG = "img";
	public static final String IMG_FILE = "img_file";
	public static final String STATUS = "status";
	public static final String TYPE_RED = "red";
	public static final String TYPE_BLUE = "blue";

	/**************************** 个人中心 小红点相关  ********************************/
	public static final String OLD_ID = "old_id";
	/**
	 * WORK_ID, TOPIC_ID and COMMENT_ID are distinct from ID; TOPIC_ID shares its value with
	 * BANNER_TOPIC and RECOMMEND_TOPIC.
	 */
	public static final String WORK_ID = "work_id";
	public static final String TOPIC_ID = "topic_id";
	public static final String REPLY_COMMENT = "reply_comment";
	public static final String COMMENT_ID = "comment_id";
	
	
	
	/**************************** 热门用户相关  ********************************/
	public static final String HOTUSER_USERID = "user_id";
	public static final String HOTUSER_NAME = "nick_name";
	/**
	 * Equal to USER_LOGO_D, while HOTUSER_NAME equals NICK_NAME.
	 */
	public static final String HOTUSER_PIC = "user_logo_d";
	public static final String HOTUSER_MEDAL = "medal";
	public static final String HOTUSER_MEDAL_NAME = "medal_name";
	public static final String HOTUSER_LEVEL = "level";
	
	/**************************** 专题相关  ********************************/
	//创建专题
	public static final String INDEX = "index";
	public static final String FLAG = "flag";
	public static final String FROM = "from";
	public static final String TITLE = "title";
	//跟新专题
	public static final String NOTIFY = "notify";
	public static final String NOTIFY_TIME = "notify_time";
	public static final String TODAY_NUM = "today_num";
	//修复专题
	public static final String TOPIC = "topic";
	public static final String RESULT = "result";
	//获取评论
	public static final String IS_BEST = "is_best";
	public static final String IS_FAV = "is_fav";
	public static final String IS_CAN_REPLY = "is_can_reply";
	public static final String COMMENT_TIME = "comment_time";
	public static final String REPLY_USER = "reply_user";
	public static final String REPLY_USER_ID = "reply_user_id";
	public static final String USER_NAME = "user_name";
	/**
	 * USER_LOGO_D and USER_LOGO_X differ only by their last letter, so mixing them up still
	 * compiles and silently selects a different key.
	 */
	public static final String USER_LOGO_D = "user_logo_d";
	public static final String USER_LOGO_X = "user_logo_x";
	/**
	 * COMMENT_NUM equals RECOMMEND_COMMENT_NUM; GOOD_NUM has no twin.
	 */
	public static final String COMMENT_NUM = "comment_num";
	public static final String GOOD_NUM = "good_num";
	public static final String COMMENTS2 = "comments2";
	/**
	 * MY_GIFT_NAME and MY_GIFT_TYPE equal EX_GIFT and EX_TYPE, and MY_S_GIFT_LOGO equals EX_LOGO,
	 * so both gift groups name the same fields.
	 */
	public static final String MY_GIFT_ID = "gift_id";
	public static final String MY_GIFT_NAME = "gift_name";
	public static final String MY_GIFT_TYPE = "gift_type";
	public static final String MY_GIFT_INFO = "gift_info";
	public static final String MY_S_GIFT_LOGO = "s_gift_logo";
	
	/**************************** 推荐相关  ********************************/
	public static final String BANNER = "banner";
	//BANNER 
	public static final String BANNER_IMG = "img";
	public static final String BANNER_TOPIC = "topic_id";
	//TOPIC 专题
	public static final String RECOMMEND_TYPE = "type";
	public static final String RECOMMEND_IMG = "img";
	public static final String RECOMMEND_TITLE = "title";
	public static final String RECOMMEND_CONTENT = "content";
	public static final String RECOMMEND_LOOK_NUM = "look_num";
	public static final String RECOMMEND_COMMENT_NUM = "comment_num";
	public static final String RECOMMEND_TOPIC = "topic_id";
	
	
	/**************************** 宝贝宣言相关  ********************************/
	public static final String OPEN_ID = "openId";
	//评论/赞
	public static final String S_IMG = "s_img";
	public static final String M_IMG = "m_img";
	public static final String C_IMG = "c_img";
	/**
	 * S2_IMG and M2_IMG equal IMAGE_2S and IMAGE_2M.
	 */
	public static final String S2_IMG = "2s_img";
	public static final String M2_IMG = "2m_img";
	public static final String C2_IMG = "2c_img";
	public static final String IMAGE_S = "s_img";
	public static final String IMAGE_M = "m_img";
	public static final String IMAGE_2S = "2s_img";
	public static final String IMAGE_2M = "2m_img";
	//发表信息
	public static final String PATH_IMG = "path_img";
	public static final String TEMP_PATH_IMG = "temp_path_img";
	public static final String PHOTO_ONE = "photo_one";
	public static final String PHOTO_TWO = "photo_two";
	public static final String PHOTO_THREE = "photo_three";
	public static final String PK_TYPE = "pk_type";
	public static final String IS_TOP = "is_top";
	public static final String TOP_NUM = "top_num";
	public static final String IS_LOCK = "is_lock";
	public static final String SAY = "say";
	public static final String SHOW_TIME = "show_time";
	public static final String LOOK_NUM = "look_num";
	public static final String CURRENTLY_COUNT = "currently_count";
	/**
	 * COUNT_COMMENT and COUNT_TOPIC equal COMMENT and TOPIC, the same strings MAIN_COUNT_COMMENT
	 * and MAIN_COUNT_TOPIC use.
	 */
	public static final String COUNT_COMMENT = "comment";
	public static final String COUNT_TOPIC = "topic";
	public static final String SOUND = "sound";
	public static final String SAY_TIME = "say_time";
	public static final String EX_ID = "id";
	public static final String EX_GIFT = "gift_name";
	public static final String EX_TYPE = "gift_type";
	public static final String EX_COUNT = "count";
	public static final String EX_IMG = "img";
	public static final String IS_BING = "is_bind";
	
	
	/**************************** 宝贝宣言发表时的键值对  ********************************/
	//语音留言
	public static final String SENDWISHES_SENDTYPE = "type";
	public static final String SENDWISHES_VOICE_URL = "voice";
	public static final String SENDWISHES_VOICE_TIME = "voice_time";
	public static final String SENDWISHES_FLOOR = "floor";

	public static final String SENDWISHES_TEXT = "content";

	public static final String SENDWISHES_CREATETIME = "createtime";
	
	
	/**************************** 单张图片消息结构  ********************************/
	public static final String SHOW = "show";
	
	/**************************** 更多内容中悬赏以及众包的内容  ********************************/
	public static final String NOTI_CONTENT = "content";
	
	/**************************** 小红点相关键值  ********************************/
	public static final String NOTI_ID = "id"; //消息的id
	public static final String NOTI_CREATETIME = "createtime"; //消息的创建时间
	
	/**************************** 网络错误返回的键值  ********************************/
	public static final String JSON_STRING = "json_string";
	
	/**************************** 图片是否放大的键值  ********************************/
	public static final String IS_MORE = "ismore";
	
	/**************************** 个人中心快递信息  ********************************/
	public static final String LOGISTICS_PHONE  = "phone";
	/**
	 * The LOGISTICS_ keys have no duplicates elsewhere in this class.
	 */
	public static final String LOGISTICS_ADDRESSEE = "addressee";
	public static final String LOGISTICS_ADDRESS = "address";
	
	/**************************** 评论中虚拟礼物键值  ********************************/
	public static final String EX_SCORE = "score";
	public static final String EX_LOGO = "s_gift_logo";
	/**
	 * EX_INFO_IMG1 equals IMG while EX_INFO_IMG2 is distinct, so the two images are separate
	 * fields.
	 */
	public static final String EX_INFO_IMG1 = "img";
	public static final String EX_INFO_IMG2 = "img2";
	/**
	 * Differs from MY_GIFT_INFO, so the two gift groups use different keys for descriptive text.
	 */
	public static final String EX_GIFT_INFO = "gift_intro";
	public static final String EX_GIFT_ATTR = "attr";
}
