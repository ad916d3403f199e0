/*
 * Lists the reference tables. Tapping any of eleven entries opens BibliotecaActivity_ with the
 * tapped entry's view id. Three seconds after each resume, a posted task shows or hides eight of
 * the entries and seven separators. init colors the arrows once after view injection.
 */
package br.com.bradafen.tabelas.gui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_lista_bibliotecas)
public class ListaFragmentTabelas extends Fragment {

    /**
     * Only these eight entries are toggled. The TUSS, CBHPM2015 and CID10 entries are clickable
     * but never hidden by this class.
     */
    @ViewById
    RelativeLayout bib_AMB90, bib_AMB92, bib_AMB96, bib_CBHPM5, bib_CBHPM2010,
            bib_CBHPM2012, bib_CBHPM2014, bib_CBHPM2016;

    @ViewById
    TextViewPlus arrow1, arrow2, arrow3, arrow4, arrow5, arrow6, arrow7, arrow8;

    @ViewById
    View view1, view2, view3, view4, view5, view6, view7;

    FrameworkApp app;
    Utils util;
    /**
     * The value is in milliseconds, as postDelayed expects, so 3000 gives a three-second wait.
     */
    public static final int DELAY_TO_START = 3000;
    /**
     * Stays -1 until a tap stores the tapped view's id.
     */
    int bibliotecaSelecionada = -1;

    @AfterViews
    protected void init() {
        Utils.setCompanyColor(arrow1);
        Utils.setCompanyColor(arrow2);
        Utils.setCompanyColor(arrow3);
        Utils.setCompanyColor(arrow4);
        Utils.setCompanyColor(arrow5);
        Utils.setCompanyColor(arrow6);
        Utils.setCompanyColor(arrow7);
        Utils.setCompanyColor(arrow8);
    }

    @Click({R.id.bib_AMB90, R.id.bib_AMB92, R.id.bib_AMB96, R.id.bib_CBHPM2010, R.id.bib_CBHPM2016, R.id.bib_CBHPM2012,
            R.id.bib_CBHPM2014, R.id.bib_CBHPM5, R.id.bib_TUSS, R.id.bib_CBHPM2015, R.id.bib_CID10})
    public void onMenuClick(View bib) {
        // The extra carries the raw resource id of the tapped view, not a position or a name. For
        // example, tapping bib_TUSS sends R.id.bib_TUSS.
        bibliotecaSelecionada = bib.getId();
        abrirBiblioteca(bibliotecaSelecionada);

    }

    private void abrirBiblioteca(int id) {
        // Started from the host activity, so no result comes back to this fragment.
        getActivity().startActivity(new Intent(getContext(), BibliotecaActivity_.class)
                .putExtra("QualBiblioteca", id));
    }

    /**
     * Created at construction, so it posts to the looper of the thread that built the fragment.
     */
    Handler handler = new Handler();
    private Runnable runner = new Runnable() {

        @Override
        public void run() {

            // Exceptions are printed and swallowed, so a failure does not propagate out of the
            // posted task.
            try {
                getCarregarTabelas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules a fresh run three seconds later, so visibility follows the current
        // pendingFlag whenever the screen returns.
        handler.postDelayed(runner, DELAY_TO_START);
    }

    // Shows or hides the older tables and their separators depending on FrameworkApp.pendingFlag
    private void getCarregarTabelas() {
        // Only bib_AMB90 and view1 are checked, on the assumption that each group is bound
        // together; if they are not injected yet, that group is skipped. For example, pendingFlag
        // true makes all eight entries and seven separators VISIBLE, and false makes them GONE so
        // they take no space.
        try {
            if (FrameworkApp.pendingFlag) {
                if (null != bib_AMB90) {
                    bib_AMB90.setVisibility(View.VISIBLE);
                    bib_AMB92.setVisibility(View.VISIBLE);
                    bib_AMB96.setVisibility(View.VISIBLE);
                    bib_CBHPM5.setVisibility(View.VISIBLE);
                    bib_CBHPM2010.setVisibility(View.VISIBLE);
                    bib_CBHPM2012.setVisibility(View.VISIBLE);
                    bib_CBHPM2014.setVisibility(View.VISIBLE);
                    bib_CBHPM2016.setVisibility(View.VISIBLE);

                }

                if (null != view1) {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.VISIBLE);
                    view6.setVisibility(View.VISIBLE);
                    view7.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != bib_AMB90) {
                    bib_AMB90.setVisibility(View.GONE);
                    bib_AMB92.setVisibility(View.GONE);
                    bib_AMB96.setVisibility(View.GONE);
                    bib_CBHPM5.setVisibility(View.GONE);
                    bib_CBHPM2010.setVisibility(View.GONE);
                    bib_CBHPM2012.setVisibility(View.GONE);
                    bib_CBHPM2014.setVisibility(View.GONE);
                    bib_CBHPM2016.setVisibility(View.GONE);
                }

                if (null != view1) {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    view5.setVisibility(View.GONE);
                    view6.setVisibility(View.GONE);
                    view7.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
