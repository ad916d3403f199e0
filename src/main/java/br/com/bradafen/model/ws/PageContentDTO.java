package br.com.bradafen.model.ws;

import br.com.bradafen.forms.Option;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.ws.contents.HistoryItem;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a listing page. Depending on the template only some lists are filled: groupList for
 * grouped items, sectionList for sections, contentList for tabs (each tab is itself a
 * PageContentDTO), fileList for a document, historyList for exam history charts and simpleList
 * for the options of a combo. totalPages and currentPage drive paging.
 */
public class PageContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String template;
    private String color;
    private String background;
    private boolean hasGroupBy;
    private long totalPages;
    private long currentPage;

    private Group[] groupList;
    private Section[] sectionList;
    private PageContentDTO[] contentList;
    private Item[] fileList;
    private HistoryItem[] historyList;
    private Option[] simpleList;

    public String getBackground() {
        return background;
    }

    public String getColor() {
        return color;
    }

    public PageContentDTO[] getContentList() {
        return contentList;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public Item[] getFileList() {
        return fileList;
    }

    public Group[] getGroupList() {
        return groupList;
    }

    public HistoryItem[] getHistoryList() {
        return historyList;
    }

    public Section[] getSectionList() {
        return sectionList;
    }

    public Option[] getSimpleList() {
        return simpleList;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalPages() {
        return totalPages;
    }

    public boolean isHasGroupBy() {
        return hasGroupBy;
    }

    public void setGroupList(Group[] groupList) {
        this.groupList = groupList;
    }

    /**
     * Keeps the groups of the list, in order, as a new array.
     */
    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList == null ? null : groupList.toArray(new Group[0]);
    }

    public void setSectionList(Section[] sectionList) {
        this.sectionList = sectionList;
    }
}
