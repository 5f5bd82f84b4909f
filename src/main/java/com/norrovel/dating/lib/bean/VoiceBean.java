/*
 * Serializable record of one voice clip: an id, a key, a view url and two time values, all kept as
 * strings, plus an isPlaying flag. No time parsing or conversion happens here. isPlaying starts
 * false and changes only through setPlaying.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class VoiceBean implements Serializable{
	private String voice_id;
	private String voice_key;
	private String view_url;
	private String voice_time;
	private String added_time;
	/**
	 * Defaults to false. It is not transient, so it is written out whenever the bean is
	 * serialized.
	 */
	private boolean isPlaying;
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	public String getVoice_id() {
		return voice_id;
	}
	public void setVoice_id(String voice_id) {
		this.voice_id = voice_id;
	}
	public String getVoice_key() {
		return voice_key;
	}
	public void setVoice_key(String voice_key) {
		this.voice_key = voice_key;
	}
	public String getView_url() {
		return view_url;
	}
	public void setView_url(String view_url) {
		this.view_url = view_url;
	}
	public String getVoice_time() {
		return voice_time;
	}
	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
	public String getAdded_time() {
		return added_time;
	}
	public void setAdded_time(String added_time) {
		this.added_time = added_time;
	}
}
