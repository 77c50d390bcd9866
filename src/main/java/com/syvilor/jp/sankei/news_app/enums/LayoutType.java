package com.syvilor.jp.sankei.news_app.enums;

/**
 * レイアウトタイプ
 */
public enum LayoutType
{
	TITLE, PHOTO;
	
	/**
	 * int型 から LayoutType 型へ変換
	 * @param nNumber コード
	 * @return LayoutType型
	 */
	public static LayoutType convert(int nNumber)
	{
		// Only 0 and 1 are valid here; any other number falls back to TITLE.
		if(0 <= nNumber && nNumber <= PHOTO.ordinal())
		{
			return(LayoutType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(LayoutType.TITLE);
		}
	}
}
