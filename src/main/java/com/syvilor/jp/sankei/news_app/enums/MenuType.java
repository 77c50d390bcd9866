package com.syvilor.jp.sankei.news_app.enums;

/**
 * メニュータイプ
 */
public enum MenuType
{
	/** お知らせ */ INFORMATION,
	/** ジャンルの表示選択・並び替え */ GENRE,
	/** ジャンル設定 */ GENRE_SETTING,
	/** 記事リストのレイアウト */ NEWS_LIST_LAYOUT,
	/** このアプリをおすすめする */ RECOMEND_APP,
	/** 産経新聞アプリ */ SANKEI_NEWS,
	/** 夕刊フジ */ EVENING_PAPER_FUJI,
	/** アプリについて */ ABOUT_APP,
	/** アプリの使い方 */ HOW_TO_USE_APP,
	/** 不具合の報告 */ BUG_REPORT,
	/** ご意見・ご要望 */ ADVICE,
	/** ユーザー情報登録 */ USER_REGISTER,
	/** 運営会社 */ COMPANY,
	/** ポリシー */ POLICY,
	/** プライバシーポリシー */ PRIVACY_POLISCY,
	/** 知的財産権について */ INTELLECTUAL_PROPERTY_RIGHT_POLICY,
	/** アプリ情報 */ APP_INFORMATION;
	
	/**
	 * int型 から MenuType 型へ変換
	 * @param nNumber コード
	 * @return MenuType型
	 */
	public static MenuType convert(int nNumber)
	{
		// Unlike the other converters, an out-of-range number returns null, so callers must check
		// for null.
		if(0 <= nNumber && nNumber <= APP_INFORMATION.ordinal())
		{
			return(MenuType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(null);
		}
	}
}
