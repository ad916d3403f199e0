package br.com.bradafen.framework.utils;

/**
 * Told when the user cancels a progress dialog that Utils.showDialog opened.
 */
public interface OnDialogCanceledListener {

	void onDialogCanceled();
}
