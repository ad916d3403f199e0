package br.com.bradafen.framework;

import java.io.Serializable;

/**
 * One extra of an Intent that FrameworkApp.navigateTo starts.
 */
public class IntentParam {

	private final String name;
	private final Serializable value;

	public IntentParam(String name, Serializable value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}
}
