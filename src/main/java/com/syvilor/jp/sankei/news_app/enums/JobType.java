package com.syvilor.jp.sankei.news_app.enums;

/**
 * 職業タイプ
 */
public enum JobType
{
	/** 未設定 */ NON("未設定"),
	/** 公務員 */ CIVIL_SERVANT ("公務員"),
	/** 経営者・役員 */ OFFICER("経営者・役員"),
	/** 会社員(事務・営業職) */ OFFICE_CLERK("会社員(事務・営業職)"),
	/** 会社員(技術・開発職) */ ENGINEER("会社員(技術・開発職)"),
	/** 会社員(その他) */ OFFICE_WORKER("会社員(その他)"),
	/** 自営業 */ SELF_EMPLOYED("自営業"),
	/** 専業主婦 */ HOMEMAKER("専業主婦"),
	/** パート・アルバイト */ PART_TIME_JOB("パート・アルバイト"),
	/** 学生 */ STUDENT("学生"),
	/** その他 */ OTHERS("その他");
	
	/**
	 * テキスト
	 */
	private String m_strText;
	
	/**
	 * コンストラクタ
	 * @param strText テキスト
	 */
	private JobType(String strText)
	{
		// This Japanese label is what getText returns for display.
		m_strText = strText;
	}
	
	/**
	 * テキスト取得
	 * @return テキスト
	 */
	public String getText()
	{
		return(m_strText);
	}
	
	/**
	 * int型 から JobType 型へ変換
	 * @param nNumber コード
	 * @return JobType型
	 */
	public static JobType convert(int nNumber)
	{
		// The number is the ordinal, so the enum order must not change once values are stored.
		// Anything out of range, such as -1 or 11, gives NON.
		if(0 <= nNumber && nNumber <= OTHERS.ordinal())
		{
			return(JobType.values()[nNumber]);
		}
		else
		{
			// デフォルト
			return(JobType.NON);
		}
	}
}
