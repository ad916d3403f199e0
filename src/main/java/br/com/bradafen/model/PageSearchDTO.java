/*
 * Carries the look and parameters of a search field as five strings; none has a default, so any
 * that is never set reads as null.
 */
package br.com.bradafen.model;

public class PageSearchDTO {

	private String background;
	private String color;
	private String hint;
	/**
	 * Paired with searchType and read by whatever runs the search; this bean itself does no
	 * validation.
	 */
	private String paramToSearch;
	private String searchType;

	public String getBackground() {
		return background;
	}

	public String getColor() {
		return color;
	}

	public String getHint() {
		return hint;
	}

	public String getParamToSearch() {
		return paramToSearch;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setParamToSearch(String paramToSearch) {
		this.paramToSearch = paramToSearch;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
