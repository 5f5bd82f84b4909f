/*
 * Adds a string result and an int results on top of BaseBean. result is null and results is 0
 * until they are set.
 */
package com.norrovel.dating.lib.bean;

public class ResultBean extends BaseBean {
	private String result;
	private int results;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getResults() {
		return results;
	}
	public void setResults(int results) {
		this.results = results;
	}

}
