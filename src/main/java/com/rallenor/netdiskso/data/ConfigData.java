/*
 * A plain mutable holder of four strings with getters and setters, all null until set; it neither
 * checks nor copies the values.
 */
package com.rallenor.netdiskso.data;

/**
 * One search result. The parsers keep the highlighted title in name, the highlighted abstract in
 * url, the link as found in rule and the link it resolves to in title (null until resolved).
 */
public class ConfigData {
	private String name;
	private String url;
	private String title;
	private String rule;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
}
