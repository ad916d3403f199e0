/*
 * Holds the carousel layout's page indicator and the creating context. The EViewGroup and ViewById
 * annotations name the layout and the view to bind, and CarouselViewInflated does that inflation
 * and binding.
 */
package br.com.bradafen.gui.views;

import android.content.Context;
import android.widget.RelativeLayout;

import br.com.bradafen.adapters.genericadapters.indicators.WCViewPagerIndicator;
import br.com.bradafen.medicos.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.carrossel_c_view)
public class CarouselView extends RelativeLayout{

    @ViewById public WCViewPagerIndicator indicator;

    Context context;

    public CarouselView(Context context) {
        super(context);
        this.context = context;
    }


}
