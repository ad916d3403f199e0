package br.com.bradafen.adapters.genericadapters;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.adapters.genericadapters.CardMenuAdapter.CardItemViewHolder;

import com.c.a.h.b.j;
import com.c.a.h.e_2;

/**
 * Load callback for a card background image. On failure it paints the card with the company color.
 */
final class CardImageListener implements e_2 {
    final CardItemViewHolder holder;

    CardImageListener(CardItemViewHolder cardItemViewHolder) {
        this.holder = cardItemViewHolder;
    }

    private boolean applyErrorColor(){

        // The fallback is skipped when the adapter's companyInfo or its color is null. The color
        // itself is read from MainMenuActivity.companyInfo.
        if (CardMenuAdapter.companyInfo != null && CardMenuAdapter.companyInfo.getColor() != null){

            holder.setHexBackground(MainMenuActivity.companyInfo.getColor());
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, j target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onException(Exception e, Object model, j target, boolean isFirstResource) {
        return applyErrorColor();
    }
}
