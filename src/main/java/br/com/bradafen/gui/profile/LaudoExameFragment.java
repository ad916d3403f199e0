/*
 * Holds the state for an exam report screen and renders the report HTML from item into the web
 * view. Callers set item, subtitle and activity; loadReport then unescapes quotes, removes the
 * inline stylesheet text and loads the rest as UTF-8 HTML, and does nothing once titleShown is
 * true.
 */
package br.com.bradafen.gui.profile;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.ws.Item;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Used to show the exam report
 */
@EFragment(R.layout.laudo_exame_2)
public class LaudoExameFragment extends Fragment {
    @App
    FrameworkApp app;

    public String subtitle;

    @ViewById WebView webView;

    public Item item;
    public Activity activity;

    @Bean
    AppPrefsCripto prefs;

    @Bean
    Utils utils;

    boolean pageLoaded = false;

    /**
     * Becomes true when a loaded page reaches full progress in LaudoExameWebFragment, after which
     * loadReport ignores calls.
     */
    boolean titleShown = false;

    public boolean hasContent = false;

    public final void loadReport(){
        // Needs a set activity and an attached fragment; a null item makes the outer catch show
        // the generic error toast.
        if(activity != null && isAdded() && !titleShown) {
            try {
                String text = item.getValue().replaceAll("&quot;","\"");
                try{
                    // strip the inline stylesheet content from the report
                    int startIndex = item.getValue().indexOf("<style type='text/css'>")+22+1;
                    int endIndex = startIndex + item.getValue().substring(startIndex ,item.getValue().length()).indexOf("</style>");
                    text = text.replace(item.getValue().substring(startIndex, endIndex), "");
                }
                catch (Exception e){}

                webView.loadData(text, "text/html; charset=utf-8","UTF-8");

            } catch (Exception e) {

                utils.showToast(getResources().getString(R.string.msg_erro_generico), false);
                e.printStackTrace();
            }
        }
    }
}
