/*
 * Defines compile-time constants shared across the app: feature flags, decryption parameters,
 * dialog tags, remote endpoints, server result codes, local cache file names, share-target package
 * names and layout metrics. Nothing is computed here beyond joining a base domain with a path, and
 * several entries are format templates whose %s slots callers fill with String.format before use.
 */
package com.syvilor.jp.sankei.news_app;

import android.view.ViewGroup;

/**
 * Contains only static final fields, so other classes read each value by qualified name, such as
 * Define.API_GENRE_LIST.
 */
public class Define {
	//テストフラグ
	private static final boolean SANDBOX_FLG     = false;
	private static final boolean ADMIN_FLG       = false;
	/**
	 * These are static final booleans, so any code guarded by them, such as if (Define.DEBUG_FLG),
	 * is fixed when the app is built, and changing one requires a rebuild.
	 */
	public  static final boolean DEBUG_FLG       = false;
	public  static final boolean ANALYTICS_DEBUG_FLG = false;
	public  static final boolean API_SANDBOX_FLG = false;
	
	// 復号用のキー値
	public static final String DECRYPT_KEY_POLICY				= "YOUR_POLICY_DECRYPT_KEY";
	public static final String DECRYPT_KEY_INFORMATION			= "YOUR_INFORMATION_DECRYPT_KEY";
	public static final String INITIALIZATION_VECTOR			= "00000000";
	
	// ポリシー同意バージョン
	public static final String POLICY_VERSION		= "20140818";
	
	// タグ
	public static final String POLICY_NOT_AGREE_DIALOG_TAG		= "POLICY_NOT_AGREE_DIALOG_TAG";
	/**
	 * Each tag's value equals its field name, so all five are distinct and a dialog looked up by
	 * one tag cannot be confused with another.
	 */
	public static final String TAB_ADD_CONFIRM_DIALOG_TAG		= "TAB_ADD_CONFIRM_DIALOG_TAG";
	public static final String TAB_FINISH_DIALOG_TAG			= "TAB_FINISH_DIALOG_TAG";
	public static final String SHARE_NEWS_DIALOG_TAG			= "SHARE_NEWS_DIALOG_TAG";
	public static final String NETWORK_ERROR_DIALOG_TAG			= "NETWORK_ERROR_DIALOG_TAG";
	
	// URL
	public  static final String URL_DOMAIN_API					= "http://api.news-app.example";
	public	static final String API_INFORMATION					= "http://www.news-company.example/Android/contents/news_and.jdt";
	/**
	 * This and the six endpoints after it are built from URL_DOMAIN_API, so changing that base
	 * moves all seven together, while API_INFORMATION above uses its own separate host.
	 */
	public	static final String API_POLICY						= URL_DOMAIN_API + "/agreement/news_and.tdt";
	public	static final String API_POLICY_VERTION				= URL_DOMAIN_API + "/agreement/news_agre_ver_and.txt";
	public	static final String API_STARTUP						= URL_DOMAIN_API + "/api/1.0/logs/start";
	public	static final String API_REGISTER_DEVICE				= URL_DOMAIN_API + "/api/1.0/device/devicetoken";
	public	static final String API_REGISTER_ATTRIBUTE			= URL_DOMAIN_API + "/api/1.0/device/attribute";
	public	static final String API_AGREE						= URL_DOMAIN_API + "/api/1.0/device/agreement";
	public	static final String API_AGREE_CHECK					= URL_DOMAIN_API + "/api/1.0/device/agreement/check";
	// ニュースデータ
	public static final String URL_DOMAIN 						= "https://data.news-app.example";
	/**
	 * Filled with String.format; for example, the argument "top" gives URL_DOMAIN +
	 * "/json/news/article_top.json", the same suffix that FILE_NAME_NEWS_LIST yields for the same
	 * argument.
	 */
	public static final String API_NEWS_LIST 					= URL_DOMAIN + "/json/news/article_%s.json";
	public static final String API_GENRE_LIST 					= URL_DOMAIN + "/json/genre.json";
	public static final String API_FEATURE_LIST 				= URL_DOMAIN + "/json/news/feature.json";
	// ランキング系
	public static final String URL_INSTANTANEOUS_RANKING_DOMAIN = "http://www.";
	/**
	 * The two access-ranking URLs differ only in the genre query parameter, and both ask for
	 * count=20 entries.
	 */
	public static final String API_ACCESS_RANKING 				= "https://ranking.news-app.example/ranking/news/d?genre=flash&type=n&count=20";
	public static final String API_SANKEI_WEST_ACCESS_RANKING 	= "https://ranking.news-app.example/ranking/news/d?genre=west&type=n&count=20";
	public static final String API_INSTANTANEOUS_RANKING 		= URL_DOMAIN + "/module/design/chartbeat/mobile_all.json";
	public static final String API_SOCIAL_RANKING 				= URL_DOMAIN + "/module/design/social/mobile_all.xml";
	// 特集
	public static final String API_SPECIAL 						= URL_DOMAIN + "/json/special/special_%s.json";
	// 電夕
    public static final String API_NEWS_PAPER					= "http://api.epaper-service.example/news/SdBaitai.json?uid=%s&package=jp.co.example.newsapp&app_version=%s";
	// 使い方URL
	public static final String URL_HOW_TO_APP					= "http://www.news-portal.example/apl/sokuho/android/1/index.html";
	// 新聞社サイトURL
	public static final String URL_SANKEI						= "https://news-company-site.example/";
		
	// レスポンスID
	public static final int RESULT_OK 				= 100;
	/**
	 * Response codes: 100 is success, the 2xx values name specific failures, and 999 covers any
	 * other error, so a caller can check for RESULT_OK first and then branch on the specific code.
	 */
	public static final int RESULT_PARAM_ERROR		= 200;
	public static final int RESULT_DB_ERROR			= 201;
	public static final int RESULT_NOT_AGREE		= 202;
	public static final int RESULT_SERVER_ERROR		= 203;
	public static final int RESULT_POLICY_UPDATE	= 204;
	public static final int RESULT_ERROR			= 999;
	
	// メールアドレス
	public static final String MAIL_ADDRESS_BUG_REPORT		= "support@news-app.example";
	public static final String MAIL_ADDRESS_ADVICE			= "support@news-app.example";
	
	// タブコード
	public static final String TAB_CODE_POINTS = "points";
	
	// File name
	public static final String FILE_NAME_FEATURE			= "feature.json";
	public static final String FILE_NAME_POLICY				= "sankei_news.tdt";
	public static final String FILE_NAME_POLICY_VERTION		= "sankei_news_agre_ver.txt";
	public static final String FILE_NAME_INFORMATION		= "sankei_news_and.jdt";
	public static final String FILE_NAME_GENRE				= "genre.json";
	
	/**
	 * These local cache names do not always match the remote resource name; for example, the
	 * access ranking is stored as JSON under a name that carries its genre.
	 */
	public static final String FILE_NAME_RANKING			= "mobile_all.xml";
	public static final String FILE_NAME_ACCESS_RANKING		= "accessranking_flash.json";
	public static final String FILE_NAME_WEST_ACCESS_RANKING= "accessranking_west.json";
	public static final String FILE_NAME_INSTANTANEOUS_RANKING = "instantaneous_ranking.json";
	public static final String FILE_NAME_SOCIAL_RANKING		= "social_ranking.xml";
	
	// 電夕
	public static final String DIR_NEWSPAPER_IMG 			= "newspaper";
	public static final String FILE_NAME_NEWSPAPER 			= "SdBaitai.json";
	public static final String FILE_NAME_NEWSPAPER_IMG 		= "newspaper.jpg";
	
	/**
	 * Takes the same %s argument as API_SPECIAL, so a downloaded special page and its cached file
	 * share one key.
	 */
	public static final String FILE_NAME_SPECIAL			= "special_%s.json";
	public static final String FILE_NAME_NEWS_LIST			= "article_%s.json";
	
	// ネイティブ アプリを使う場合
	public static final String PACKAGE_NAME_LINE		= "jp.naver.line.android";
	public static final String PACKAGE_NAME_FACEBOOK	= "com.facebook.katana";
	public static final String PACKAGE_NAME_TWITTER		= "com.twitter.android";
	public static final String PACKAGE_NAME_EVENING_PAPER	= "jp.co.example.eveningpaper";
	
	/**
	 * Short aliases for the layout size constants, as in new ViewGroup.LayoutParams(MP, WC).
	 */
	public static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static final float STATUS_BAR_HEIGHT =  25;
	/**
	 * Declared as float, so dividing an int by them gives a fractional result; for example, 540 /
	 * WIDTH is 0.5 rather than the 0 that integer division would give.
	 */
	public static final float WIDTH  = 1080;
	public static final float HEIGHT = 1920;
	
	
	public static final String ENABLED = "enabled";
	public static final String DISABLED = "disabled";
	
	/**
	 * Both directory names carry leading and trailing slashes, so they are joined as base +
	 * DIR_IMG + fileName with no extra separator.
	 */
	public static final String DIR_IMG = "/img/";
	public static final String DIR_FILE = "/file/";	
	
	// User Agent
	public static final String USER_AGENT =  " sankei_news_android";
	
	// アプリバージョン
	static final public String APP_VERSION = "2.0.10";
	
	// Sender ID
	public static final String SENDER_ID = "YOUR_SENDER_ID";
	

}
