package com.syvilor.jp.sankei.news_app.enums;

/**
 * ショータイプ
 */
public enum ShowType
{
	/** 許可外 */ NON,
	/** 表示 */ SHOW,
	/** 非表示 */ HIDE,
	/** すべて */ ALL;
	
	/**
	 * int型 から ShowType 型へ変換
	 * @param nNumber コード
	 * @return ShowType型
	 */
	public static ShowType convert(int nNumber)
	{
		// An out-of-range number gives SHOW, not NON.
		if(0 <= nNumber && nNumber <= ALL.ordinal())
		{
			return(ShowType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(ShowType.SHOW);
		}
	}
}
