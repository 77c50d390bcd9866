package com.syvilor.jp.sankei.news_app.enums;

/**
 * 結果タイプ
 */
public enum ResultType
{
	/** 成功 */ SUCCESS,
	/** エラー */ ERROR,
	/** タイムアウト */ TIMEOUT,
	/** キャンセル */ CANCEL,
	/** 受信エラー */ IOEXCEPTION,
	/** JSONエラー */ JSONEXCEPTION;
}
