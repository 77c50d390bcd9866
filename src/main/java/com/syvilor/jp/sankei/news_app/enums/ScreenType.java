package com.syvilor.jp.sankei.news_app.enums;

/**
 * 画面タイプ
 */
public enum ScreenType
{
	/** スプラッシュ */ SPLASH("スプラッシュ"),
	
	/** 利用規約 */ POLICY("利用規約"),
	/** 利用者情報登録 */ USER_INFORMATION("利用者情報登録"),
	/** 利用者情報_性別 */ USER_INFORMATION_SEX("利用者情報_性別"),
	/** 利用者情報_誕生日 */ USER_INFORMATION_BIRTHDAY("利用者情報_誕生日"),
	/** 利用者情報_都道府県 */ USER_INFORMATION_PREFECTURE("利用者情報_都道府県"),
	/** 利用者情報_職業 */ USER_INFORMATION_JOB("利用者情報_職業"),
	/** お知らせ */ INFORMATION("お知らせ"),
	/** ジャンルの表示選択・並び替え */ GENRE_SETTING("ジャンルの表示選択・並び替え"),
	/** 記事リストのレイアウト */ NEWS_LIST_LAYOUT("記事リストのレイアウト"),
	/** 記事リストのレイアウト選択 */ NEWS_LIST_LAYOUT_SELECT("記事リストのレイアウト選択"),
	/** ニュースの通知 */ NEWS_NOTIFICATION("ニュースの通知"),
	/** メニュー */ MENU("メニュー"),
	/** 記事詳細 */ NEWS_DETAIL("記事詳細"),
	/** ご意見・ご要望 */ ADVICE("ご意見・ご要望"),
	/** アプリ情報 */ APP_INFORMATION("アプリ情報"),
	
	/** 記事リスト */ NEWS_LIST("記事リスト_"),
	/** 新聞 */ NEWSPAPER("記事リスト_新聞");
	
	/**
	 * スクリーンネーム
	 */
	private String m_strScreenName;
	
	/**
	 * コンストラクタ
	 * @param strScreenName スクリーンネーム
	 */
	private ScreenType(String strScreenName)
	{
		// For NEWS_LIST the name ends in "_", so NewsFragment appends the tab name to it.
		// Every other constant uses its name as it stands.
		m_strScreenName = strScreenName;
	}
	
	/**
	 * スクリーンネーム取得
	 * @return スクリーンネーム
	 */
	public String getScreenName()
	{
		// This returns the screen name as given to the constructor.
		return(m_strScreenName);
	}
}
