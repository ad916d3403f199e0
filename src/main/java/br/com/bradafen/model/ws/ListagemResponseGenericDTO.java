package br.com.bradafen.model.ws;

import br.com.bradafen.model.PageHeaderDTO;
import br.com.bradafen.model.PageSearchDTO;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.ws.contents.ActionDTO;

/**
 * A whole page as the server describes it: header, navigation bar, search, sections, content,
 * footer, reload policy and result. access_token is set when the page comes from a company
 * login; actions are offered when the page cannot be shown.
 */
public class ListagemResponseGenericDTO {

    public String access_token;

    private ActionDTO[] actions;
    private PageHeaderDTO pageHeader;
    private PageNavigationDTO pageNavigation;
    private PageSearchDTO pageSearch;
    private Section pageSections;
    private PageContentDTO pageContent;
    private PageFooterDTO pageFooter;
    private PageReloadDTO pageReload;
    private PageResultDTO pageResult;

    public ActionDTO[] getActions() {
        return actions;
    }

    public PageContentDTO getPageContent() {
        return pageContent;
    }

    public PageFooterDTO getPageFooter() {
        return pageFooter;
    }

    public PageHeaderDTO getPageHeader() {
        return pageHeader;
    }

    public PageNavigationDTO getPageNavigation() {
        return pageNavigation;
    }

    public PageReloadDTO getPageReload() {
        return pageReload;
    }

    public PageResultDTO getPageResult() {
        return pageResult;
    }

    public PageSearchDTO getPageSearch() {
        return pageSearch;
    }

    public Section getPageSections() {
        return pageSections;
    }
}
