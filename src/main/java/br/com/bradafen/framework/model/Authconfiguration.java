package br.com.bradafen.framework.model;

import java.io.Serializable;

/**
 * Texts of a company's login screen, sent as appStyle.authconfiguration. Any value may be null;
 * callers keep the layout's own text when a value is null or empty.
 */
public class Authconfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String titleNavigationBar;
	private String text;
	private Button button;

	public Button getButton() {
		return button;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleNavigationBar() {
		return titleNavigationBar;
	}

	/**
	 * The help button of the login screen: its label and whether it is shown.
	 */
	public static class Button implements Serializable {

		private static final long serialVersionUID = 1L;

		private String text;
		private boolean visible;

		public String getText() {
			return text;
		}

		public boolean isVisible() {
			return visible;
		}
	}
}
