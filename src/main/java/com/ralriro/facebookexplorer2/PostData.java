/*
 * Holds the text and counts that a list cell reads from one JSON item, with empty text or zero
 * wherever the item lacks a field.
 */
package com.ralriro.facebookexplorer2;

import org.json.JSONObject;

/**
 * One Graph API item (a post, a check-in or a liked page); an item made without JSON has the id ""
 * and stands for the loading row.
 */
public class PostData {
	private String id_ = "";
	private String name_ = "";
	private String message_ = "";
	private String place_ = "";
	private String createdTime_ = "";
	private String picture_ = "";
	private int likesNum_;
	private int commentsNum_;

	public PostData() {}

	/**
	 * optString and optInt give "" and 0 for missing keys, so an item without place, likes or
	 * comments still builds. For example, {"id":"1"} yields id 1 and every other field empty or
	 * zero.
	 */
	public PostData(JSONObject json) {
		id_ = json.optString("id");
		name_ = json.optString("name");
		message_ = json.optString("message");
		place_ = optObject(json, "place").optString("name");
		createdTime_ = json.optString("created_time");
		likesNum_ = optObject(json, "likes").optInt("count");
		commentsNum_ = optObject(json, "comments").optInt("count");
		picture_ = json.optString("picture");
	}

	/**
	 * optJSONObject is null for a missing key or for a value that isn't an object. The empty
	 * object keeps the chained opt calls from failing.
	 */
	private static JSONObject optObject(JSONObject json, String name) {
		final JSONObject object = json.optJSONObject(name);
		return object != null ? object : new JSONObject();
	}

	public String getId() {
		return id_;
	}

	public String getName() {
		return name_;
	}

	public String getMessage() {
		return message_;
	}

	public String getPlace() {
		return place_;
	}

	public String getCreatedTime() {
		return createdTime_;
	}

	public String getPicture() {
		return picture_;
	}

	public int getLikesNum() {
		return likesNum_;
	}

	public int getCommentsNum() {
		return commentsNum_;
	}
}
