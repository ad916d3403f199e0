/*
 * Keeps a zero-based index over a list of sub-form fragments and moves it forward, backward or to
 * the start, returning the fragment reached or null when the move is not possible. The list is
 * held by reference, so later changes to it change the page count.
 */
package br.com.bradafen.forms;

import br.com.bradafen.forms.fragments.SubFormFragment;

import java.util.ArrayList;

public class FormPageController {

    ArrayList<SubFormFragment> mSubForms;
    int mPage;

    public FormPageController(ArrayList<SubFormFragment> listSubForm) {
        mSubForms = listSubForm;
        mPage = 0;
    }

    public boolean hasNextPage() {
        // With three pages this is true at index 1 (3 > 2) and false at index 2.
        return mSubForms.size() > mPage + 1;
    }

    public boolean hasPreviousPage() {
        return mPage > 0;
    }

    public SubFormFragment goToPreviousPage() {
        if(hasPreviousPage()) {
            mPage--;
            return mSubForms.get(mPage);
        } else {
            return null;
        }
    }

    public SubFormFragment goToNextPage() {
        if(hasNextPage()) {
            mPage++;
            return mSubForms.get(mPage);
        } else {
            return null;
        }
    }

    public SubFormFragment goToFirstPage() {
        // Already on page 0 this returns null rather than the first fragment.
        if(hasPreviousPage()) {
            mPage = 0;
            return mSubForms.get(mPage);
        } else {
            return null;
        }
    }

    public SubFormFragment getCurrentPage() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return mSubForms.get(mPage);
    }

    public int getCurrentPageNumber() {
        return mPage;
    }

    /**
     * Passes the same ids to every fragment, whichever page is current.
     */
    public void cleanComponentsConnection(ArrayList<String> ids) {
        for(SubFormFragment form : mSubForms) {
            form.clearComponentes(ids);
        }
    }
}
