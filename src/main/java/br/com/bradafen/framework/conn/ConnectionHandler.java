package br.com.bradafen.framework.conn;

/**
 * Receives the outcome of a server call (see Connector.deliverResult).
 */
public interface ConnectionHandler {

	void onNoConnection();

	void onConnectionError(int requestCode, int statusCode, Object result);

	void onConnectionSuccess(int requestCode, int statusCode, Object result);

	void onDialogCanceled();
}
