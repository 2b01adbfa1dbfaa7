/*
 * Keeps one process-wide wrapper around a private SharedPreferences file that stores the current
 * username and a long value. initializeInstance must run before getInstance, which throws
 * IllegalStateException otherwise. Every write uses commit, so it reaches storage before the call
 * returns.
 */
package com.raldatia.airdrpt.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager{

	private static SharedPrefsManager sInstance;
	private final SharedPreferences mPref;

	private static final String PREF_NAME = "com.example.app.PREF_NAME";
	private static final String KEY_VALUE = "com.example.app.KEY_VALUE";

	private SharedPrefsManager(Context context){
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Only the first call builds the instance; later calls and their contexts are ignored.
	 */
	public static synchronized void initializeInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharedPrefsManager(context);
		}
	}

	public static synchronized SharedPrefsManager getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException(SharedPrefsManager.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}
		return sInstance;
	}
	
	public void setCurrentUsername(String value) {
		mPref.edit().putString(SharedPrefsKey.USERNAME.getKey(), value).commit();
	}

	public String getCurrentUsername() {
		// Returns null when no username is stored.
		return mPref.getString(SharedPrefsKey.USERNAME.getKey(), null);
	}
	
	public void removeCurrentUsername() {
		mPref.edit().remove(SharedPrefsKey.USERNAME.getKey()).commit();
	}
	
	protected void setValue(long value) {
		mPref.edit().putLong(KEY_VALUE, value).commit();
	}

	protected long getValue() {
		// Returns 0 when no value has been stored.
		return mPref.getLong(KEY_VALUE, 0);
	}
	
	protected void remove(String key){
		mPref.edit().remove(key).commit();
	}
	
	protected boolean clear(){
		// Returns commit's result, which is true when the emptied preferences were written.
		return mPref.edit().clear().commit();
	}
	
	/**
	 * Each constant maps to the key string used in the preferences file.
	 */
	public enum SharedPrefsKey {
		USERNAME("usrname"),
		PASSWORD("usrpass");
		
		String key;
		SharedPrefsKey(String value){
			this.key = value;
		}
		
		public String getKey(){
			return key;
		}
	}

}
