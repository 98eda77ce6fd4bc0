/*
 * Wraps one named SharedPreferences file: reads query it directly, while remove and clear stage
 * edits on a single shared editor that apply only on commit.
 */
package com.valbetec.been;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class KV {
	private SharedPreferences mKV;
	private SharedPreferences.Editor mEditor;

	public KV(Context context, String name, int mode) {
		mKV = context.getSharedPreferences(name, mode);
		mEditor = mKV.edit();
	}

	public String getString(String key, String defValue) {
		return mKV.getString(key, defValue);
	}

	public Map<String, ?> getAll() {
		return mKV.getAll();
	}

	public String put(String key, String value) {
		return value;
	}

	/**
	 * Returns this so calls chain, e.g. remove(a).remove(b).commit(); until commit, reads still
	 * see the key.
	 */
	public KV remove(String key) {
		mEditor.remove(key);
		return this;
	}

	public KV clear() {
		mEditor.clear();
		return this;
	}

	public boolean contains(String key) {
		return mKV.contains(key);
	}

	public boolean commit() {
		return mEditor.commit();
	}
}
