package com.syvilor.jp.sankei.news_app.enums;

/**
 * 送信タイプ
 */
public enum SendType
{
	/** GET */ GET,
	/** POST */ POST;
}
