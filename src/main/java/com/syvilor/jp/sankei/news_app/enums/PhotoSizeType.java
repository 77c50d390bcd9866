package com.syvilor.jp.sankei.news_app.enums;

/**
 * 画像サイズタイプ
 */
public enum PhotoSizeType
{
	/** 大 */ LARGE,
	/** 小 */ SMALL;
}
