/*
 * A Glide load listener for card rows that changes the holder's background only when an image load
 * fails, using the company color when the adapter's static companyInfo and its color are both set.
 * Successful loads are left entirely to Glide.
 */
package br.com.bradafen.adapters.genericadapters;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.adapters.genericadapters.CardMenuAdapter.CardItemViewHolder;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

final class CardImageListener implements RequestListener {
    final CardItemViewHolder holder;

    CardImageListener(CardItemViewHolder cardItemViewHolder) {
        this.holder = cardItemViewHolder;
    }

    /**
     * Returning false lets Glide go on with its own error handling for the target after the card
     * color has been set. When companyInfo or its color is null, nothing is painted.
     */
    private boolean applyErrorColor(){

        if (CardMenuAdapter.companyInfo != null && CardMenuAdapter.companyInfo.getColor() != null){

            holder.setHexBackground(MainMenuActivity.companyInfo.getColor());
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the loaded resource into the target as usual.
        return false;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return applyErrorColor();
    }
}
