package br.com.bradafen.gui;

import br.com.bradafen.model.CompanyInfo;

/**
 * The configuration (colours, authentication, offline use) of the company the user is in.
 */
public final class AppConfig {

	public static CompanyInfo current;

	/** Whether the company's menu opens as pages rather than as one list. */
	public static boolean usePagedMenu;

	private AppConfig() {
	}
}
