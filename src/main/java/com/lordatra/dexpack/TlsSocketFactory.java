package com.lordatra.dexpack;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** SSLSocket based TLS implementation of LayeredSocketFactory. */
public class TlsSocketFactory implements LayeredSocketFactory {
	private static int keyA = -1640207347;
	private static int keyB = 12;
	private static short[] shortTable;
	private static int stateSeed = 1;
	private static int stateCounter;
	private static byte[] byteTable = {-107, 106, 0};
	private static int tableOffset = 1957874092;

	private SSLContext sslContext = null;

	private static String decodeString(int i, int len, int offset, short s, byte b) {
		StringBuilder out = new StringBuilder();
		int length = len + keyB;
		int extra = 0;
		boolean lengthFromTable;
		if (length == -1) {
			stateCounter = (stateSeed + 79) % 128;
			lengthFromTable = true;
		} else {
			lengthFromTable = false;
		}
		if (lengthFromTable) {
			stateSeed = (stateCounter + 57) % 128;
			if (byteTable != null) {
				length = (byte) (byteTable[tableOffset + offset] + keyB);
			} else {
				length = (short) (shortTable[tableOffset + offset] + keyB);
			}
		}
		if (length > 0) {
			int pos = offset + length - 2 + tableOffset;
			if (lengthFromTable) {
				int next = stateCounter + 97;
				stateSeed = next % 128;
				if (next % 2 != 0) {
					extra = 1;
				}
			}
			pos += extra;
			char tmp = (char) (i + keyA);
			out.append(tmp);
			for (int i1 = 1; i1 < length; i1++) {
				short delta;
				if (byteTable == null) {
					delta = (short) (shortTable[pos] + s);
				} else {
					stateSeed = (stateCounter + 47) % 128;
					delta = (byte) (byteTable[pos] + s);
				}
				pos--;
				tmp += delta ^ b;
				out.append(tmp);
			}
		}
		return out.toString();
	}

	private static SSLContext createSslContext() throws IOException {
		stateCounter = (stateSeed + 43) % 128;
		SSLContext context;
		try {
			context = SSLContext.getInstance(decodeString(1640207431, -9, -1957874092, (short) 0, (byte) -110).intern());
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init((KeyStore) null);
			context.init(null, tm.getTrustManagers(), null);
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());
		}
		stateCounter = (stateSeed + 23) % 128;
		return context;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
								InetAddress localAddress, int localPort, HttpParams hparams)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		int connection_timeout = HttpConnectionParams.getConnectionTimeout(hparams);
		int socket_timeout = HttpConnectionParams.getSoTimeout(hparams);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		int localPort_ = 0;
		socket = (SSLSocket) ((null == socket) ? createSocket() : socket);

		if (null == localAddress) {
			stateSeed = (stateCounter + 103) % 128;
			if (localPort <= 0) {
				socket.connect(remoteAddress, connection_timeout);
				socket.setSoTimeout(socket_timeout);
				return socket;
			}
		}
		if (localPort >= 0) {
			localPort_ = localPort;
		} else {
			int next = stateCounter + 91;
			stateSeed = next % 128;
			if (next % 2 == 0) {
				localPort_ = 1;
			}
		}
		socket.bind(new InetSocketAddress(localAddress, localPort_));
		stateCounter = (stateSeed + 9) % 128;
		socket.connect(remoteAddress, connection_timeout);
		socket.setSoTimeout(socket_timeout);
		return socket;
	}

	@Override
	public Socket createSocket() throws IOException {
		int next = stateSeed + 119;
		stateCounter = next % 128;
		if (next % 2 == 0) {
			if (this.sslContext == null) {
				this.sslContext = createSslContext();
			}
		} else {
			// Dereferences null on purpose, so this branch always throws.
			((TlsSocketFactory) null).superHashCode();
			if (this.sslContext == null) {
				this.sslContext = createSslContext();
			}
		}
		Socket created = this.sslContext.getSocketFactory().createSocket();
		stateCounter = (stateSeed + 69) % 128;
		return created;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
							   boolean autoClose)
			throws IOException, UnknownHostException {
		stateCounter = (stateSeed + 61) % 128;
		if (null == this.sslContext) {
			stateCounter = (stateSeed + 65) % 128;
			this.sslContext = createSslContext();
		}
		return this.sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
	}

	@Override
	public boolean equals(Object obj) {
		if (null != obj) {
			stateSeed = (stateCounter + 121) % 128;
			if (obj.getClass().equals(TlsSocketFactory.class)) {
				stateSeed = (stateCounter + 3) % 128;
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int next = stateSeed + 65;
		stateCounter = next % 128;
		if (next % 2 != 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public boolean isSecure(Socket sock)
			throws IllegalArgumentException {
		stateSeed = (stateCounter + 99) % 128;
		stateSeed = (stateCounter + 45) % 128;
		return true;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
