package com.syvilor.jp.sankei.news_app.enums;

/**
 * 処理状態タイプ
 */
public enum ProcessType
{
	/** 準備完了 */ READY,
	/** 処理中 */ LOADING,
	/** 終了	 */ FINISH;
}
