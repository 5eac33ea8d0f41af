/*
 * Holds the constant values the app shares: server endpoint URLs, JSON and push-message keys,
 * request method names, status strings, scoring and timing numbers, preference keys with their
 * defaults, and update action names. Almost every member is static final, so callers read it
 * directly without creating an instance. Three static fields in the SKU block are not final and
 * act as process-wide settings that hold null, false and 0 until something assigns them. Each
 * preference key is followed by a DEFAULT_VALUE constant of the type stored under that key.
 */
package com.brasavo.soccerquiz.utils;

public class Const {
	
 
	//URL
	public final static String API_URL = "https://quiz.example/sq/";
	/**
	 * Each endpoint is API_URL with a path segment appended and no separator added, so API_URL has
	 * to keep its trailing slash; API_URL_PING, for example, becomes the base followed directly by
	 * "ping".
	 */
	public final static String API_URL_PING = API_URL + "ping";
	public final static String API_URL_LOGIN = API_URL + "login";
	public final static String API_URL_FACEBOOK = API_URL + "facebook";
	public final static String API_URL_CHALLENGE = API_URL + "challenge";
	public final static String API_URL_SCORE = API_URL + "score";
	public final static String API_URL_FRIEND = API_URL + "friend";
	public final static String API_URL_USER = API_URL + "user";
  public final static String API_URL_PACKAGE = API_URL + "package";
  public final static String API_URL_PRICE = API_URL + "price";
  public final static String API_URL_INVENTORY = API_URL + "inventory";
	
	public final static String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
  public final static String FACEBOOK_NAMESPACE = "YOUR_FACEBOOK_NAMESPACE";
	
	//PUSH MESSAGE
	public final static String INTERFACE_PAYLOAD_KEY = "payload";
	public final static String INTERFACE_APS_KEY = "aps";
	public final static String INTERFACE_ALERT_KEY = "alert";
	public final static String INTERFACE_AUTHOR_KEY = "author";
	public final static String INTERFACE_DEVICE_TYPE_KEY = "deviceType";
	/**
	 * Unlike the key names around it, this is a value rather than a key.
	 */
	public final static String DEVICE_TYPE = "GOOGLE";
	
	//METHOD NAME
	public final static String INTERFACE_JSON_METHOD_NAME_KEY = "methodName"; 
	public final static String METHOD_NAME_NEW_CHALLENGE = "newChallenge"; 
	public final static String METHOD_NAME_RICH_FIRST_PLACE = "richFirstPlace";
	public final static String METHOD_NAME_LOST_FIRST_PLACE = "lostFirstPlace";
	/**
	 * Same string as INTERFACE_ACCEPT_CHALLENGE, so a value compared against either constant
	 * matches both.
	 */
	public final static String METHOD_NAME_ACCEPT_CHALLENGE = "acceptChallenge";
  public final static String METHOD_NAME_NEW_QUESTION_PACK = "newQuestionPackage";
	
	/**
	 * Same string as METHOD_NAME_NEW_CHALLENGE; changing one without the other makes them stop
	 * matching.
	 */
	public final static String INTERFACE_NEW_CHALLENGES = "newChallenge";
	
	//JSON
	public final static String INTERFACE_JSON_PARAMS_KEY = "params"; 
	public final static String INTERFACE_JSON_CODE_KEY = "code"; 
	public final static String INTERFACE_JSON_STATUS_KEY = "status";
	public final static String INTERFACE_JSON_USER_KEY = "user";
	public final static String INTERFACE_JSON_ID_KEY = "id";
	public final static String INTERFACE_JSON_USERNAME_KEY = "username";
	public final static String INTERFACE_JSON_SCORES_KEY = "scores";
	public final static String INTERFACE_JSON_SCORE_KEY = "score";
	public final static String INTERFACE_JSON_COUNT_KEY = "count";
	public final static String INTERFACE_JSON_DESCRIPTION_KEY = "description";
	public final static String INTERFACE_JSON_EXPERIENCED_KEY = "experienced";
	public final static String INTERFACE_JSON_COMPLETED_KEY = "completed";
	public final static String INTERFACE_JSON_PENDING_KEY = "pending";
	public final static String INTERFACE_JSON_SENT_KEY = "sent";
	public final static String INTERFACE_JSON_RESULT_KEY = "result";
	public final static String INTERFACE_JSON_COMPLETED_LIMIT_KEY = "completedLimit";
	public final static String INTERFACE_JSON_ACCEPTED_KEY = "accepted";
	public final static String INTERFACE_JSON_QUESTION_KEY = "question";
	public final static String INTERFACE_JSON_QUESTIONS_KEY = "questions";
	public final static String INTERFACE_JSON_CORRECT_ANSWER_KEY = "correctAnswer";
	public final static String INTERFACE_JSON_OUTCOME_KEY = "outcome";
	public final static String INTERFACE_JSON_TYPE_KEY = "type";
	public final static String INTERFACE_JSON_TEXT_KEY = "text";
	public final static String INTERFACE_JSON_ANSWERS_KEY = "answers";
	/**
	 * The right answer plus the three wrong ones give the four answers that ANSWER_COUNT counts.
	 */
	public final static String INTERFACE_JSON_ANSWER_RIGHT_KEY = "answer_right";
	public final static String INTERFACE_JSON_ANSWER_WRONG1_KEY = "answer_wrong_1";
	public final static String INTERFACE_JSON_ANSWER_WRONG2_KEY = "answer_wrong_2";
	public final static String INTERFACE_JSON_ANSWER_WRONG3_KEY = "answer_wrong_3";
	public final static String INTERFACE_JSON_USERFROM_KEY = "userfrom";
	public final static String INTERFACE_JSON_USERTO_KEY = "userto";
	public final static String INTERFACE_JSON_RANK_KEY = "rank";
	public final static String INTERFACE_JSON_JOKERS_KEY = "jokers";
	public final static String INTERFACE_JSON_JOKER50X50_KEY = "joker50x50";
	public final static String INTERFACE_JSON_JOKER_QUESTION_KEY = "jokerquestion";
	public final static String INTERFACE_JSON_LEVEL_KEY = "level";
	public final static String INTERFACE_JSON_USERID_KEY = "userID";
	public final static String INTERFACE_JSON_LEADERBOARDS_KEY = "leaderboards";
	public final static String INTERFACE_JSON_DEVICEID_KEY = "deviceID";
	public final static String INTERFACE_JSON_FACEBOOKID_KEY = "facebookID";
	public final static String INTERFACE_JSON_FRIENDS_KEY = "friends";
  public final static String INTERFACE_JSON_PACKAGES_KEY = "packages";
  public final static String INTERFACE_JSON_SIZE_KEY = "size";
  public final static String INTERFACE_JSON_CATALOG_KEY = "catalog";
  public final static String INTERFACE_JSON_INVENTORY_KEY = "inventory";
  public final static String INTERFACE_JSON_ITEMS_KEY = "items";
  public final static String INTERFACE_JSON_COINS_KEY = "coins";
  public final static String INTERFACE_JSON_CHALLENGES_KEY = "challenges";
  public final static String INTERFACE_JSON_RESULTS_KEY = "results";
  public final static String INTERFACE_JSON_ANSWERSFROM_KEY = "answersFrom";
  public final static String INTERFACE_JSON_ANSWERSTO_KEY = "answersTo";
  public final static String INTERFACE_JSON_UPDATES_KEY = "updates";
  public final static String INTERFACE_JSON_LOGIN_KEY = "login";
  public final static String INTERFACE_JSON_PRICE_KEY = "price";
  public final static String INTERFACE_JSON_BOARD_KEY = "board";
  public final static String INTERFACE_JSON_MESSAGE_KEY = "message";
  /**
   * Same string as INTERFACE_JSON_MESSAGE_KEY, so either constant reads the same field.
   */
  public final static String MESSAGE_KEY = "message";
	
	
	//INTERFACE METHOD NAME
	public final static String INTERFACE_PING = "ping";
	public final static String INTERFACE_LOGIN = "login";
	public final static String INTERFACE_SUBMIT_SCORE = "submitScore";
	public final static String INTERFACE_GET_LEADERBOARDS = "getLeaderboards";
	public final static String INTERFACE_GET_RANDOM_CHALLENGE = "getRandomChallenge";
	public final static String INTERFACE_FINISH_CHALLENGE = "finishChallenge";
	public final static String INTERFACE_LIST_CHALLENGES = "listChallenges";
	public final static String INTERFACE_INVITE_FACEBOOK_FRIEND = "inviteFacebookFriend";
	public final static String INTERFACE_ACCEPT_CHALLENGE = "acceptChallenge";
	public final static String INTERFACE_GET_FRIENDS = "getFriends";
  public final static String INTERFACE_GET_FB_FRIENDS = "getFBFriends";
	public final static String INTERFACE_CHANGE_USERNAME = "changeUsername";
	public final static String INTERFACE_BLOCK_USER = "blockUser";
	public final static String INTERFACE_UNBLOCK_USER = "unblockUser";
	public final static String INTERFACE_ADD_FRIENDS = "addFriends";
	public final static String INTERFACE_CAN_CHALLENGE_USER = "canChallengeUser";
	public final static String INTERFACE_REJECT_CHALLENGE = "rejectChallenge";
  /**
   * The string is the singular "fetchPackage" although the constant name is plural; the string,
   * not the constant name, is what gets compared or sent.
   */
  public final static String INTERFACE_FETCH_PACKAGES = "fetchPackage";
  public final static String INTERFACE_GET_PACKAGES = "getPackages";
  public final static String INTERFACE_GET_PRICES = "getPrices";
  public final static String INTERFACE_GET_INVENTORY = "getInventory";
  public final static String INTERFACE_UPDATE_INVENTORY = "updateInventory";
	
	//INTERFACE RETURN VALUES
	public final static String INTERFACE_STATUS_OK = "ok";
	public final static String INTERFACE_STATUS_ERROR = "error";
	
	//Activity codes
	public static final int QUESTION_INTENT_EXTRA_DEFAULT_VALUE = -1;
	public static final String QUESTION_INTENT_EXTRA_NAME = "com.brasavo.soccerquiz.SELECTED_ANSWER";
	/**
	 * Equal to QUESTION_INTENT_EXTRA_DEFAULT_VALUE (both -1), so a check for one also matches the
	 * other.
	 */
	public final static int NORMAL_GAME= -1;
	/**
	 * Outcome codes do not follow the order of results: LOSE is 1, WIN 2 and DRAW 3, so compare
	 * against these constants instead of using greater-than or less-than tests.
	 */
	public final static int WIN= 2;
	public final static int DRAW = 3;
	public final static int LOSE = 1;
	/**
	 * Answer state is 0 or 1, so it can be summed to count the answered questions.
	 */
	public final static int QUESTION_UNANSWERED = 0;
	public final static int QUESTION_ANSWERED = 1;
  public final static int COINS_FOR_JOKER = 10;

  /**
   * Colours are kept as "#RRGGBB" hex strings rather than packed ints, so they must be parsed
   * before use as a colour value.
   */
  public final static String INFO_COLOR_ACTIVE = "#F2BC3A";
  public final static String INFO_COLOR_INACTIVE = "#FFFFFF";

  public final static String QUESTION_COLOR_CORRECT = "#00FF00";
  public final static String QUESTION_COLOR_WRONG = "#FF0000";
	
	/**
	 * Both flags are final, so changing them needs a rebuild; code cannot switch them at run time.
	 */
	public final static boolean SHOW_CORRECT_ANSWERS = false;
  public final static boolean ALLOW_DEBUG = false;

  //sku
  public  final static String SKU_PACK1 = "pack1sku";
  /**
   * The coin values grow faster than the pack numbers: pack 2 gives 4 times pack 1 (1000 against
   * 250), and pack 3 gives 2.5 times pack 2 (2500 against 1000).
   */
  public  final static int SKU_PACK1_COIN_VALUE = 250;
  public  final static String SKU_PACK2 = "pack2sku";
  public  final static int SKU_PACK2_COIN_VALUE = 1000;
  public  final static String SKU_PACK3 = "pack3sku";
  public  final static int SKU_PACK3_COIN_VALUE = 2500;
  /**
   * Unlike the rest of the class these three are mutable statics, null, false and 0 until
   * assigned, and every part of the process sees the same value.
   */
  public static String PUBLIC_KEY;
  public static boolean AATKIT;
  public static int APP_ICON;

  //question pack id
  public final static int CATALOG_BASIC_NUMBER = 1;
  public final static int CATALOG_CURRENT_NUMBER = 2;
  /**
   * For each difficulty the base value equals the id times 100: easy 1 gives 100, medium 2 gives
   * 200 and hard 3 gives 300.
   */
  public final static int QUESTION_EASY_ID = 1;
  public final static int QUESTION_MEDIUM_ID = 2;
  public final static int QUESTION_HARD_ID = 3;


  //URLS
  public final static String MORE_GAMES_URL = "https://play.google.com/store/apps/developer?id=Example%20Developer";
  public final static String FACEBOOK_URL = "https://www.facebook.com/ExamplePage";
  /**
   * BOARD_CURRENT and CATALOG_CURRENT hold the same string, but BOARD_BASIC and CATALOG_BASIC
   * differ, so a catalog name cannot stand in for a board name.
   */
  public final static String BOARD_CURRENT = "Current";
  public final static String BOARD_BASIC = "BasicKnowlage";
  public final static String BOARD_MULTI = "2PlayerMatch";
  public final static String CATALOG_CURRENT = "Current";
  public final static String CATALOG_BASIC = "Basic";

    //board type
  public final static String BOARD_TYPE_TOP = "TOP";
  public final static String BOARD_TYPE_NEW = "NEW";
  public final static String BOARD_TYPE_RANK = "RANK";
  public final static String BOARD_TYPE_CLUSTER = "CLUSTER";
  public final static String BOARD_FILTR_WEEKLY = "WEEKLY";
  public final static String BOARD_FILTR_ALLTIME = "ALLTIME";
  public final static String BOARD_FILTR_PERFECTGAMES = "PERFECTGAMES";
  /**
   * Sets how many leaderboard entries are asked for in one request.
   */
  public final static int LEADERBOARD_COUNT = 100;

	
	//METHOD KEY
	public final static String INTERFACE_FILTR_KEY = "filtr";
	
	//CHALLENGE TYPE
	public final static int CHALLENGE_FOR_SEND = 1;
	public final static int CHALLENGE_FOR_FINISH = 2;
	public final static int CHALLENGE_MY = 0;
	/**
	 * The value is also the key name itself, unlike the package-prefixed preference keys below.
	 */
	public final static String CHALLENGE_ID = "CHALLENGE_ID";
	
	//PREF KEY
	public final static String PREF_NAME = "com.brasavo.soccerquiz.PREFS";
	public final static String USERNAME = "com.brasavo.soccerquiz.USERNAME";
	public final static String USERNAME_DEFAULT_VALUE = "";
	public final static String FACEBOOK_ID = "com.brasavo.soccerquiz.FACEBOOK_ID";
	public final static String FACEBOOK_ID_DEFAULT_VALUE = "";
	public final static String DEVICE_ID = "com.brasavo.soccerquiz.DEVICE_ID";
	public final static String DEVICE_ID_DEFAULT_VALUE = "";
	public final static String USER_ID = "com.brasavo.soccerquiz.USER_ID";
	public final static String USER_ID_DEFAULT_VALUE = "";
	public final static String PUSH_NOTIFICATION_ENABLE = "com.brasavo.soccerquiz.PUSH_NOTIFICATION_ENABLE";
	public final static boolean PUSH_NOTIFICATION_ENABLE_DEFAULT_VALUE = true;
	public final static String SOUND_ENABLE = "com.brasavo.soccerquiz.SOUND_ENABLE";
	public final static boolean SOUND_ENABLE_DEFAULT_VALUE = true;
	public final static String ANIMATION_ENABLE = "com.brasavo.soccerquiz.ANIMATION_ENABLE";
	/**
	 * Animation is the only toggle here that defaults to off; push, sound and leaderboards default
	 * to on.
	 */
	public final static boolean ANIMATION_ENABLE_DEFAULT_VALUE = false;
	public final static String LEADERBOARDS_ENABLE = "com.brasavo.soccerquiz.LEADERBOARDS_ENABLE";
	public final static boolean LEADERBOARDS_ENABLE_DEFAULT_VALUE = true;
	public final static String BACKGROUND_NAME = "com.brasavo.soccerquiz.BACKGROUND_NAME";
	/**
	 * The default background is a prefixed name string rather than a resource id, so code reading
	 * it must treat this exact string as the default case.
	 */
	public final static String BACKGROUND_NAME_DEFAULT_VALUE = "com.brasavo.soccerquiz.BACKGROUND_DEFAULT_VALUE";
	public final static String CHALLENGE_COUNT = "com.brasavo.soccerquiz.CHALLENGE_COUNT";
	public final static int CHALLENGE_COUNT_DEFAULT_VALUE = 0;
	public final static String QUESTION_PACK_COUNT = "com.brasavo.soccerquiz.QUESTION_PACK_COUNT";
	public final static int QUESTION_PACK_COUNT_DEFAULT_VALUE = 0;
	public final static String QUESTION_PACK_FIRST_TIME = "com.brasavo.soccerquiz.QUESTION_PACK_FIRST_TIME";
	public final static boolean QUESTION_PACK_FIRST_TIME_DEFAULT_VALUE = false;
	public final static String QUESTION_UPDATE_TIMESTAMP = "com.brasavo.soccerquiz.QUESTION_UPDATE_TIMESTAMP";
	/**
	 * This default is a long, unlike the int counters around it, so the value has to be read and
	 * written with the long type.
	 */
	public final static long QUESTION_UPDATE_TIMESTAMP_DEFAULT_VALUE = 0;
	public final static String LITE_COINS_COUNT = "com.brasavo.soccerquiz.LITE_COINS_COUNT";
	public final static int LITE_COINS_COUNT_DEFAULT_VALUE = 0;
	public final static String PLAY_ACTIVITY_ENTER_COUNT = "com.brasavo.soccerquiz.PLAY_ACTIVITY_ENTER_COUNT";
	public final static int PLAY_ACTIVITY_ENTER_COUNT_DEFAULT_VALUE = 0;
	public final static String JOKER_COUNT = "com.brasavo.soccerquiz.JOKER_COUNT";
	public final static int JOKER_COUNT_DEFAULT_VALUE = 0;
	public final static String MATCH_COUNT = "com.brasavo.soccerquiz.MATCH_COUNT";
	/**
	 * Match count starts at 1, while the other counters in this block start at 0.
	 */
	public final static int MATCH_COUNT_DEFAULT_VALUE = 1;
  public final static String APP_VERSION = "com.brasavo.soccerquiz.APP_VERSION";
  /**
   * Integer.MIN_VALUE is lower than any other int, so any stored version compares greater than
   * this default.
   */
  public final static int APP_VERSION_DEFAULT_VALUE = Integer.MIN_VALUE;
	
	//UPDATE INTENT
	public final static String QUESTION_PACK_UPDATE = "QUESTION_PACK_UPDATE";
	public final static String EDIT_PROFILE = "EDIT_PROFILE";
	public final static String LEADERBOARDS_UPDATE = "LEADERBOARDS_UPDATE";
	public final static String CHALLENGE_UPDATE = "CHALLENGE_UPDATE";
	
	//QUESTION
	public final static int ANSWER_COUNT = 4;
	/**
	 * The trailing comments on this line and the next ones only repeat each value and have to be
	 * kept in step with it.
	 */
	public final static int QUESTION_TIME_LIMIT_VALUE = 20; //20
  public final static int QUESTION_EASY_BASE_VALUE = 100; //100
  public final static int QUESTION_MEDIUM_BASE_VALUE = 200; //200
  public final static int QUESTION_HARD_BASE_VALUE = 300; //300
	public final static int QUESTION_ALPHA_VALUE = 150; //150
	
	//SCORE
	public final static int POINTS_FOR_COIN = 2001;  //2001
	
	//SPLASH SCREEN
	public final static int SPLASH_SCREEN_TIME = 5000;
	
	//ANIMATION TIME
  public final static int SLIDE_ANIMATION_DURATION = 200;
	/**
	 * Kept as a separate constant with the same 200 as SLIDE_ANIMATION_DURATION, so the two can be
	 * tuned independently.
	 */
	public final static int ACTIVITY_SLIDE_ANIMATION_DURATION = 200;
	/**
	 * Of the slide-in timings, the bottom one at 1000 is the longest and the bounce at 200 the
	 * shortest.
	 */
	public final static int SLIDEIN_TOP_ANIMATION_DURATION = 500;
	public final static int SLIDEIN_ANIMATION_BOUNCE_DURATION = 200;
	public final static int SLIDEIN_BOTTOM_ANIMATION_DURATION = 1000;
	/**
	 * At 100 the fade-in is the shortest duration in the class.
	 */
	public final static int FADEIN_ANIMATION_DURATION = 100;
}
