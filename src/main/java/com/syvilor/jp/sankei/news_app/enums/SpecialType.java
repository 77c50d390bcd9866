package com.syvilor.jp.sankei.news_app.enums;

/**
 * スペシャルタイプ
 */
public enum SpecialType
{
	/** バナー */ BANNER,
	/** サムネイル */ THUMBNAIL,
	/** テキスト */ TEXT;
}
