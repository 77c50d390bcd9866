package com.syvilor.jp.sankei.news_app.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * タブリストデータ
 */
public class TabListData implements Serializable
{
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 8673603715333173334L;
	
	/**
	 * リスト
	 */
	public ArrayList<TabData> m_List;
	
	/**
	 * 配信日時
	 */
	public String m_strDate;
}
