/*
 * Represents the logged-in user, and its static methods keep that user in the default
 * SharedPreferences. onSaveObject builds the entity from a JSONObject, Java-serializes it,
 * Base64-encodes the bytes, prefixes the result with "estdc", stores it under RESULTDATA and sets
 * the IS_AUTH flag to true. getCurrentUserResult reverses those steps, and clearLoginData blanks
 * the string and sets the flag to false. getStudentNames builds on getCurrentUserResult, so all of
 * these methods depend on the same stored value.
 */
package com.dorrevex.dc.parent.entitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.util.ParseText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 用户实体
 * 
 * 
 */
public class UserEntity implements Serializable {
	// 登录保存 key
	public static final String RESULTDATA = "com.dc.parent.login.RESULTDATA";
	/**
	 * Fixed so that users already saved in preferences still deserialise after compatible changes
	 * to this class. Changing it makes every saved login unreadable, and getCurrentUserResult then
	 * returns null through its IOException path.
	 */
	private static final long serialVersionUID = 3192094492377694241L;
	@SerializedName("id")
	public String id;
	@SerializedName("xm")
	public String xm;
	@SerializedName("account")
	public String account;
	@SerializedName("photo")
	public String photo;
	@SerializedName("addTime")
	public String addTime;
	@SerializedName("validateCode")
	public String validateCode;
	@SerializedName("jhrType")
	public String jhrType;
	@SerializedName("schoolId")
	public String schoolId;
	@SerializedName("tel")
	public String tel;
	@SerializedName("email")
	public String email;
	@SerializedName("studentList")
	public ArrayList<StudentEntity> students;

	/**
	 * Maps the relation codes "1", "2" and "3" to display labels. It is a mutable static map
	 * filled once when the class loads, and any other code gets null from get.
	 */
	public static HashMap<String, String> Relas = new HashMap<String, String>();
	static {
		Relas.put("1", "父亲");
		Relas.put("2", "母亲");
		Relas.put("3", "其他监护人");
	}

	public static void clearLoginData() {
		Context context = BaseApplication.getInstance();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Writes an empty string rather than removing the key. This works because
		// getCurrentUserResult treats null and empty the same way, as no saved user.
		editor.putString(RESULTDATA, "");
		editor.putBoolean("com.dc.parent.key.IS_AUTH", false);
		// apply updates the in-memory preferences at once and writes to disk later, so a following
		// getCurrentUserResult already sees the cleared value.
		editor.apply();
	}

	/**
	 * 获取当前登录用户对象
	 * 
	 * @return 返回用户对象
	 */
	public static UserEntity getCurrentUserResult() {
		Context context = BaseApplication.getInstance();

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String userString = preferences.getString(RESULTDATA, null);

		// Covers both a login that was never saved and one blanked by clearLoginData.
		if (userString == null || userString.isEmpty()) {
			return null;
		}
		// Strips the five-character prefix that onSaveObject inserts before Base64 decoding. For
		// example, a stored "estdc" followed by Base64 text passes only that text to the decoder.
		// Values written by onSaveObject always satisfy this, because they always begin with the
		// prefix.
		byte[] userData = Base64.decode(userString.substring("estdc"
				.length()), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(userData);
		UserEntity user = null;
		try {
			@SuppressWarnings("resource")
			ObjectInputStream ois = new ObjectInputStream(bais);
			// On a read failure or an unknown class, the exception is only logged, user stays
			// null, and the method returns null.
			user = (UserEntity) ois.readObject();
			ois.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 获取孩子姓名
	 * 
	 * @return 返回名字用顿号隔开
	 */
	public static String getStudentNames() {
		StringBuilder builder = new StringBuilder();
		// Must be called only while a user is saved and that user's students list is non-null,
		// because both are dereferenced here without checks.
		UserEntity entity = getCurrentUserResult();
		for (Iterator<StudentEntity> iterator = entity.students.iterator(); iterator
				.hasNext();) {
			builder.append(iterator.next().xm);
			// Adds the separator "、" only between names. Students A, B and C give "A、B、C", one
			// student gives "A", and an empty list gives "".
			if (iterator.hasNext()) {
				builder.append("、");
			}
		}
		return builder.toString();
	}

	public static void onSaveObject(JSONObject jsonObject) {
		Object user = null;

		// Held as Object, so whatever ParseText.getInstance returns is serialized as is.
		// getCurrentUserResult casts it back to UserEntity on read.
		user = ParseText.getInstance(UserEntity.class, jsonObject);

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(user);
			// Flushing and closing before toByteArray makes sure all buffered serialization bytes
			// are in baos.
			oos.flush();
			oos.close();
			byte[] userData = baos.toByteArray();
			baos.close();
			// Base64.DEFAULT inserts line breaks in long output, and decoding with DEFAULT in
			// getCurrentUserResult accepts them.
			String userString = Base64.encodeToString(userData,
					Base64.DEFAULT);

			StringBuilder builder = new StringBuilder(userString);
			// This prefix must keep the same length that getCurrentUserResult strips with
			// substring.
			builder.insert(0, "estdc");

			Context context = BaseApplication.getInstance();
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(UserEntity.RESULTDATA, builder.toString());
			// Set in the same editor as the user data, so apply commits the flag and the data
			// together.
			editor.putBoolean("com.dc.parent.key.IS_AUTH", true);
			editor.apply();

		} catch (IOException e) {
			// On failure nothing is written, so any previously saved user and the IS_AUTH flag
			// stay as they were.
			e.printStackTrace();
		}
	}

}
