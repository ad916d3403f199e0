/*
 * Connector collects the outcome of one request through its setters and then hands it to a
 * ConnectionHandler in deliverResult, which afterwards clears all per-request state. Status codes
 * of 300 or more, or an Exception as result, mark the request as failed. The handler defaults to
 * the connector itself, so a subclass can override the empty callbacks, or an outside handler can
 * be set.
 */
package br.com.bradafen.framework.conn;

public abstract class Connector implements ConnectionHandler {
	private Object result;
	private int requestCode;
	private int statusCode;
	private boolean hasError;
	private boolean noConnection;
	private ConnectionHandler handler;

	protected boolean isCanceled;	

	public Connector() {}

	/**
	 * A no-connection outcome is always delivered, even after a cancel. Cancelling only suppresses
	 * the error or success callback.
	 */
	public void deliverResult() {
		if(noConnection){
			getHandler().onNoConnection();
		}else if(!isCanceled){
			if(hasError){
				getHandler().onConnectionError(requestCode, statusCode, getResult());
			}else{
				getHandler().onConnectionSuccess(requestCode, statusCode, getResult());
			}
		}

		// Every field is reset, isCanceled included, so a cancel or error affects only this
		// delivery and the next request starts clean.
		setResult(null);
		hasError = false;
		noConnection = false;
		statusCode = 0;
		requestCode = 0;			
		isCanceled = false;
	}

	public ConnectionHandler getHandler() {
		// Falls back to this when no handler is set, which routes results to the subclass's own
		// callback overrides.
		return handler==null ? this :  handler;
	}

	public int getRequestCode() {
		return requestCode;
	}
	public Object getResult() {
		return result;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public boolean isNoConnection() {
		return noConnection;
	}
	public void onConnectionError(int requestCode, int statusCode, Object obj) {};
	public void onConnectionSuccess(int requestCode, int statusCode, Object obj) {};
	public void onDialogCanceled() {
		isCanceled = true;
	};
	public void onNoConnection(){};

	public void setHandler(ConnectionHandler handler) {
		this.handler = handler;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	public void setNoConnection(boolean noConnection) {
		this.noConnection = noConnection;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}	

	public void setResult(Object result) {
		// An Exception result forces an error with status 0. A later setStatusCode call replaces
		// that 0.
		if(result instanceof Exception){
			hasError = true;
			statusCode = 0;
		}
		this.result = result;
	}

	public void setStatusCode(int statusCode) {
		// For example, 302 or 404 sets the error flag. Only deliverResult clears it.
		if (statusCode >= 300){
			hasError = true;
		}
		this.statusCode = statusCode;
	}	
}
