/*
 * Plain data holder for one item of the extra-features list: icon, title and url strings, each
 * null until set.
 */
package com.beldevel.tang.db;

/** '更多功能'的一项：图标、标题、网址 */
public class MoreIcon {
	private String icon, title, url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
