/*
 * Glide listener for a gallery card's background-image load: when the load fails it paints the
 * card through the holder with the company colour, and in both callbacks it leaves Glide's own
 * handling in place.
 */
package br.com.bradafen.adapters.genericadapters;

import br.com.bradafen.gui.MainMenuActivity;

// Falls back to the company colour when the background image cannot be loaded.
final class BackgroundRequestListener implements com.bumptech.glide.request.RequestListener
    {

        final GalleryAdapter.GalleryViewHolder holder;

        BackgroundRequestListener(GalleryAdapter.GalleryViewHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource)
        {
            return this.applyFallbackColor();
        }

        private boolean applyFallbackColor()
        {
            // Never set to true, so a failure is always reported as unhandled and Glide still runs
            // its own error handling on the target after the colour is painted.
            boolean handled = false;
            if( GalleryAdapter.companyInfo != null )
            {
                if( GalleryAdapter.companyInfo.getColor() != null )
                {
                    holder.setBackgroundFromColor(MainMenuActivity.companyInfo.getColor());
                }
            }
            return handled;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource)
        {
            // Returning false lets Glide put the loaded image into the target itself.
            return false;
        }
    }
