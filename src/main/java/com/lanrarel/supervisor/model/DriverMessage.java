/*
 * Holds one pushed message as a mutable bean: an int id, the strings title, type, time and
 * content, and a checked flag that starts false. Each getter and setter reads or writes its field
 * directly with no checks, so null strings pass through unchanged.
 */
package com.lanrarel.supervisor.model;

/**
 * 推送的消息
 */
public class DriverMessage {
	private int id;
	private String title;
	private String type;
	private String time;
	private String content;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
