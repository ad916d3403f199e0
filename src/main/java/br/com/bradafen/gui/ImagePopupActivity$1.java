/*
 * A Glide listener that hides ImagePopupActivity's loader and description text once the image is
 * ready and leaves load failures to Glide.
 */
package br.com.bradafen.gui;

final class ImagePopupActivity$1 implements com.bumptech.glide.request.RequestListener
{

    ImagePopupActivity$1(ImagePopupActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onException(Exception exception, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource)
    {
        // Returning false lets Glide run its normal failure handling.
        return false;
    }

    public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource)
    {
        // 8 is View.GONE. Returning false lets Glide still put the resource into its target.
        activity.loadingView.setVisibility(8);
        activity.descriptionText.setVisibility(8);
        return false;
    }

    final ImagePopupActivity activity;
}
