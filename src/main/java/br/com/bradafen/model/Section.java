/*
 * Models one screen section that carries actions, details and an array of child Items, and is
 * Serializable so it can be passed around whole. Apart from plain accessors, only removeItem
 * changes state: it replaces the sections array with a copy that is one element shorter.
 * actionDefault is an Integer, so it can be null when it is not set.
 */
package br.com.bradafen.model;

import br.com.bradafen.model.ws.Detail;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.Serializable;

public class Section implements Serializable {

	private static final long serialVersionUID = 2991470657826559423L;
	private Integer actionDefault;
	private ActionDTO[] actions;
	private String id;
	/**
	 * Replaced, not modified in place, by removeItem, so arrays taken earlier from getSections
	 * keep the old contents.
	 */
	private Item[] sections;
	private String template;
	private String title;
	private String subtitle;
	private String background;
	private String color;

	private Detail[] details;

	public Integer getActionDefault() {
		return actionDefault;
	}

	public ActionDTO[] getActions() {
		return actions;
	}

	public String getBackground() {
		return background;
	}

	public String getColor() {
		return color;
	}

	public Detail[] getDetails() {
		return details;
	}

	public String getId() {
		return id;
	}

	public Item[] getSections() {
		return sections;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTemplate() {
		return template;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * index must be within 0..length-1; e.g. with 3 items and index 1, the result is [item0,
	 * item2], but an out-of-range index overruns the shorter array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void removeItem(int index) {
		Item[] newSections = new Item[sections.length - 1];

		int in = 0;
		for (int o = 0; o < sections.length; o ++) {
			if (o != index) {
				// in advances only on copied items, so later items shift down to close the gap.
				newSections[in ++] = sections[o];
			}
		}

		sections = newSections;
	}

	public void setActionDefault(Integer actionDefault) {
		this.actionDefault = actionDefault;
	}

	public void setActions(ActionDTO[] actions) {
		this.actions = actions;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDetails(Detail[] details) {
		this.details = details;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSections(Item[] sections) {
		this.sections = sections;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Concatenating arrays prints their type and hash, not their elements.
		return "Class [ActionDTO = " + actions + ", id = " + id + ", " + "itemsSection = " + sections + ", title = " + title + "]";
	}

}
