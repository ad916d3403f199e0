/*
 * A Glide load listener for menu rows that changes the row's background only when an image load
 * fails, using MainMenuActivity.companyInfo's color. That field must be set whenever a load can
 * fail. Successful loads are left entirely to Glide.
 */
package br.com.bradafen.adapters.genericadapters;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.adapters.genericadapters.MenuListAdapter.MenuItemViewHolder;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

final class MenuImageListener implements RequestListener {
    final MenuItemViewHolder holder;

    MenuImageListener(MenuItemViewHolder menuItemViewHolder) {
        this.holder = menuItemViewHolder;
    }

    /**
     * Returning false lets Glide go on with its own error handling after the row has been painted.
     */
    private boolean applyErrorColor(){

        holder.setHexBackground(MainMenuActivity.companyInfo.getColor());

        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return applyErrorColor();
    }
}
