/*
 * Wraps one private SharedPreferences file under a fixed name, together with the key constants
 * stored in it. Every helper opens that same file from the given Context. Put and clear write and
 * commit at once, while the typed put helpers only stage a value on a new Editor and return it, so
 * nothing is saved until the caller commits or applies that Editor. The typed getters return the
 * stored value or the default supplied by the caller.
 */
package com.syvilor.jp.sankei.news_app.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作用ライブラリ
 */
public class Pref {
	
	// プリファレンス名
	private static final String PREFERENCE_NAME = "M4wkN3kGB5Zu";

	/**
	 * Key names for the stored values; the string of each constant is the key written to the file.
	 */
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String GENRE_INDEX = "GENRE_INDEX_";
	public static final String BIRTHDAY = "BIRTHDAY";
	public static final String SEX = "SEX";
	public static final String JOB = "JOB";
	public static final String PREFECTURE = "PREFECTURE";
	public static final String AGE = "AGE";
	public static final String FIRST_FLG = "FIRST_FLG";
	public static final String POLICY_VERSION = "POLICY_VERSION";
	public static final String POLICY_AGREE_FLG = "POLICY_AGREE_FLG";
	public static final String PROFILE_REGIST_FLG = "PROFILE_REGIST_FLG";
	public static final String TAB_LIST = "TAB_LIST";
	public static final String UPDATE_TIME = "UPDATE_TIME";
	public static final String TUTORIAL_NEWS_FLG = "TUTORIAL_NEWS_FLG";
	public static final String TUTORIAL_NEWS_DETAIL_FLG = "TUTORIAL_NEWS_DETAIL_FLG";

	/**
     * SharedPreferenceを取得しインスタンスで返します。
     * 
     * @return SharedPreferenceのインスタンス
     */
    public static SharedPreferences GetPreferences(Context Context) {
    	// The same file and mode the getters use.
    	return Context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Editorを取得しインスタンスで返します。
     * 
     * @return Editorのインスタンス
     */
    public static SharedPreferences.Editor GetEditor(Context Context) {
    	// Each call returns a new Editor, so changes staged on one are not written until that same
    	// Editor is committed.
    	return GetPreferences(Context).edit();
    }

    /**
     * 値をPrefに保存します。 基本型には自動判別して保存されます。 Stringは非推奨 ShardPreferenceを個別に作るか
     * putStringをつかってください
     * 
     * @param strKey
     *            キー
     * @param ObjValue
     *            プリファレンスに書き込む値
     */
    public static void Put(Context Context, String strKey, Object ObjValue) {
        // Dispatches on the runtime class of the boxed value and commits each write synchronously:
        // Put(ctx, AGE, 30) autoboxes to Integer and stores an int, while a Double, an array or
        // any other type matches no branch and nothing is written. A null value throws
        // NullPointerException at getClass.
        if (ObjValue.getClass() == Integer.TYPE || ObjValue.getClass() == Integer.class)
        	GetEditor(Context).putInt(strKey, Integer.valueOf(ObjValue.toString())).commit();
        else if (ObjValue.getClass() == Long.TYPE || ObjValue.getClass() == Long.class)
        	GetEditor(Context).putLong(strKey, Long.valueOf(ObjValue.toString())).commit();
        else if (ObjValue.getClass() == Boolean.TYPE || ObjValue.getClass() == Boolean.class)
        	GetEditor(Context).putBoolean(strKey, Boolean.valueOf(ObjValue.toString())).commit();
        else if (ObjValue.getClass() == Float.TYPE || ObjValue.getClass() == Float.class)
        	GetEditor(Context).putFloat(strKey, Float.valueOf(ObjValue.toString())).commit();
        else if (ObjValue.getClass() == String.class)
        	GetEditor(Context).putString(strKey, ObjValue.toString()).commit();
        // Array系は保存しない
    }

    /**
     * 真偽値をPrefに保存します。
     * 
     * @param strKey
     *            キー
     * @param value
     *            プリファレンスに書き込む値
     * 
     * @return SharedPreferences.Editorのインスタンス
     */
    public static SharedPreferences.Editor putBoolean(Context Context, String strKey, boolean value) {
        // The returned Editor must be committed or applied, or the staged value is dropped;
        // getDeviceId calls commit on the result for this reason.
        SharedPreferences.Editor Editor = GetEditor(Context);
        Editor.putBoolean(strKey, value);
        return Editor;
    }

    /**
     * float値をPrefに保存します。
     * 
     * @param strKey
     *            キー
     * @param value
     *            プリファレンスに書き込む値
     * 
     * @return SharedPreferences.Editorのインスタンス
     */
    public static SharedPreferences.Editor putFloat(Context Context, String strKey, float value) {
        SharedPreferences.Editor Editor = GetEditor(Context);
        Editor.putFloat(strKey, value);
        return Editor;
    }

    /**
     * int値をPrefに保存します。
     * 
     * @param strKey
     *            キー
     * @param iValue
     *            プリファレンスに書き込む値
     * 
     * @return SharedPreferences.Editorのインスタンス
     */
    public static SharedPreferences.Editor putInt(Context Context, String strKey, int iValue) {
        // Separate put calls give separate Editors, each needing its own commit; to write a batch
        // at once, stage it on one Editor from GetEditor and commit that.
        SharedPreferences.Editor Editor = GetEditor(Context);
        Editor.putInt(strKey, iValue);
        return Editor;
    }

    /**
     * long値をPrefに保存します。
     * 
     * @param strKey
     *            キー
     * @param llValue
     *            プリファレンスに書き込む値
     * 
     * @return SharedPreferences.Editorのインスタンス
     */
    public static SharedPreferences.Editor putLong(Context Context, String strKey, long llValue) {
        SharedPreferences.Editor Editor = GetEditor(Context);
        Editor.putLong(strKey, llValue);
        return Editor;
    }

    /**
     * 文字列値をPrefに保存します。
     * 
     * @param strKey
     *            キー
     * @param strValue
     *            プリファレンスに書き込む値
     * 
     * @return SharedPreferences.Editorのインスタンス
     */
    public static SharedPreferences.Editor putString(Context Context, String strKey, String strValue) {
        // On the returned Editor, apply writes in the background, while commit blocks and returns
        // whether the write to storage succeeded.
        SharedPreferences.Editor Editor = GetEditor(Context);
        Editor.putString(strKey, strValue);
        return Editor;
    }

    /**
     * プリファレンスから全てのデータを削除します。
     * 
     * @return 書き込みに成功したらtrue
     */
    public static boolean clear(Context Context) {
        // Removes every key in the file, DEVICE_ID included, so a later getDeviceId call has to
        // produce an id again; commit returns false if the write failed.
        return GetEditor(Context).clear().commit();
    }

    /**
     * プリファレンスからboolean値を取得します。
     * 
     * @param strKey
     *            キー
     * @param bDefaultValue
     *            読み出しに失敗した時に返す初期値
     * 
     * @return 設定値、または初期値
     */
    public static boolean getBoolean(Context Context, String strKey, boolean bDefaultValue) {
        // Opens the same file as GetPreferences. A key stored with another type, such as an int
        // written by Put, makes this getter throw ClassCastException instead of returning the
        // default.
        SharedPreferences Pref = Context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return Pref.getBoolean(strKey, bDefaultValue);
    }

    /**
     * プリファレンスからfloat値を取得します。
     * 
     * @param strKey
     *            キー
     * @param fDefaultValue
     *            読み出しに失敗した時に返す初期値
     * 
     * @return 設定値、または初期値
     */
    public static float getFloat(Context Context, String strKey, float fDefaultValue) {
        SharedPreferences Pref = Context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return Pref.getFloat(strKey, fDefaultValue);
    }

    /**
     * プリファレンスからint値を取得します。
     * 
     * @param strKey
     *            キー
     * @param iDefaultValue
     *            読み出しに失敗した時に返す初期値
     * 
     * @return 設定値、または初期値
     */
    public static int getInt(Context Context, String strKey, int iDefaultValue) {
        SharedPreferences Pref = Context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return Pref.getInt(strKey, iDefaultValue);
    }

    /**
     * プリファレンスからlong値を取得します。
     * 
     * @param strKey
     *            キー
     * @param llDefaultValue
     *            読み出しに失敗した時に返す初期値
     * 
     * @return 設定値、または初期値
     */
    public static long getLong(Context Context, String strKey, long llDefaultValue) {
        SharedPreferences Pref = Context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The default is returned only when the key is absent; a value that Put stored from an
        // Integer is an int, so reading it here throws ClassCastException.
        return Pref.getLong(strKey, llDefaultValue);
    }

    /**
     * プリファレンスから文字列値を取得します。
     * 
     * @param strKey
     *            キー
     * @param strDefaultValue
     *            読み出しに失敗した時に返す初期値
     * 
     * @return 設定値、または初期値
     */
    public static String getString(Context Context, String strKey, String strDefaultValue) {
        SharedPreferences Pref = Context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A null default, as getDeviceId passes, lets the caller tell a missing key from a stored
        // string.
        return Pref.getString(strKey, strDefaultValue);
    }
}
