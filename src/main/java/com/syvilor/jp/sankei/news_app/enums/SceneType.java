package com.syvilor.jp.sankei.news_app.enums;

/**
 * シーンタイプ
 */
public enum SceneType
{
	/** 記事リスト */ NEWS_LIST,
	/** ソーシャル */ NEWS_SNS,
	/** お知らせ */ INFORMATION,
	/** ニュースの通知 */ NEWS_NOTIFICATION,
	/** ジャンル設定 */ GENRE_SETTING,
	/** 記事リストのレイアウト */ NEWS_LIST_LAYOUT,
	/** 記事リストのレイアウト選択 */ NEWS_LIST_LAYOUT_SELECT,
	/** ご意見・ご要望 */ ADVICE,
	/** ユーザー情報 */ USER_INFORMATION,
	/** ユーザー情報(性別) */ USER_INFORMATION_SEX,
	/** ユーザー情報(誕生日) */ USER_INFORMATION_BIRTHDAY,
	/** ユーザー情報(都道府県) */ USER_INFORMATION_PREFECTURE,
	/** ユーザー情報(職業) */ USER_INFORMATION_JOB,
	/** ポリシー */ POLICY,
	/** アプリ情報 */ APP_INFORMATION,
	/** アプリの使い方 */ HOW_TO_USE_APP,
	/** スプラッシュ */ SPLASH;
	
	/**
	 * int型 から SceneType 型へ変換
	 * @param nNumber コード
	 * @return SceneType型
	 */
	public static SceneType convert(int nNumber)
	{
		// The upper bound is HOW_TO_USE_APP, so SPLASH is never produced from a number. Anything
		// outside 0 to 15 gives NEWS_LIST.
		if(0 <= nNumber && nNumber <= HOW_TO_USE_APP.ordinal())
		{
			return(SceneType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(SceneType.NEWS_LIST);
		}
	}
}
