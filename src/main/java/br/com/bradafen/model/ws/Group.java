package br.com.bradafen.model.ws;

import br.com.bradafen.model.ws.contents.ActionDTO;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A titled group of items on a page. template selects how the items are drawn and
 * startsCollapsed whether the group opens closed.
 */
public class Group implements Serializable, Cloneable, ParentListItem {

    private static final long serialVersionUID = 1L;

    private String title;
    private String subtitle;
    private String template;
    private String color;
    private String background;
    private boolean startsCollapsed;
    private List<ActionDTO> actions;
    /**
     * Public so the page code can walk the items without the getter.
     */
    public Item[] itemsList;

    /**
     * Shallow copy: the copy shares the items array and the actions list with this group, so
     * replacing the copy's items with setItemsList leaves this group unchanged.
     */
    @Override
    public Group clone() {
        try {
            return (Group) super.clone();
        } catch (CloneNotSupportedException e) {
            // Group implements Cloneable, so this cannot happen.
            throw new AssertionError(e);
        }
    }

    public List<ActionDTO> getActions() {
        return actions;
    }

    public String getBackground() {
        return background;
    }

    /**
     * The items as a list view of itemsList (empty when there are none).
     */
    public List<Item> getChildItemList() {
        return itemsList == null ? new ArrayList<Item>() : Arrays.asList(itemsList);
    }

    public String getColor() {
        return color;
    }

    public Item[] getItemsList() {
        return itemsList;
    }

    public boolean getStartsCollapsed() {
        return startsCollapsed;
    }

    /**
     * The list shows the group's items from the start unless the group starts collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return !startsCollapsed;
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
     * Drops the item at index, e.g. length 3 with index 1 keeps items 0 and 2. An index outside
     * the array leaves the items unchanged.
     */
    public void removeItem(int index) {
        if (itemsList == null || index < 0 || index >= itemsList.length) {
            return;
        }
        Item[] newItems = new Item[itemsList.length - 1];
        int in = 0;
        for (int o = 0; o < itemsList.length; o++) {
            if (o != index) {
                newItems[in++] = itemsList[o];
            }
        }
        itemsList = newItems;
    }

    public void setItemsList(Item[] itemsList) {
        this.itemsList = itemsList;
    }

    /**
     * Keeps the items of the list, in order, as a new array.
     */
    public void setItemsList(List<Item> itemsList) {
        this.itemsList = itemsList == null ? null : itemsList.toArray(new Item[0]);
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
